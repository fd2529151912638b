/*
 * Runs WssRobotActivity and WssRobotVideoActivity against a StandInServer that answers the chat
 * WebSocket with scripted frames. Each test starts an activity from a plain caller, waits for
 * WsManager to report CONNECTED, and then acts on the screen. It checks the chat bubbles, the JSON
 * the app sent over the socket, toasts or the HTTP request log. WsManager's connection is shared
 * state outside the activity, so it is closed after every test before the server stops. Socket
 * traffic runs off the main thread, so waitFor alternates real sleeps with idling the main looper
 * until a condition holds or ten seconds pass.
 */
package com.elvilio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** A question typed to the AI robot goes over its WebSocket and the streamed reply fills one robot bubble. */
@RunWith(RobolectricTestRunner::class)
class WssRobotTest : AppTest() {

    private val server = StandInServer()

    @Before
    fun startServer() {
        // Two frames: the first has an empty finish_reason, so the reply is still streaming, and
        // the second ends with "stop"; their contents joined make the one robot bubble expected.
        server.answerSocket("/websocket/chatsocket/long",
                """[{"message":{"content":"多做"},"finish_reason":""}]""",
                """[{"message":{"content":"模拟练习"},"finish_reason":"stop"}]""")
        server.start()
    }

    @After
    fun stopServer() {
        // Closed before the server shuts down, so no connection outlives this test into the next.
        WsManager.closeWebSocket()
        server.close()
    }

    private fun robot(): WssRobotActivity {
        // The caller (the course tab's robot button) starts it from its activity.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WssRobotActivity.startAction(caller, true)
        val intent: Intent = shadowOf(caller).nextStartedActivity
        val robot = Robolectric.buildActivity(WssRobotActivity::class.java, intent).setup().get()
        // robot() returns only once connected, so any send afterwards goes over a live socket.
        waitFor { WsManager.getConnectStatus() == ConnectionStatus.CONNECTED }
        return robot
    }

    private fun waitFor(condition: () -> Boolean) {
        // A ten-second wall-clock deadline; the loop exits early once the condition holds.
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            // The sleep gives network threads real time, then idleFor runs main-looper tasks due
            // within the next 100 ms of scheduler time.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // Rechecked after the loop, so a timeout fails the test here rather than at a later, less
        // clear assertion.
        assertTrue(condition())
    }

    @Test
    fun aQuestionIsAnsweredOverTheSocket() {
        val robot = robot()
        robot.findViewById<EditText>(R.id.et_textMultiLine).setText("面试怎么准备")
        robot.findViewById<LinearLayout>(R.id.tv_send).performClick()

        // done turning true marks the streamed reply as finished.
        waitFor { robot.currentMess?.done == true }
        // Two more seconds of scheduler time run any main-looper tasks still queued for the reply
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val list = robot.findViewById<RecyclerView>(R.id.rv_msg).apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        // The last adapter item is left out; every other row shows either its receive layout
        // (robot) or its send layout (user).
        val bubbles = (0 until list.adapter!!.itemCount - 1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }.map {
            if (it.findViewById<View>(R.id.lin_receive).visibility == View.VISIBLE) "robot: " + it.findViewById<TextView>(R.id.tv_receive_content).text
            else "user: " + it.findViewById<TextView>(R.id.tv_send_content).text
        }
        // The two streamed pieces "多做" and "模拟练习" join into one bubble rather than two.
        assertEquals(listOf("user: 面试怎么准备", "robot: 多做模拟练习"), bubbles)
        // single() also asserts that exactly one message went over the socket.
        val sent = JSONObject(server.socketMessages().single())
        assertEquals("面试怎么准备", sent.getString("content"))
        // The message carries fileKey alongside content, and "fileid0" is expected for it here.
        assertEquals("fileid0", sent.getString("fileKey"))
        // The socket opens with an HTTP request on its own path, which the server logs first.
        assertTrue(server.requests().first().path == "/websocket/chatsocket/long")
    }

    @Test
    fun blankInputIsNotSent() {
        val robot = robot()
        robot.findViewById<EditText>(R.id.et_textMultiLine).setText("   ")
        robot.findViewById<LinearLayout>(R.id.tv_send).performClick()

        // Whitespace-only text counts as blank: a toast is shown instead of a send.
        assertEquals("请先输入内容哟~", ShadowToast.getTextOfLatestToast())
        // A short real wait gives any message that was sent time to reach the server before the
        // check.
        Thread.sleep(200)
        assertTrue(server.socketMessages().isEmpty())
    }

    @Test
    fun aDeletedDocumentIsReportedAndNotUploaded() {
        // A device with shared storage, whose system chooser takes the pick; Robolectric has neither.
        ShadowEnvironment.addExternalDir("sdcard")
        // The resolve entry makes the chooser intent resolvable, so the app's pick request is
        // recorded rather than failing.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "ChooserActivity" } })
        val robot = robot()
        // Granting these permissions lets the permission checks pass, so the taps reach the file
        // picker.
        shadowOf(robot.application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        robot.findViewById<LinearLayout>(R.id.img_file).performClick()
        // The document option sits in the dialog that the file button opens.
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.lin_file).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The picked document was deleted before the app reads it.
        val deleted = FileProvider.getUriForFile(robot, "com.cylavia.academy.fileprovider", File(robot.getExternalFilesDir(null), "讲义.pdf"))
        // The result is fed back to the request the app started, with a FileProvider URI for a
        // file that was never created.
        shadowOf(robot).receiveResult(shadowOf(robot).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(deleted))

        // The failed read is shown as a toast, and the upload endpoint is never called.
        assertEquals("失败了，请稍后重试~", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests().none { it.path == "/chathttp/tongyi/ufile" })
    }

    @Test
    fun aStalledLessonSummaryCanBeLeftForANewTalk() {
        // One frame with an empty finish_reason and no closing frame, so the lesson summary never
        // finishes.
        server.answerSocket("/websocket/chatsocket/long", """[{"message":{"content":"本节讲申论"},"finish_reason":""}]""")
        // The lesson's document address points back at the StandInServer, which serves this text.
        server.answer("/doc/lesson1", "第一节讲义")
        server.answer("/chathttp/tongyi/ufile", """{"id":"7","filename":"temp.txt","status":"processed"}""")
        // The course screen's AI button opens the lesson's robot with the lesson's document address.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WssRobotVideoActivity.startAction(caller, server.url() + "/doc/lesson1", "第一节")
        val video = Robolectric.buildActivity(WssRobotVideoActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The streamed summary shows in tv_video while the reply is still open.
        waitFor { video.findViewById<TextView>(R.id.tv_video).text.toString() == "本节讲申论" }

        // A new talk is begun mid-summary, and the test then waits for the socket to be connected
        // again before typing.
        video.findViewById<ImageView>(R.id.tv_new_msg).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { WsManager.getConnectStatus() == ConnectionStatus.CONNECTED }
        video.findViewById<EditText>(R.id.et_input).setText("重点是什么")
        video.findViewById<LinearLayout>(R.id.tv_send).performClick()
        // The typed question must be the second socket message, so it is sent even though the
        // summary never finished.
        waitFor { server.socketMessages().size == 2 }
        assertEquals("重点是什么", JSONObject(server.socketMessages()[1]).getString("content"))
    }
}
