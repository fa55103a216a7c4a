/*
 * Hands subclasses the whole response body as one string, which body().string() reads fully into
 * memory.
 */
package com.mibebex.data.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException
    {
        return response.body().string();
    }
}
