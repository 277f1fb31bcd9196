/*
 * Reports whether a character sequence is null or has zero length.
 */
package com.welvilio.common.util;

/**
 * 字符串判空
 */
public final class TextUtils2 {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
