/*
 * Declares a key-value cache contract: each put overload stores one value type under a string key,
 * and the matching getAs method reads it back by that key, for strings, bitmaps, drawables,
 * serializable objects, JSON arrays and objects, and byte arrays, plus a total size and a delete
 * of everything.
 */
package com.mibebex.data.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CacheHelper {
    void put(String key, String value);

    void put(String key, Bitmap bitmap);

    void put(String key, Drawable drawable);

    void put(String key, Serializable value);

    void put(String key, JSONArray array);

    void put(String key, JSONObject object);

    void put(String key, byte[] value);

    String getAsString(String key);

    Bitmap getAsBitmap(String key);

    Drawable getAsDrawable(String key);

    <T> T getAsSerializable(String key);

    JSONArray getAsJsonArray(String key);

    JSONObject getAsJsonObject(String key);

    byte[] getAsBytes(String key);

    /**
     * 获取存储大小
     */
    long size();

    /**
     * 删除全部
     */
    void delete();

}
