package com.mibebex.data.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.mibebex.data.okhttp.builder.GetBuilder;
import com.mibebex.data.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point of the HTTP layer: one shared OkHttpClient and a main-thread delivery for callbacks.
 * When the System property "mibebex.server" is set (e.g. http://127.0.0.1:8765), every request is
 * sent to that server instead, keeping its path and query.
 */
public class OkHttpUtils
{
    public static final String SERVER_PROPERTY = "mibebex.server";

    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Executor mDelivery;

    private OkHttpUtils()
    {
        mOkHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                Request request = chain.request();
                // Read on each request, so a server started later is still honoured.
                String server = System.getProperty(SERVER_PROPERTY);
                if (server == null || server.isEmpty())
                {
                    return chain.proceed(request);
                }
                HttpUrl target = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder().scheme(target.scheme())
                        .host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
        final Handler handler = new Handler(Looper.getMainLooper());
        mDelivery = new Executor()
        {
            @Override
            public void execute(Runnable command)
            {
                handler.post(command);
            }
        };
    }

    public static OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            synchronized (OkHttpUtils.class)
            {
                if (mInstance == null)
                {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    /**
     * Runs each Runnable on the main thread, in the order given.
     */
    public Executor getDelivery()
    {
        return mDelivery;
    }
}
