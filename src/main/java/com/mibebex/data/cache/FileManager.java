/*
 * Builds directory paths for the app's file categories: cache, images, music, update packages,
 * logos and downloads. Each getter checks external storage at call time: when it is mounted the
 * path is storage root/ROOT_DIR/category/ and the directories are created, otherwise it is app
 * cache dir/category/ and nothing is created. ROOT_DIR is static and only affects the external
 * case, so rootDir changes every external path returned after it, including the one CacheManager
 * reads.
 */
package com.mibebex.data.cache;

import android.os.Environment;

import com.mibebex.util.UIUtils;

import java.io.File;

/**
 * 文件管理
 */

public class FileManager {

    private static final String DEFAULT_ROOT_DIR = "BoxRing";
    /**
     * Shared by all calls; getInstance hands it to the constructor, which writes the same value
     * back, so only rootDir changes it.
     */
    private static String ROOT_DIR = DEFAULT_ROOT_DIR;// 默认的文件根目录

    private static FileManager mInstance;

    private static final String LOGO = "logo";
    private static final String FILE_CACHE = "cache";
    private static final String IMG_CACHE = "image";
    private static final String MUSIC = "music";
    private static final String APK = "apk";
    private static final String DOWNLOAD = "download";

    private FileManager(String rootDir) {
        ROOT_DIR = rootDir;
    }

    public static FileManager getInstance() {
        if (mInstance == null)
            synchronized (FileManager.class) {
                if (mInstance == null)
                    mInstance = new FileManager(ROOT_DIR);
            }
        return mInstance;
    }

    /**
     * 设置缓存的根目录（APP名称的）
     */
    public FileManager rootDir(String rootDir) {
        ROOT_DIR = rootDir;
        // Returns the singleton for chaining; paths built earlier keep the old root.
        return mInstance;
    }

    /**
     * 音乐存放路径
     */
    public String getMusicPath() {
        if (isSdAvaliable()) { // SD卡可用的情况下
            return getSdCachePath(MUSIC);
        }
        return getInternalCacheDir(MUSIC);
    }

    /**
     * 更新文件存放路径
     */
    public String getUpdatePath() {
        if (isSdAvaliable()) { // SD卡可用的情况下
            return getSdCachePath(APK);
        }
        return getInternalCacheDir(APK);
    }

    /**
     * Logo 存放路径
     */
    public String getLogoPath() {
        if (isSdAvaliable()) { // SD卡可用的情况下
            return getSdCachePath(LOGO);
        }
        return getInternalCacheDir(LOGO);
    }

    /**
     * 文件缓存路径
     */
    public String getCachePath() {
        if (isSdAvaliable()) { // SD卡可用的情况下
            // With the default root and external storage at /sdcard, this gives
            // /sdcard/BoxRing/cache/.
            return getSdCachePath(FILE_CACHE);
        }
        return getInternalCacheDir(FILE_CACHE);
    }

    /**
     * 下载文件保存的路径
     */
    public String getDownloadPath() {
        if (isSdAvaliable()) { // SD卡可用的情况下
            return getSdCachePath(DOWNLOAD);
        }
        return getInternalCacheDir(DOWNLOAD);
    }

    /**
     * 图片缓存的路径
     */
    public String getImgCachePath() {
        if (isSdAvaliable()) { // SD卡可用的情况下
            return getSdCachePath(IMG_CACHE);
        }
        return getInternalCacheDir(IMG_CACHE);
    }

    /**
     * 获取应用APP在内部存储中的缓存文件路径
     *
     * @param cacheDir 文件夹
     */
    private String getInternalCacheDir(String cacheDir) {
        // 文件存放在APP的内部缓存路径：<cacheDir>/cacheDir
        StringBuilder builder = new StringBuilder();
        // Ends with a separator like the external form, and no directory is created here.
        builder.append(UIUtils.getContext().getCacheDir().getAbsolutePath())
                .append(File.separator).append(cacheDir).append(File.separator);
        return builder.toString();
    }

    /**
     * 获取SD卡上的缓存文件路径
     * 文件存放在SD卡/ROOT_DIR/cacheDir目录下，创建失败时返回空字符串
     */
    private String getSdCachePath(String cacheDir) {
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator).append(ROOT_DIR).append(File.separator).append(cacheDir)
                .append(File.separator);

        String sdDir = builder.toString();
        if (createFileDirs(sdDir)) {
            return sdDir;
        }
        // Reached when mkdirs fails, for example when a plain file already has that name.
        return "";
    }

    /**
     * 创建所有需要的文件夹
     */
    private boolean createFileDirs(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isDirectory())
            return true;
        return file.mkdirs();
    }

    /**
     * SD是否可用
     */
    private boolean isSdAvaliable() {
        // Only MEDIA_MOUNTED counts, so read-only storage falls back to the internal path.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
