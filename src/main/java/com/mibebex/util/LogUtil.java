package com.mibebex.util;

import android.util.Log;

/**
 * 日志工具类：只用到 error 级别
 */
public class LogUtil {

    private static final String TAG = "mibebex";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Log.e rejects a null message, and callers pass e.getMessage(), which may be null.
        Log.e(tag, String.valueOf(msg));
    }
}
