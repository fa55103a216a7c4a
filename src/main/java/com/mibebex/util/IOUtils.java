package com.mibebex.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 */
public class IOUtils {

    /**
     * Closes quietly; a null stream is skipped.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil.e("IOUtils close " + e);
        }
    }
}
