/*
 * Base64-decodes text into bytes with the NO_WRAP flag, mirroring Encoder.
 */
package c.framework.util.codec;

import android.util.Base64;

/**
 * Encoder的逆过程：文本转回字节
 */
public class Decoder {
    public byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
