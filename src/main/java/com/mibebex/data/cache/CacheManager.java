/*
 * Singleton front end for a string cache: put and get hash each key with generateKey and pass it
 * to the current CacheHelper, which is a disk LRU helper on FileManager's cache path unless
 * setCacheHelper swaps it. size and delete instead open a helper on the path FileManager resolves
 * at call time, and delete then replaces cacheHelper with a fresh helper there.
 */
package com.mibebex.data.cache;

import com.mibebex.util.CommonUtils;
import com.mibebex.util.LogUtil;

import java.io.File;

/**
 * 缓存管理类
 */

public class CacheManager {

    private static CacheManager mInstance;
    private CacheHelper cacheHelper;

    private CacheManager() {
        // The cache path is read once here. A later cacheDir() call moves this helper only when
        // delete() opens it afresh there; size() and delete() follow it at once.
        cacheHelper = new DiskLruCacheHelper(new File(FileManager.getInstance().getCachePath()));
    }

    public static CacheManager getInstance() {
        if (mInstance == null)
            synchronized (CacheManager.class) {
                if (mInstance == null)
                    mInstance = new CacheManager();
            }
        return mInstance;
    }

    /** 也允许用户自定义缓存处理使用的帮助类 **/
    public void setCacheHelper(CacheHelper cacheHelper) {
        this.cacheHelper = cacheHelper;
    }

    /**
     * 设置缓存的根目录
     */
    public CacheManager cacheDir(String cacheDir) {
        FileManager.getInstance().rootDir(cacheDir);
        return mInstance;
    }

    public void put(String key, String value) {
        LogUtil.e("==put==" + key + "  " + generateKey(key));
        // The stored key is the hashed form, so only get, which hashes the same way, finds it
        // again; a null key throws in the log line before anything is stored.
        cacheHelper.put(generateKey(key), value);
    }

    public String get(String key) {
        LogUtil.e("==get==" + key + "  " + generateKey(key));
        return cacheHelper.getAsString(generateKey(key));
    }

    /**
     * 获取缓存文件的大小（目前只支持数据缓存，不支持图片缓存）
     */
    public long size() {
        return new DiskLruCacheHelper(new File(FileManager.getInstance().getCachePath())).size();
    }

    /**
     * 删除数据缓存文件
     */
    public void delete() {
        new DiskLruCacheHelper(new File(FileManager.getInstance().getCachePath())).delete();
        // DiskLruCache.delete closes the cache it removes, so a new helper is opened here; without
        // this, later put and get would run against a closed cache, and a helper set through
        // setCacheHelper is replaced.
        cacheHelper = new DiskLruCacheHelper(new File(FileManager.getInstance().getCachePath()));
    }

    /**
     * 从字符串生成新的key
     */
    public String generateKey(String blockKey) {
        // getBytes uses the platform default charset, so the same string gives the same key only
        // while that charset stays the same.
        return CommonUtils.toMd5(blockKey.getBytes());
    }

}
