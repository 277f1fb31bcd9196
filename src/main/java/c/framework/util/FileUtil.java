/*
 * Turns gzip-compressed bytes into text by streaming them through a GZIPInputStream into an
 * in-memory buffer, 2048 bytes at a time.
 */
package c.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 文件数据工具
 */
public class FileUtil {

    /**
     * 解压gzip数据为文本
     */
    public static String gunzip(byte[] bytes) throws IOException {
        try (GZIPInputStream input = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // The bytes are decoded with the platform default charset; data that is not valid gzip
            // throws IOException.
            return output.toString();
        }
    }
}
