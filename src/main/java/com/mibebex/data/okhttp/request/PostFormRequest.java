package com.mibebex.data.okhttp.request;

import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.data.okhttp.builder.PostFormBuilder;
import com.mibebex.data.okhttp.callback.Callback;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * POST of params (url-encoded form) or, when files are given, of params and files as
 * multipart/form-data. Upload progress goes to the callback's inProgress on the main thread.
 */
public class PostFormRequest extends OkHttpRequest
{
    private List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<PostFormBuilder.FileInput> files, int id)
    {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody()
    {
        if (files == null || files.isEmpty())
        {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (PostFormBuilder.FileInput input : files)
        {
            String type = URLConnection.guessContentTypeFromName(input.filename);
            RequestBody fileBody = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), input.file);
            multipart.addFormDataPart(input.key, input.filename, fileBody);
        }
        return multipart.build();
    }

    @Override
    protected RequestBody wrapRequestBody(final RequestBody requestBody, final Callback callback)
    {
        if (callback == null)
        {
            return requestBody;
        }
        return new RequestBody()
        {
            @Override
            public MediaType contentType()
            {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() throws IOException
            {
                return requestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException
            {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink)
                {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException
                    {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long sum = written;
                        OkHttpUtils.getInstance().getDelivery().execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.inProgress(sum * 1.0f / total, total, id);
                            }
                        });
                    }
                });
                requestBody.writeTo(counting);
                counting.flush();
            }
        };
    }

    @Override
    protected Request buildRequest(RequestBody requestBody)
    {
        return builder.post(requestBody).build();
    }
}
