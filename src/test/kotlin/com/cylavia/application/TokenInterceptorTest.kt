/*
 * Checks what a stored login makes every request carry, and what happens on a 401 body. login
 * saves a UserBean through LoginUtil, and post sends an OkGo request whose callback records result
 * and counts finishes. LoginRouter holds a once-only flag across tests, so it is reset before each
 * one. initSdk is called before any post that checks the headers or the 401 routing. login401s
 * reads the broadcasts that the Robolectric shadow of app recorded.
 */
package com.cylavia.application

import com.cylavia.comm.LoginUtil
import com.cylavia.core.url.Address
import com.cylavia.model.UserBean
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.utils.ExamAddress
import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils
import org.junit.After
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
class TokenInterceptorTest : AppTest() {

    private val server = StandInServer()
    /**
     * Counts onFinish calls. Failed requests still finish, which is how the 401 test counts them.
     */
    private var finished = 0
    /**
     * Only onResult sets this, so it stays null when every request fails.
     */
    private var result: Model<Any>? = null

    @Before
    fun newProcess() {
        server.start()
        LoginRouter.reset()
    }

    @After
    fun stop() = server.close()

    /**
     * password and token get different values so the tests can tell which field each reader
     * returns.
     */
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
        // With no user stored, the token reads as the string 0.
        assertEquals("0", SpUtils.getToken())
        login("/head/7.png")
        // getToken returns the password field, not the token field.
        assertEquals("pass-tok", SpUtils.getToken())
        // A relative avatar is stored with the static host put in front of it.
        assertEquals("https://static.example/head/7.png", SpUtils.getUserHead())
        // The core storage SpUtils reads the same id that LoginUtil saved.
        assertEquals(7, com.cylavia.core.utils.storage.SpUtils.readUserId())

        app.initSdk()
        server.answer("/app/v2/examV2IntentionUser/getUserIntention", """{"success":true}""")
        post(ExamAddress.GET_USER_EXAM_INTENT)
        awaitNetwork()
        val sent = server.request("/app/v2/examV2IntentionUser/getUserIntention")!!.headers
        // The Authorization header is built from the token field, so it differs from what getToken
        // returns.
        assertEquals("Bearer header-tok", sent["Authorization"])
        assertEquals("7", sent["User-Id"])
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
        server.answer("/app/v2/examV2IntentionUser/getUserIntention", """{"code":401,"message":"token expired"}""")
        post(ExamAddress.GET_USER_EXAM_INTENT)
        post(ExamAddress.GET_USER_EXAM_INTENT)
        awaitNetwork()
        // Both requests finish even though neither produces a result.
        assertEquals(2, finished)
        assertEquals(null, result)
        val sent = login401s()
        // Two 401s in a row give one broadcast, because the router sends only once until it is
        // reset.
        assertEquals(1, sent.size)
        // The broadcast is addressed to the app's own package.
        assertEquals("com.cylavia.academy", sent[0].`package`)
        // the interceptor only routes; the stored user is cleared by the home screen's receiver
        assertEquals(7, SpUtils.getUserId())
        assertEquals("header-tok", SpUtils.getHeaderToken())

        // After a reset, the next 401 broadcasts again, making two in total.
        LoginRouter.reset()
        post(ExamAddress.GET_USER_EXAM_INTENT)
        awaitNetwork()
        assertEquals(3, finished)
        assertEquals(2, login401s().size)
    }

    @Test
    fun whitelistedPathsPassA401BodyThrough() {
        app.initSdk()
        server.answer("/app/userTeaRecruit", """{"code":401,"success":false}""")
        // URL_GET_TEACHER_IDS resolves to /app/userTeaRecruit, which is exempt from 401 routing.
        post(Address.URL_GET_TEACHER_IDS)
        awaitNetwork()
        assertEquals(1, finished)
        // On a whitelisted path, the 401 body still reaches onResult.
        assertNotNull(result)
        assertTrue(login401s().isEmpty())
    }
}
