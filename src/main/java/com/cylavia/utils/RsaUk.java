/*
 * Encrypts a string with an RSA public key given as Base64-encoded X.509 bytes and returns the
 * ciphertext as Base64. Each call rebuilds the key and the cipher, so nothing is kept between
 * calls.
 */
package com.cylavia.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 说明：登录、注册、改密等接口（*Rsa）所传密码的 RSA 公钥加密
 */
public class RsaUk {

    /**
     * The server's RSA public key (X.509 SubjectPublicKeyInfo, Base64), as PhoneLoginActivity.rsaEncode uses.
     */
    public static final String publicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDefM7tL8cewIKV6e6emkM9wxEDBUO55vxV7pfqJsd0lZ65sut+2xDNiJC8p8eviTpUpWRXw4Di1cgKetZEIBg/0ejXmEXmdJocRje7/gvGpHl+p4I2sFtSBHDB7keBUEgjGYXuE1MqxCr74vQdfr6aT15vTPABz4aZSzNht965uQIDAQAB";

    /**
     * RSA/ECB/PKCS1Padding of the UTF-8 text with the Base64 key, as Base64; "" if it fails.
     */
    public static String encrypt(String str, String key) {
        try {
            PublicKey pubKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            // PKCS#1 v1.5 padding is random, so the same text encrypts differently each time. One
            // block holds at most the key's byte length minus 11 bytes; longer input makes doFinal
            // throw.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // Base64.DEFAULT wraps its output with line breaks, and those breaks are part of the
            // returned string.
            return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
