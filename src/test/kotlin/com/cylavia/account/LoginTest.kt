/*
 * Checks login from LoginActivity through PhoneLoginActivity. The SMS path posts phone and code,
 * then fetches getOtherByNew for the new user id before storing the user and opening home. The
 * password path is refused locally until the agreement box is ticked. After that, it goes through
 * the captcha dialog and only then posts the credentials. The last test shows that a cancelled
 * captcha leaves the send-code button usable again.
 */
package com.cylavia.account

import android.app.AlertDialog
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.PhoneLoginActivity
import com.pritanex.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Log in from the login screen with an SMS code or with a password through the captcha. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AccountTest() {

    /**
     * Shared path for every test: host starts LoginActivity, its phone-login link opens
     * PhoneLoginActivity, and that screen is returned already built.
     */
    private fun phoneLogin(): PhoneLoginActivity {
        LoginActivity.startAction(host)
        val login = next<LoginActivity>(host)
        login.click(R.id.tv_phone_login)
        return next(login)
    }

    @Test
    fun smsCodeLoginStoresTheUserAndOpensHome() {
        server.answer("/bypassPasswordLogin", """{"success":true,"entity":{"id":7,"token":"tok7","sign":"s7"}}""")
            .answer("/app/user/getOtherByNew", """{"success":true,"entity":{"otherInfo":"MTM4MTIzNDU2Nzg="}}""")
        val phone = phoneLogin()
        // tv_code_password is clicked before typing, so the fields and tv_login_code used next are
        // those of code login.
        phone.click(R.id.tv_code_password)
        phone.type(R.id.et_username, "13812345678")
        phone.type(R.id.et_code, "246810")
        // check_xy ticks the agreement. Without it no request is sent, as the password test
        // proves.
        phone.click(R.id.check_xy)
        phone.click(R.id.tv_login_code)
        awaitNetwork()

        // The login form carries exactly these three fields.
        assertEquals(mapOf("mobile" to "13812345678", "code" to "246810", "loginFrom" to "Android"), form("/bypassPasswordLogin"))
        // The follow-up request uses id 7 from the login answer's entity.
        assertEquals("7", form("/app/user/getOtherByNew")["userId"])
        assertEquals(7, SpUtils.getUserId())
        assertEquals("13812345678", SpUtils.getUserPhone())
        assertEquals(HomeActivity::class.java.name, shadowOf(phone).nextStartedActivity.component?.className)
    }

    @Test
    fun passwordLoginNeedsTheAgreementThenPassesTheCaptchaAndLogsIn() {
        server.answer("/app/newestLoginRsa", """{"success":true,"entity":{"user":{"id":8,"token":"tok8"},"avatar":"a8"}}""")
            .answer("/app/user/getOtherByNew", """{"success":true,"entity":{"otherInfo":"MTM4MTIzNDU2Nzg="}}""")
        val phone = phoneLogin()
        phone.type(R.id.et_username, "13812345678")
        phone.type(R.id.et_password, "abc12345")
        phone.click(R.id.tv_login)
        // Zero recorded requests show that the agreement check runs before any network call.
        assertEquals(0, server.requests().size)
        phone.click(R.id.check_xy)
        phone.click(R.id.tv_login)
        captcha()
        // The form is read before awaitNetwork because captcha has already waited for the login
        // request to be recorded.
        val sent = form("/app/newestLoginRsa")
        assertEquals("13812345678", sent["account"])
        // captchaId is only checked as non-empty.
        assertTrue(sent["captchaId"]!!.isNotEmpty())
        // Waits for the getOtherByNew follow-up before the stored user is read.
        awaitNetwork()
        assertEquals(8, SpUtils.getUserId())
        assertEquals(HomeActivity::class.java.name, shadowOf(phone).nextStartedActivity.component?.className)
    }

    @Test
    fun aFailedCaptchaLetsTheCodeBeAskedForAgain() {
        server.answer("/mobile/getAppRegisterSSignKeys", """{"success":true,"entity":"k1"}""")
        val phone = phoneLogin()
        phone.click(R.id.tv_code_password)
        phone.type(R.id.et_username, "13812345678")
        // Each round asks for the sign key and then cancels the captcha. If the first failure
        // disabled the button, the count below would be 1.
        repeat(2) { phone.click(R.id.tv_send_code); awaitNetwork(); captcha(AlertDialog.BUTTON_NEGATIVE) }
        assertEquals(2, server.requests().count { it.path == "/mobile/getAppRegisterSSignKeys" })
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast())
    }
}
