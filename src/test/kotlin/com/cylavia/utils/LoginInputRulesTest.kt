/*
 * Checks the helpers the login screens apply to input: ValidateUtil's mobile and letter-or-digit
 * password rules, RsaUk's password encryption and CommonUtils.formatPrice. They are static calls
 * with no shared state, so each test stands alone.
 */
package com.cylavia.utils

import com.cylavia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import javax.crypto.Cipher

/** Rules the login, register and password screens apply before they send anything. */
@RunWith(RobolectricTestRunner::class)
class LoginInputRulesTest : AppTest() {

    @Test
    fun mobileAndPasswordChecks() {
        assertTrue(ValidateUtil.isMobile("13812345678"))
        // Here a second digit of 2 is rejected while 3 passes, and a ten-digit number is rejected
        // for its length.
        assertFalse(ValidateUtil.isMobile("12812345678"))
        assertFalse(ValidateUtil.isMobile("1381234567"))
        assertTrue(ValidateUtil.isNumberOrLetter("abc12345"))
        // A space or Chinese characters make the password fail the letter-or-digit rule.
        assertFalse(ValidateUtil.isNumberOrLetter("abc 1234"))
        assertFalse(ValidateUtil.isNumberOrLetter("密码12345"))
    }

    @Test
    fun passwordIsSentRsaEncrypted() {
        // A fresh 1024-bit pair lets the test decrypt what RsaUk produces; the public key is
        // Base64-encoded, the form RsaUk.encrypt takes.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val key = android.util.Base64.encodeToString(pair.public.encoded, android.util.Base64.DEFAULT)

        val sent = RsaUk.encrypt("abc12345", key)

        // Decrypting back to the plain text with PKCS#1 v1.5 padding shows the output is the
        // Base64 of an RSA/ECB/PKCS1Padding ciphertext.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, pair.private) }
        assertEquals("abc12345", String(cipher.doFinal(android.util.Base64.decode(sent, android.util.Base64.DEFAULT))))
        assertTrue(RsaUk.encrypt("abc12345", RsaUk.publicKey).isNotEmpty())
        // A key that cannot be parsed yields an empty string instead of an exception.
        assertEquals("", RsaUk.encrypt("abc12345", "not a key"))
    }

    @Test
    fun pricesShowTwoDecimalsRoundedHalfUp() {
        assertEquals("99.00", CommonUtils.formatPrice("99"))
        // toBigDecimal keeps 19.995 exact, so half-up rounding carries the third-decimal 5 up to
        // 20.00.
        assertEquals("20.00", CommonUtils.formatPrice(19.995.toBigDecimal()))
        // Blank text and null both give an empty string.
        assertEquals("", CommonUtils.formatPrice(" "))
        assertEquals("", CommonUtils.formatPrice(null))
    }
}
