/*
 * Exercises the app's network callbacks against a StandInServer. These are SimpleJsonCallback on a
 * plain screen and on a BaseNetActivity, and the NetCallBacks and LoaderNetCallBacks bases. Each
 * test posts with OkGo, checks what shows while the call runs, then calls awaitNetwork so the
 * reply is delivered on the main looper before results are read. The callbacks write result and
 * finished, and the assertions read them. They start as null and false in every test because JUnit
 * builds a fresh instance per test.
 */
package com.cylavia.net

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.core.bean.ChooseIntentBean
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseNetActivity
import com.cylavia.framework.ui.view.LoadingDialog
import com.cylavia.model.PublicBean
import com.cylavia.module.discuss.model.TeacherIdsBean
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.utils.ExamAddress
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.constant.Tip
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import cpm.nzh.core.views.loading.ZHLoadingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** How the app's network callbacks turn server answers into results, tips and error pages. */
@RunWith(RobolectricTestRunner::class)
class NetCallbacksTest : AppTest() {

    /** A screen built on BaseNetActivity, like the app's net screens. */
    class NetScreen : BaseNetActivity() {
        /**
         * This is the smallest BaseNetActivity: an empty content view and empty hooks, so any page
         * it shows comes from the base class, such as its error page.
         */
        override fun onCreateSuccessView(): View = FrameLayout(this)
        override fun onReload(v: View) {}
        override fun initView() {}
        override fun initData() {}
    }

    private val server = StandInServer()
    /**
     * The parsed body from the latest onResult, which stays null when no result was delivered.
     */
    private var result: Any? = null
    private var finished = false

    @Before
    fun start() {
        server.start()
        // The app's SDK setup runs before any request is made.
        app.initSdk()
    }

    @After
    fun stop() = server.close()

    /**
     * Builds a SimpleJsonCallback for the intent reply whose onResult keeps the parsed body and
     * whose afterAll sets finished. The optional successTip is the text the first test expects as
     * the success toast.
     */
    private fun <M> intentCallback(host: M, successTip: String? = null) =
        object : SimpleJsonCallback<PublicBean<ChooseIntentBean>, M>(host, null, successTip, null) {
            override fun onResult(result: PublicBean<ChooseIntentBean>) { this@NetCallbacksTest.result = result }
            override fun afterAll() { finished = true }
        }

    /**
     * The error page counts as shown when the base layout's error text view is visible.
     */
    private fun errorPageShown(screen: NetScreen) = screen.findViewById<View>(R.id.tv_base_net_page_error).isShown

    @Test
    fun jsonBodyOnPlainScreenShowsLoadingThenSuccessTipAndHandsOverTheEntity() {
        // LoginActivity serves as the plain screen named in the test.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        server.answer("/app/v2/examV2IntentionUser/getUserIntention", """{"success":true,"entity":{"examV2IntentionUser":{"id":3,"userId":7}}}""")
        // The loading dialog appears as soon as execute is called, before any reply arrives.
        OkGo.post<PublicBean<ChooseIntentBean>>(ExamAddress.GET_USER_EXAM_INTENT).tag(screen).execute(intentCallback(screen, "保存成功"))

        val loading = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(loading.isShowing)
        assertEquals("加载中…", loading.findViewById<TextView>(R.id.tv_message).text)
        awaitNetwork()
        assertTrue(finished)
        // The nested user's userId of 7 shows that the generic body type was parsed all the way
        // down.
        assertEquals(7, (result as PublicBean<ChooseIntentBean>).entity.examV2IntentionUser.userId)
        assertFalse(loading.isShowing)
        // The success tip is a toast with a custom view, so its text is read from that view's
        // tv_message.
        assertEquals("保存成功", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text)
    }

    @Test
    fun emptyBodyOnNetScreenShowsTheErrorPageWithoutResultOrLoadingTip() {
        val screen = Robolectric.buildActivity(NetScreen::class.java).setup().get()
        // The path answers with an empty body, not with an HTTP error.
        server.answer("/app/v2/examV2IntentionUser/getUserIntention", "")
        OkGo.post<PublicBean<ChooseIntentBean>>(ExamAddress.GET_USER_EXAM_INTENT).execute(intentCallback(screen))

        // On a BaseNetActivity with an untagged call, no dialog at all is shown.
        assertNull(ShadowDialog.getLatestDialog())
        awaitNetwork()
        assertTrue(finished && errorPageShown(screen))
        // A body that cannot be parsed never reaches onResult, but afterAll still runs.
        assertNull(result)
    }

    @Test
    fun httpErrorOnNetScreenRunsTheErrorHooksAndShowsTheErrorPage() {
        val screen = Robolectric.buildActivity(NetScreen::class.java).setup().get()
        var afterError = false
        // nothing answers this path: the stand-in's HTTP 404
        OkGo.post<PublicBean<ChooseIntentBean>>(ExamAddress.GET_USER_EXAM_INTENT).execute(
            object : SimpleJsonCallback<PublicBean<ChooseIntentBean>, NetScreen>(screen) {
                override fun onResult(result: PublicBean<ChooseIntentBean>) { this@NetCallbacksTest.result = result }
                // afterError is the hook the HTTP 404 must reach.
                override fun afterError() { afterError = true }
            })

        awaitNetwork()
        assertTrue(afterError && errorPageShown(screen))
        assertNull(result)
    }

    @Test
    fun netCallBacksShowTheNetErrorToastWhenTheServerIsUnreachable() {
        // Closing the server first makes the connection itself fail.
        server.close()
        OkGo.post<Model<TeacherIdsBean>>(Address.URL_GET_TEACHER_IDS).execute(object : NetCallBacks<Model<TeacherIdsBean>>() {
            override fun onResult(result: Model<TeacherIdsBean>) { this@NetCallbacksTest.result = result }
            override fun onFinish() { finished = true }
        })

        awaitNetwork()
        assertTrue(finished)
        assertNull(result)
        // Only the plain Tip.NET_ERROR text is checked, so the toast is a standard text toast.
        assertEquals(Tip.NET_ERROR, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun netCallBacksTreatAJsonNullBodyAsAnError() {
        // A JSON literal null parses to no object. NetCallBacks must route it to onError rather
        // than hand null to onResult.
        server.answer("/app/userTeaRecruit", "null")
        var error: Response<Model<TeacherIdsBean>>? = null
        OkGo.post<Model<TeacherIdsBean>>(Address.URL_GET_TEACHER_IDS).execute(object : NetCallBacks<Model<TeacherIdsBean>>() {
            override fun onResult(result: Model<TeacherIdsBean>) { this@NetCallbacksTest.result = result }
            // The override records the response and still calls super, whose net error toast is
            // checked below.
            override fun onError(response: Response<Model<TeacherIdsBean>>?) { error = response; super.onError(response) }
        })

        awaitNetwork()
        assertTrue(error != null)
        assertNull(result)
        assertEquals(Tip.NET_ERROR, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loaderCallBacksShowTheLoaderWhileTheRequestRunsAndParseTheBody() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        server.answer("/app/userTeaRecruit", """{"success":true,"entity":{"userList":[{"id":42,"nickname":"t"}]}}""")
        OkGo.post<Model<TeacherIdsBean>>(Address.URL_GET_TEACHER_IDS).execute(object : LoaderNetCallBacks<Model<TeacherIdsBean>>(screen, true) {
            override fun onResult(result: Model<TeacherIdsBean>) { this@NetCallbacksTest.result = result }
            // Calling super keeps the base class's own finish step, and the last assertion shows
            // the loader is closed by then.
            override fun onFinish() { super.onFinish(); finished = true }
        })

        // The loader is already the latest dialog before any reply, so it is shown when execute is
        // called.
        val loader = ShadowDialog.getLatestDialog() as ZHLoadingDialog
        assertTrue(loader.isShowing)
        awaitNetwork()
        assertTrue(finished)
        // The teacher list's one entry has id 42.
        assertEquals(42, (result as Model<TeacherIdsBean>).entity.userList[0].id)
        assertFalse(loader.isShowing)
    }
}
