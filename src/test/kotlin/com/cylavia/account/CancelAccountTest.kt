/*
 * Checks account cancellation starting from the settings screen. A saved user and phone are stored
 * first. The settings row opens ZhuXiaoActivity, which sends the SMS code request only once the
 * risk checkbox is ticked. Its code screen then posts the code with the user id. The test expects
 * the stored user to be gone and HomeActivity to be started with a cancelAccount extra.
 */
package com.cylavia.account

import android.content.Intent
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckBox
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.R
import com.cylavia.comm.LoginUtil
import com.cylavia.model.UserBean
import com.cylavia.module.mine.activity.GetCodeActivity
import com.cylavia.module.mine.activity.SystemSettingActivity
import com.cylavia.module.mine.activity.ZhuXiaoActivity
import com.cylavia.view.shownWords
import com.pritanex.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Cancel the account from the settings: risks ticked, 4-digit SMS code, user wiped. */
@RunWith(RobolectricTestRunner::class)
class CancelAccountTest : AccountTest() {

    @Test
    fun cancellingSendsTheCodeToTheStoredPhoneAndWipesTheUser() {
        // Saves user 7 with a token and sign, so the cancel request can take its userId from
        // storage.
        LoginUtil.saveUserInfo(UserBean().apply { id = 7; token = "tok7"; sign = "s7" })
        // The phone comes only from storage. No screen in this flow has a phone field typed into.
        SpUtils.putUserPhone("13812345678")
        server.answer("/front/ajax/cancelMobileCode", """{"success":true}""")
            .answer("/user/cancelAccount", """{"success":true}""")
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java, Intent(host, SystemSettingActivity::class.java)).setup().get()
        assertEquals("注销账号", settings.findViewById<android.view.View>(R.id.item_cancel_login).shownWords())
        settings.click(R.id.item_cancel_login)
        val zhuxiao = next<ZhuXiaoActivity>(settings)
        // The first tap comes before the box is ticked, to prove it sends nothing.
        zhuxiao.click(R.id.tv_zxzh)
        awaitNetwork()
        assertEquals(null, server.request("/front/ajax/cancelMobileCode")) // risks not ticked
        zhuxiao.findViewById<AppCompatCheckBox>(R.id.check_zhuxiao).isChecked = true
        zhuxiao.click(R.id.tv_zxzh)
        awaitNetwork()
        // The code is sent to the stored number.
        assertEquals("13812345678", form("/front/ajax/cancelMobileCode")["mobile"])

        val code = next<GetCodeActivity>(zhuxiao)
        code.findViewById<EditText>(R.id.et_input).setText("4321")
        code.click(R.id.tv_regist)
        awaitNetwork()
        // The form has exactly these three fields, with userId taken from the saved user.
        assertEquals(mapOf("mobileType" to "Android", "mobileCode" to "4321", "userId" to "7"), form("/user/cancelAccount"))
        // getUserId reads 0 once the stored user is wiped.
        assertEquals(0, SpUtils.getUserId())
        val home = shadowOf(code).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        // The cancelAccount extra is read as a string, not an int.
        assertEquals("9", home.getStringExtra("cancelAccount"))
    }
}
