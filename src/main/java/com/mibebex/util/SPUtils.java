/*
 * Reads and writes single values in the app's default SharedPreferences, which are fetched again
 * through UIUtils' application context on every call. A missing key reads as an empty string,
 * false or 0. Writes use apply, so they reach memory at once and disk later.
 */
package com.mibebex.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 工具类（应用默认配置文件）
 */
public class SPUtils {

    /**
     * The key the phone number is kept under; LoginHolder also writes the typed number to it.
     */
    private static final String PHONE_KEY = "Phone";

    private static SharedPreferences getSp() {
        return PreferenceManager.getDefaultSharedPreferences(UIUtils.getContext());
    }

    public static String getStringValue(String key) {
        // A missing key yields an empty string rather than null.
        return getSp().getString(key, "");
    }

    public static void putStringValue(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void putBooleanValue(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getIntegerValue(String key) {
        return getSp().getInt(key, 0);
    }

    public static void putIntegerValue(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    /**
     * Unlike getStringValue, the caller chooses what an absent phone number reads as.
     */
    public static String getPhone(String defValue) {
        return getSp().getString(PHONE_KEY, defValue);
    }

    public static void putPhone(String phone) {
        putStringValue(PHONE_KEY, phone);
    }

    public static void removeValue(String key) {
        getSp().edit().remove(key).apply();
    }
}
