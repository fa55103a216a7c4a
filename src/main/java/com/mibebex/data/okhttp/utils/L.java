/*
 * Logs errors under the tag "OkHttp" only when debug is true, and nothing in this class sets it.
 */
package com.mibebex.data.okhttp.utils;

import android.util.Log;

public class L
{
    private static boolean  debug = false;

    public static void e(String msg)
    {
        if (debug)
        {
            Log.e("OkHttp", msg);
        }
    }
}
