/*
 * Checks registration from LoginActivity. The next-step button first asks getMobileKey for the
 * phone. The captcha is confirmed next, and then the SMS request is sent with the returned key.
 * GetCodeActivity opens once the code is sent, and its button posts the registration. After that,
 * PhoneLoginActivity opens with the phone and the plain password filled in.
 */
package com.cylavia.account

import android.widget.EditText
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.academy.RegisterActivity
import com.cylavia.module.mine.activity.GetCodeActivity
import com.cylavia.module.mine.activity.PhoneLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Register with phone, password and SMS code, then phone login opens prefilled. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest : AccountTest() {

    @Test
    fun registerAsksForASignPassesTheCaptchaAndTheCodeStepRegisters() {
        server.answer("/app/getMobileKey", """{"success":true,"entity":"k1"}""")
            .answer("/app/newestSendMobileMessage", """{"success":true}""")
            .answer("/app/registerRsa", """{"success":true}""")
        LoginActivity.startAction(host)
        val login = next<LoginActivity>(host)
        login.click(R.id.tv_register)
        val register = next<RegisterActivity>(login)
        register.type(R.id.et_username, "13812345678")
        register.type(R.id.et_password, "abc12345")
        register.click(R.id.check_xy)
        // Ticking check_xy first lets the next step reach the network.
        register.click(R.id.tv_next_step)
        awaitNetwork()
        assertEquals("13812345678", form("/app/getMobileKey")["mobile"])
        captcha()
        val sms = form("/app/newestSendMobileMessage")
        assertEquals("register", sms["sendType"])
        // The entity k1 from getMobileKey is sent under the field sgin, spelled as the server
        // expects.
        assertEquals("k1", sms["sgin"])
        assertTrue(sms["captchaId"]!!.isNotEmpty())

        val code = next<GetCodeActivity>(register) // opened once the code is sent
        code.findViewById<EditText>(R.id.et_input).setText("135790")
        code.click(R.id.tv_regist)
        awaitNetwork()
        val sent = form("/app/registerRsa")
        assertEquals("13812345678", sent["mobile"])
        assertEquals("135790", sent["mobileCheckCode"])
        // Only checks that the password is not sent as typed; its encoded form is left unchecked.
        assertNotEquals("abc12345", sent["userPassword"])
        val prefilled = next<PhoneLoginActivity>(code)
        assertEquals("13812345678", prefilled.findViewById<EditText>(R.id.et_username).text.toString())
        // The prefilled field holds the plain password, while the request carried another form.
        assertEquals("abc12345", prefilled.findViewById<EditText>(R.id.et_password).text.toString())
    }
}
