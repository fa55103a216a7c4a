package com.mibebex.data.okhttp.request;

import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.data.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a built request through OkHttpUtils' client, either blocking or with a Callback whose
 * methods all run on the main thread: onBefore, inProgress..., onResponse or onError, onAfter.
 */
public class RequestCall
{
    private OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request)
    {
        this.okHttpRequest = request;
    }

    /**
     * Blocks until the response arrives; an HTTP error status is returned, not thrown.
     */
    public Response execute() throws IOException
    {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest(null)).execute();
    }

    public void execute(final Callback callback)
    {
        final Request request = okHttpRequest.generateRequest(callback);
        final int id = okHttpRequest.getId();
        final Executor delivery = OkHttpUtils.getInstance().getDelivery();
        delivery.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onBefore(request, id);
            }
        });
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFailResult(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response)
            {
                try
                {
                    if (!response.isSuccessful())
                    {
                        sendFailResult(call, new IOException("request failed, response's code is: " + response.code()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    delivery.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e)
                {
                    sendFailResult(call, e);
                } finally
                {
                    response.close();
                }
            }

            private void sendFailResult(final Call call, final Exception e)
            {
                delivery.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onError(call, e, id);
                        callback.onAfter(id);
                    }
                });
            }
        });
    }
}
