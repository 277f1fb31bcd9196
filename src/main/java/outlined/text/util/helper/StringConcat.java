/*
 * Joins two strings; a null first string throws NullPointerException.
 */
package outlined.text.util.helper;

/**
 * 字符串拼接
 */
public final class StringConcat {

    public static String concat(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }
}
