package com.mibebex.util;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备相关工具类
 */
public class PhoneUtils {

    private static final String USER_CODE_KEY = "usercode";

    /**
     * The device's unique code (usercode): the MD5 of ANDROID_ID, or of a random UUID when the
     * device has none. It is made once and kept, so every request of this install sends the same.
     */
    public static String generateUserCode() {
        String userCode = SPUtils.getStringValue(USER_CODE_KEY);
        if (TextUtils.isEmpty(userCode)) {
            String androidId = Settings.Secure.getString(UIUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
            userCode = CommonUtils.toMd5(seed.getBytes());
            SPUtils.putStringValue(USER_CODE_KEY, userCode);
        }
        return userCode;
    }
}
