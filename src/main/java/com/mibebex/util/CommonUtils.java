/*
 * Static helpers for MD5 hashing to hex, random uppercase alphanumeric strings, and reading this
 * app's package name, version code and version name through the PackageManager of UIUtils'
 * context.
 */
package com.mibebex.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 常用工具类
 */
public class CommonUtils {

    /**
     * 对一个byte数组进行MD5摘要运算，并转换为16进制字符串
     *
     * @param data
     * @return
     */
    public static String toMd5(byte[] data) {
        try {
            // The checked NoSuchAlgorithmException is rethrown as a RuntimeException, so callers
            // need no handler.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data);
            byte[] hash = md5.digest();
            // With an empty separator the 16-byte digest becomes a plain 32-character lowercase
            // hex string.
            String result = toHexString(hash, "");
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 将一个byte数组输出为16进制字符串
     *
     * @param b
     * @param separator
     * @return
     */
    public static String toHexString(byte[] b, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so -1 renders as "ff" rather
            // than "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                // Single-digit values are zero-padded so each byte takes exactly two characters,
                // e.g. 10 becomes "0a".
                hex = '0' + hex;
            }
            sb.append(hex);
            // The separator follows every byte including the last, so ":" leaves a trailing colon.
            sb.append(separator);
        }
        return sb.toString();
    }

    /**
     * 生成指定长度的随机字符串（数字和大写字母），长度小于1时返回null
     */
    public static final String randomString(int length) {
        if (length < 1) {
            return null;
        }
        // A new Random per call picks each character uniformly from the 36 digits and uppercase
        // letters.
        Random random = new Random();
        char[] numbersAndLetters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[random.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }

    /**
     * 获取app版本
     *
     * @return
     */
    public static int getAppVersion() {
        PackageInfo pi;
        try {
            // Looks up this app's own package by its name; if the lookup throws
            // NameNotFoundException, 1 is returned instead of the version code.
            pi = UIUtils.getContext().getPackageManager().getPackageInfo(CommonUtils.getAppPackageName(), 0);
            int version = pi.versionCode;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 获取app版本号
     *
     * @return
     */
    public static String getAppVersionName() {
        PackageInfo pi;
        try {
            // Same lookup as getAppVersion; on failure an empty string is returned.
            pi = UIUtils.getContext().getPackageManager().getPackageInfo(CommonUtils.getAppPackageName(), 0);
            String version = pi.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取app包名
     *
     * @return
     */
    public static String getAppPackageName() {
        return UIUtils.getContext().getPackageName();
    }

}
