/*
 * Adapts DiskLruCache to CacheHelper for string values only: put(String, String) writes through an
 * editor and commits, getAsString reads slot 0 of a snapshot, and size and delete pass through to
 * the library. The other put overloads do nothing, the other getters return null, and getAsBytes
 * returns an empty array. Every constructor opens the cache once into mDiskLruCache; if that open
 * fails the field stays null and later calls degrade instead of throwing.
 */
package com.mibebex.data.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jakewharton.disklrucache.DiskLruCache;
import com.mibebex.util.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link CacheHelper} 的实现类
 */

public class DiskLruCacheHelper implements CacheHelper {
    /**
     * 默认大小为200M
     */
    private static final long MAX_SIZE = 200 * 1024 * 1024; // 200M
    /**
     * Passed as appVersion; DiskLruCache discards existing entries when opened with a different
     * value, so changing this empties every stored cache.
     */
    private static final int VERSION = 1;
    /**
     * One value per entry, which is why put and getAsString both use index 0.
     */
    private static final int VALUE_COUNT = 1;
    private DiskLruCache mDiskLruCache;

    public DiskLruCacheHelper(File cacheDir, int appVersion, int valueCount, long maxSize) {
        this.generateDiskLruCache(cacheDir, appVersion, valueCount, maxSize);
    }

    public DiskLruCacheHelper(File cacheDir, int valueCount, long maxSize) {
        this.generateDiskLruCache(cacheDir, VERSION, valueCount, maxSize);
    }

    public DiskLruCacheHelper(File cacheDir, long maxSize) {
        this.generateDiskLruCache(cacheDir, VERSION, VALUE_COUNT, maxSize);
    }

    public DiskLruCacheHelper(File cacheDir) {
        this.generateDiskLruCache(cacheDir, VERSION, VALUE_COUNT, MAX_SIZE);
    }

    /**
     * Open errors are printed and swallowed, leaving mDiskLruCache null; put and getAsString then
     * catch the resulting NullPointerException, size reports 0 and delete does nothing. The
     * constructors ignore the return value.
     */
    private DiskLruCache generateDiskLruCache(File cacheDir, int appVersion,
                                              int valueCount, long maxSize) {
        try {
            mDiskLruCache = DiskLruCache.open(cacheDir, appVersion, valueCount, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mDiskLruCache;
    }

    @Override
    public void put(String key, String value) {
        DiskLruCache.Editor editor = null;
        OutputStream os = null;
        BufferedWriter bw = null;
        try {
            // edit returns null while another edit of the same key is open; newOutputStream then
            // throws a caught NullPointerException and the value is dropped.
            editor = mDiskLruCache.edit(key);
            os = editor.newOutputStream(0);
            bw = new BufferedWriter(new OutputStreamWriter(os));
            bw.write(value);
            bw.flush();
            editor.commit();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(bw);
            IOUtils.close(os);
        }
    }

    @Override
    public void put(String key, Bitmap bitmap) {
    }

    @Override
    public void put(String key, Drawable drawable) {
    }

    @Override
    public void put(String key, Serializable value) {
    }

    @Override
    public void put(String key, JSONArray array) {
    }

    @Override
    public void put(String key, JSONObject object) {
    }

    @Override
    public void put(String key, byte[] value) {
    }

    @Override
    public String getAsString(String key) {
        try {
            // get returns null for a missing key, so a miss and a read failure both end in the
            // caught exception and a null result.
            DiskLruCache.Snapshot snap = mDiskLruCache.get(key);
            return snap.getString(0);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap getAsBitmap(String key) {
        return null;
    }

    @Override
    public Drawable getAsDrawable(String key) {
        return null;
    }

    @Override
    public <T> T getAsSerializable(String key) {
        return null;
    }

    @Override
    public JSONArray getAsJsonArray(String key) {
        return null;
    }

    @Override
    public JSONObject getAsJsonObject(String key) {
        return null;
    }

    @Override
    public byte[] getAsBytes(String key) {
        return new byte[0];
    }

    @Override
    public long size() {
        if (mDiskLruCache != null) {
            return mDiskLruCache.size();
        }
        return 0;
    }

    @Override
    public void delete() {
        try {
            // Afterwards the DiskLruCache is closed and its files removed, so this helper cannot
            // store again; CacheManager handles that by opening a new one.
            if (mDiskLruCache != null)
                mDiskLruCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
