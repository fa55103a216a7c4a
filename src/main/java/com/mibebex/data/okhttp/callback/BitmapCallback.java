/*
 * Decodes the response body's byte stream into a Bitmap via BitmapFactory, so subclasses only
 * handle the finished image.
 */
package com.mibebex.data.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap>
{
    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception
    {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }

}
