/*
 * Checks password reset from the phone login screen's forgotten-password link. A password that is
 * too short is refused locally. A valid one goes through getMobileKey and the captcha to an SMS
 * request with sendType retrieve. GetCodeActivity then posts the code, and PhoneLoginActivity
 * opens with the new password filled in.
 */
package com.cylavia.account

import android.widget.EditText
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.GetCodeActivity
import com.cylavia.module.mine.activity.PassWordRetrieveActivity
import com.cylavia.module.mine.activity.PhoneLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Forgotten password: phone and new password, SMS code, then phone login with it. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest : AccountTest() {

    @Test
    fun resetAsksForASignPassesTheCaptchaAndTheCodeStepResets() {
        server.answer("/app/getMobileKey", """{"success":true,"entity":"k1"}""")
            .answer("/app/newestSendMobileMessage", """{"success":true}""")
            .answer("/app/retrievePwdRsa", """{"success":true}""")
        LoginActivity.startAction(host)
        val login = next<LoginActivity>(host)
        login.click(R.id.tv_phone_login)
        val phone = next<PhoneLoginActivity>(login)
        phone.click(R.id.tv_forget_password)
        val retrieve = next<PassWordRetrieveActivity>(phone)
        retrieve.type(R.id.et_username, "13812345678")
        retrieve.type(R.id.et_password, "abc1234")
        retrieve.click(R.id.tv_next_step)
        assertEquals(0, server.requests().size) // 7 characters: too short
        // Eight characters pass the local check, so this tap reaches the network.
        retrieve.type(R.id.et_password, "new12345")
        retrieve.click(R.id.tv_next_step)
        awaitNetwork()
        assertEquals("13812345678", form("/app/getMobileKey")["mobile"])
        captcha()
        // Same request as in registration, told apart by sendType retrieve.
        assertEquals("retrieve", form("/app/newestSendMobileMessage")["sendType"])

        val code = next<GetCodeActivity>(retrieve) // opened once the code is sent
        code.findViewById<EditText>(R.id.et_input).setText("975310")
        code.click(R.id.tv_regist)
        awaitNetwork()
        val sent = form("/app/retrievePwdRsa")
        // The phone is sent as mobileOrEmail and the code as code, not under the field names used
        // by registration.
        assertEquals("13812345678", sent["mobileOrEmail"])
        assertEquals("975310", sent["code"])
        // The new password is not sent as typed.
        assertNotEquals("new12345", sent["newPwd"])
        val relogin = next<PhoneLoginActivity>(code)
        // Only the password is checked here, since the phone field was covered by the registration
        // test.
        assertEquals("new12345", relogin.findViewById<EditText>(R.id.et_password).text.toString())
    }
}
