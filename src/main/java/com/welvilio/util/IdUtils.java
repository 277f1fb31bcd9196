package com.welvilio.util;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 名称转换为稳定的ID
 */
public final class IdUtils {

    /**
     * The same name always gives the same id; null gives an empty string.
     */
    public static String toId(String name) {
        if (name == null) {
            return "";
        }
        return UUID.nameUUIDFromBytes(name.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
