/*
 * Checks third-party login in two parts. First, the iv_wechat button only shows an unavailable
 * toast and no profile comes back. Second, BindPhoneActivity is started with the bundle the login
 * screen would pass. It checks the phone with checkRegMoblie and then posts loginBinding with the
 * platform fields and the typed credentials. User 9 from the answer is stored and home opens.
 */
package com.cylavia.account

import android.os.Bundle
import com.cylavia.academy.BindPhoneActivity
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.pritanex.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** WeChat login (Umeng stand-in: unavailable); a platform profile is bound to a phone account. */
@RunWith(RobolectricTestRunner::class)
class ThirdPartyLoginTest : AccountTest() {

    @Test
    fun weChatIsUnavailableAndAProfileLogsInAndBindsThePhoneAccount() {
        // checkRegMoblie answers a bare false, not JSON. The flow is expected to continue to
        // loginBinding after it.
        server.answer("/checkRegMoblie", "false")
            .answer("/app/loginBinding", """{"success":true,"entity":{"id":9,"token":"tok9","sign":"s9"}}""")
        LoginActivity.startAction(host)
        val login = next<LoginActivity>(host)
        login.click(R.id.iv_wechat)
        awaitNetwork()
        assertEquals("第三方登录暂不可用", ShadowToast.getTextOfLatestToast())

        // what the login screen hands on once the platform returns a profile
        BindPhoneActivity.startAction(login, Bundle().apply {
            // These four keys are all the bind screen is given. avatar is passed but not checked
            // in the form.
            putString("mediaName", "WEIXIN"); putString("sign", "wx-uid"); putString("nickName", "Nick"); putString("avatar", "a.png")
        })
        val bind = next<BindPhoneActivity>(login)
        bind.type(R.id.et_username, "13812345678")
        bind.type(R.id.et_password, "pw1234")
        bind.click(R.id.tv_next_step)
        awaitNetwork()
        assertEquals("13812345678", form("/checkRegMoblie")["mobile"])
        val sent = form("/app/loginBinding")
        // mediaName, sign and nickName become appType, appId and cusName. The phone and password
        // go out exactly as typed.
        assertEquals(listOf("WEIXIN", "wx-uid", "Nick", "13812345678", "pw1234"),
            listOf(sent["appType"], sent["appId"], sent["cusName"], sent["account"], sent["userPassword"]))
        // The id comes from the loginBinding answer, not from the bundle.
        assertEquals(9, SpUtils.getUserId())
        assertEquals(HomeActivity::class.java.name, shadowOf(bind).nextStartedActivity.component?.className)
    }
}
