/*
 * Loads the profile from canned user info and opens the nickname editor through the intent its row
 * starts. Two saves are then tried. The first, all digits, must send nothing. The second must post
 * the user id from SpUtils with the new nickname, store the nickname locally and finish the
 * editor. All three answers are registered in start, so every test here sees the same profile.
 */
package com.cylavia.module.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.AmendUserInfoActivity
import com.cylavia.module.mine.activity.UserInfoActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile loads, and a new nickname is sent and kept; an all-digit one is refused. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        // The info answer holds gender 1, which the profile shows as the label asserted below. It
        // also holds a mobile that the screen writes into SpUtils.
        server.answer("/app/user/info", """{"success":true,"entity":{"userExpandDto":{"nickname":"Ann","realname":"An","gender":1,"mobile":"13800000001"}}}""")
            .answer("/app/user/getOtherByNew", """{"success":true,"entity":{"otherInfo":"MTM4MDAwMDAwMDE="}}""")
            .answer("/app/user/update/info", """{"success":true}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun aNewNicknameIsSavedFromTheProfile() {
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        awaitNetwork()
        assertEquals("Ann", profile.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        assertEquals("女", profile.findViewById<TextView>(R.id.tv_sex).text.toString())
        assertEquals("13800000001", SpUtils.getUserPhone())

        // shownWords on the container joins the row's label and the current nickname, so this
        // checks that the row reads as a whole before it is clicked.
        assertEquals("昵称Ann", profile.findViewById<View>(R.id.ll_nick_name_container).shownWords())
        profile.findViewById<View>(R.id.ll_nick_name_container).performClick()
        val edit = Robolectric.buildActivity(AmendUserInfoActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val field = edit.findViewById<EditText>(R.id.et_message)
        assertEquals("Ann", field.text.toString())
        assertEquals("保存", edit.findViewById<View>(R.id.tv_addition_button).shownWords())
        field.setText("12345")
        edit.findViewById<View>(R.id.tv_addition_button).performClick()
        awaitNetwork()
        // This is checked after awaitNetwork, so a request sent by the click would already be
        // recorded. Null means the digit check stopped the save before any request.
        assertNull("an all-digit nickname is not sent", server.request("/app/user/update/info"))

        field.setText("Ann_2")
        edit.findViewById<View>(R.id.tv_addition_button).performClick()
        awaitNetwork()
        // The digit attempt sent nothing, so this recorded request can only come from the second
        // save.
        val sent = server.request("/app/user/update/info")!!.form
        assertEquals("7", sent["user.id"])
        assertEquals("Ann_2", sent["user.nickname"])
        assertEquals("Ann_2", SpUtils.getNickName())
        // The editor closes itself once the save has succeeded, so isFinishing must be true here.
        assertTrue(edit.isFinishing)
    }
}
