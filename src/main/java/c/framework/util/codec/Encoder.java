/*
 * Base64-encodes bytes as one line with no line breaks (NO_WRAP).
 */
package c.framework.util.codec;

import android.util.Base64;

/**
 * 字节转文本（Base64）
 */
public class Encoder {
    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
