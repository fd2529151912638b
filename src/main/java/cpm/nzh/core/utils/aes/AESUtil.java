/*
 * Decrypts Base64 text with AES/CBC/PKCS5Padding, using a fixed IV and the key string's
 * default-charset bytes as the key. It returns the plaintext decoded as UTF-8. Any failure, such
 * as bad Base64, a wrong key length or a padding error, is caught and gives an empty string.
 */
package cpm.nzh.core.utils.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    //AES解密
    //CBC模式的初始向量 16字节
    private static final String VIPARA = "0102030405060708";
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * 解密
     *
     * @param content 需要解密的字符串数据
     * @param aesKey  秘钥
     * @return 解密后的字符串
     */
    public static String decrypt(String content, String aesKey) {
        try {
            byte[] encrypted1 = android.util.Base64.decode(content, android.util.Base64.DEFAULT);

            IvParameterSpec zeroIv = new IvParameterSpec(VIPARA.getBytes());
            // AES accepts only 16-, 24- or 32-byte keys. Any other length makes init throw, so the
            // method returns empty.
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, zeroIv);
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, CHARSET_NAME);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
