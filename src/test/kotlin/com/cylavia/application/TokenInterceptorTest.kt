package com.cylavia.application

import com.cylavia.comm.LoginUtil
import com.cylavia.core.url.Address
import com.cylavia.model.UserBean
import com.cylavia.testing.ServerTest
import com.cylavia.utils.ExamAddress
import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stored user that requests carry, and the 401 path: TokenInterceptor → LoginRouter → "login401". */
@RunWith(RobolectricTestRunner::class)
class TokenInterceptorTest : ServerTest() {

    private var finished = 0
    private var result: Model<Any>? = null

    @Before
    fun newProcess() = LoginRouter.reset()

    private fun login(avatar: String?) = LoginUtil.saveUserInfo(UserBean().apply {
        id = 7; token = "header-tok"; password = "pass-tok"; sign = "s1"; this.avatar = avatar
    })

    private fun post(url: String) = OkGo.post<Model<Any>>(url).execute(object : NetCallBacks<Model<Any>>() {
        override fun onResult(result: Model<Any>) { this@TokenInterceptorTest.result = result }
        override fun onFinish() { finished++ }
    })

    private fun login401s() = shadowOf(app).broadcastIntents.filter { it.action == "login401" }

    @Test
    fun loginStoresTheTokensThatEveryLaterRequestCarries() {
        assertEquals("0", SpUtils.getToken())
        login("/head/7.png")
        assertEquals("pass-tok", SpUtils.getToken())
        assertEquals("https://static.example/head/7.png", SpUtils.getUserHead())
        assertEquals(7, com.cylavia.core.utils.storage.SpUtils.readUserId())

        app.initSdk()
        reply("""{"success":true}""")
        post(ExamAddress.GET_USER_EXAM_INTENT)
        val sent = server.takeRequest()
        assertEquals("Bearer header-tok", sent.getHeader("Authorization"))
        assertEquals("7", sent.getHeader("User-Id"))
    }

    @Test
    fun absoluteOrMissingAvatarsAreStoredAsTheyAreOrEmpty() {
        login("https://cdn.example/a.png")
        assertEquals("https://cdn.example/a.png", SpUtils.getUserHead())
        login(null)
        assertEquals("", SpUtils.getUserHead())
    }

    @Test
    fun a401BodyBroadcastsLogin401OnceUntilResetAndFailsTheRequest() {
        login(null)
        app.initSdk()
        repeat(3) { reply("""{"code":401,"message":"token expired"}""") }
        post(ExamAddress.GET_USER_EXAM_INTENT)
        post(ExamAddress.GET_USER_EXAM_INTENT)
        await { finished == 2 }
        assertEquals(null, result)
        val sent = login401s()
        assertEquals(1, sent.size)
        assertEquals("com.cylavia.academy", sent[0].`package`)
        // the interceptor only routes; the stored user is cleared by the home screen's receiver
        assertEquals(7, SpUtils.getUserId())
        assertEquals("header-tok", SpUtils.getHeaderToken())

        LoginRouter.reset()
        post(ExamAddress.GET_USER_EXAM_INTENT)
        await { finished == 3 }
        assertEquals(2, login401s().size)
    }

    @Test
    fun whitelistedPathsPassA401BodyThrough() {
        app.initSdk()
        reply("""{"code":401,"success":false}""")
        post(Address.URL_GET_TEACHER_IDS)
        await { finished == 1 }
        assertNotNull(result)
        assertTrue(login401s().isEmpty())
    }
}
