/*
 * Static helpers that join any objects into one string and read or copy TextView text.
 */
package common.text;

import android.widget.TextView;

/**
 * 字符串拼接与输入框文字的小工具。
 */
public class StringUtils {

    /**
     * 依次拼接各部分，null 写作 "null"。
     */
    public static String concat(Object... parts) {
        return concatToBuilder(parts).toString();
    }

    public static StringBuilder concatToBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // append(Object) writes null as "null", so concat("a", null, 1) gives "anull1".
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder newBuilder(String start) {
        // A null start throws NullPointerException.
        return new StringBuilder(start);
    }

    /**
     * 输入框内容，去掉首尾空白。
     */
    public static String getText(TextView view) {
        // Calls getText on the view directly, so a null view throws NullPointerException.
        return view.getText().toString().trim();
    }

    /**
     * 把 from 的文字复制到 to。
     */
    public static void copyText(TextView from, TextView to) {
        to.setText(from.getText());
    }
}
