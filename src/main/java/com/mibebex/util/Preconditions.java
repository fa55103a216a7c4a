/*
 * Rejects null by throwing NullPointerException; otherwise hands the argument back for inline use.
 */
package com.mibebex.util;

/**
 * 参数检查
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
