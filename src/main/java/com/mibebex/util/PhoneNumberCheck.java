/*
 * Keeps one compiled pattern per carrier in a single shared instance. getPhoneType tries them in a
 * fixed order (telecom, then unicom, then mobile) and returns the first carrier whose pattern
 * matches the whole number.
 */
package com.mibebex.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 判断号码所属运营商：0 电信，1 联通，2 移动，-1 无法识别（见 Constant.PhoneType）。
 * 各运营商的正则由 AppManager 从 get_phoneregular 接口取得后设置；未设置前任何号码都返回 -1。
 */
public class PhoneNumberCheck {

    private static PhoneNumberCheck instance;

    private Pattern telPattern;
    private Pattern umPattern;
    private Pattern mobPattern;

    private PhoneNumberCheck() {
    }

    public static synchronized PhoneNumberCheck getInstance() {
        if (instance == null) {
            instance = new PhoneNumberCheck();
        }
        return instance;
    }

    public void setTelPattern(String regex) {
        // Pattern.compile throws on a malformed or null regex, and the previous pattern then stays
        // in place.
        telPattern = Pattern.compile(regex);
    }

    public void setUmPattern(String regex) {
        umPattern = Pattern.compile(regex);
    }

    public void setMobPattern(String regex) {
        mobPattern = Pattern.compile(regex);
    }

    public int getPhoneType(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return Constant.PhoneType.ERROR;
        }
        // matches needs the whole number to match, not a prefix, so extra characters around the
        // digits fail unless the regex allows them.
        if (matches(telPattern, phone)) {
            return Constant.PhoneType.TEL;
        }
        if (matches(umPattern, phone)) {
            return Constant.PhoneType.UM;
        }
        if (matches(mobPattern, phone)) {
            return Constant.PhoneType.MOB;
        }
        return Constant.PhoneType.ERROR;
    }

    private static boolean matches(Pattern pattern, String phone) {
        // A pattern that has not been set never matches, so it cannot claim a number.
        return pattern != null && pattern.matcher(phone).matches();
    }
}
