/*
 * Decrypts Base64 AES content sent by the server, using a 16-character key slice cut from a longer
 * key string at an index the caller supplies. Every failure is folded into a null result.
 */
package app.keepalive;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务端加密内容的解密
 */
public class CipherUtil {
    public static final int KEY_LENGTH = 16;

    /**
     * 用 key 中从 index 起的 16 个字符作 AES 密钥，解密 Base64 编码的内容
     *
     * @return 明文，内容或密钥不对时返回 null
     */
    public static String decryptByIndex(String content, int index, String key) {
        try {
            // Sixteen ASCII characters yield a 16-byte AES-128 key. An index out of range throws
            // here, and the method then returns null.
            byte[] keyBytes = key.substring(index, index + KEY_LENGTH).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // NO_WRAP decodes Base64 that has no line breaks. A wrong key usually fails the
            // padding check and throws, which also ends in null.
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
