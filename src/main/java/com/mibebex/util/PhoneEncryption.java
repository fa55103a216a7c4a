package com.mibebex.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 手机号加密：号码作为 URL 参数原样拼接，所以密文只用 URL 安全字符。
 * No cipher is defined anywhere in the app, so this is a plain reversible encoding: the UTF-8
 * bytes in URL-safe Base64 without padding or line breaks. The server reads it back with a
 * URL-safe Base64 decoder.
 */
public class PhoneEncryption {

    public static String toCiphertext(String phone) {
        return Base64.encodeToString(phone.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
