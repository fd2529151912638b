/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the 32-character lowercase hex digest,
 * or the unchanged input if the algorithm or encoding is unavailable.
 */
package com.cylavia.core.utils.md5;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 计算字符串的MD5值
     */
    public static String md5(String original) {
        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            return original;
        }
        try {
            byte[] digestBytes = algorithm.digest(original.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digestBytes.length * 2);
            for (byte b : digestBytes) {
                // Masking turns the signed byte into 0–255, e.g. -1 becomes 255, written "ff".
                int i = 0xFF & b;
                // A leading zero keeps every byte at two hex digits, e.g. 10 becomes "0a".
                if (i < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        }
        catch (UnsupportedEncodingException e) {
            return original;
        }
    }
}
