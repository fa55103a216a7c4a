package com.mibebex.util;

import java.io.File;

/**
 * 文件工具类
 */
public class U {

    /**
     * True only when the file existed and is now deleted.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
