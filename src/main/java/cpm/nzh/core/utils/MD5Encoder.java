/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters. If anything throws, including a null argument, it returns an empty string.
 */
package cpm.nzh.core.utils;

import java.security.MessageDigest;

public class MD5Encoder {
    /**
     * 使用MD5对字符串进行加密.
     *
     * @param   str 原始字符串
     * @return 结果，出错时为空字符串
     */
    public static String EncoderByMd5(String str) {
        String 返回代码 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("utf-8"));
            StringBuffer md5StrBuff = new StringBuffer();
            byte [] b = digest.digest();
            for (int i = 0; i < b.length; i++) {
                int 中间值 = b[i];
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example,
                // byte -3 becomes 253, hex fd.
                if (中间值< 0)
                    中间值 += 256;
                // Values below 16 give a single hex digit, so the leading zero keeps each byte at
                // two characters; for example, 10 becomes 0a.
                if (中间值 < 16)
                    md5StrBuff.append("0");
                md5StrBuff.append(Integer.toHexString(中间值));
            }
            返回代码 = md5StrBuff.toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return 返回代码;
    }
}
