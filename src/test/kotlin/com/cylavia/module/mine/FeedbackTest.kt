/*
 * Writes a small PNG to the cache, fills in the feedback text, picks a category and hands the
 * picture back as an image picker result, then submits. Submitting uploads the picture first and
 * only then posts the feedback, so the test waits for the second request before reading either
 * one. The post must carry four things: the text, the category value of the chosen radio button,
 * the address built from the upload answer and the phone stored in start.
 */
package com.cylavia.module.mine

import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.OpinionFeedbackActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.pritanex.utils.SpUtils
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
import java.io.File

/** Feedback with a picked screenshot uploads the picture, then sends text, category and picture url. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        SpUtils.putUserPhone("13800000001")
        // The upload answer is a bare path, not JSON. The form later sends it as feedbackPicture
        // with a host in front.
        server.answer("/goswf", "/fb/shot.png").answer("/app/feedback/add", """{"success":true}""")
    }

    @After
    fun stop() = server.close()

    @Test
    fun feedbackWithAScreenshotIsSent() {
        val shot = File(app.cacheDir, "shot.png")
        // A 20 by 20 bitmap compressed as PNG gives a real image file at the path the picker
        // result will name.
        shot.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = Robolectric.buildActivity(OpinionFeedbackActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.tv_feed_back_content).setText("video stalls")
        assertEquals("使用问题", screen.findViewById<android.widget.RadioButton>(R.id.rb_type_2).shownWords())
        screen.findViewById<android.widget.RadioButton>(R.id.rb_type_2).performClick()

        val grid = screen.findViewById<RecyclerView>(R.id.rv_images)
        grid.measure(0, 0); grid.layout(0, 0, 900, 300)
        // The first cell of the picture grid opens a selection dialog. Its list item at position 1
        // starts an activity for result, which the next lines read back.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_select_dialog).performItemClick(null, 1, 1)
        val picker = shadowOf(screen).nextStartedActivityForResult
        val picked = arrayListOf(ImageItem().apply { path = shot.path; name = "shot.png" })
        // receiveResult delivers the picked list to the screen as the picker's result, with
        // RESULT_CODE_ITEMS and the item list under extra_result_items.
        shadowOf(screen).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra("extra_result_items", picked))

        assertEquals("提交", screen.findViewById<TextView>(R.id.tv_feed_back_confirm).shownWords())
        screen.findViewById<TextView>(R.id.tv_feed_back_confirm).performClick()
        val end = System.currentTimeMillis() + 5000
        // The post goes out only after the upload answer returns, so one awaitNetwork may not be
        // enough. This polls for up to 5000 ms and stops as soon as the post is recorded.
        while (server.request("/app/feedback/add") == null && System.currentTimeMillis() < end) awaitNetwork()
        awaitNetwork()
        // The upload body names the file shot_zip.png, derived from the picked name shot.png.
        assertTrue(server.request("/goswf")!!.body.contains("shot_zip.png"))
        val sent = server.request("/app/feedback/add")!!.form
        assertEquals("video stalls", sent["userFeedback.content"])
        // Tapping rb_type_2 makes the category sent "1".
        assertEquals("1", sent["feedbackCategory"])
        assertEquals("https://static.images-host.example/fb/shot.png", sent["feedbackPicture"])
        assertEquals("13800000001", sent["contact"])
        assertTrue(screen.isFinishing)
    }
}
