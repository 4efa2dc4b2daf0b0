/*
 * Decodes Base64 text to raw bytes with Android's Base64, using the NO_WRAP and NO_PADDING flags.
 */
package magic;

import android.util.Base64;

public class Base64Helper {
    /**
     * 对base64编码字符串进行解码
     *
     * @return 解码后的字节数组
     */
    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
