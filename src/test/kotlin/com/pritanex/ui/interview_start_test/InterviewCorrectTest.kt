package com.pritanex.ui.interview_start_test

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.dialog.SubmitPaperDialog
import com.pritanex.utils.SpUtils
import com.pritanex.view.InterviewTestAnswerView
import com.pritanex.view.test_bottom_drawer_view.TestBottomDrawerView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The teacher's interview correction screen, opened the way the "interviewCorrect" hand-over (mode 24) opens it. */
@RunWith(RobolectricTestRunner::class)
class InterviewCorrectTest : AppTest() {
    private val server = StandInServer()
    /**
     * The default paper has one big question holding one question, with one small question of
     * smallMainType 6 and no material.
     */
    private val paper = """{"success":true,"entity":{"examV2PaperMain":{"id":900,"paperMainName":"面试一","examV2BigQuestionMainList":[{"id":1,
        "examV2QuestionMainList":[{"id":2,"examV2SmallQuestionMainList":[{"id":3,"smallMainType":6,"smallMainName":"谈谈你的看法"}]}]}]}}}"""

    /**
     * Runs before each test: it starts the server, stores user 7 and answers the correction load
     * path with the default paper. A test that answers that path again before opening gets its own
     * paper instead.
     */
    @Before
    fun start() { server.start(); SpUtils.putUserId(7); server.answer("/app/v2/correctionPapermain/getCorrectionPaperMainAndAllQuestion", paper) }

    @After
    fun stop() = server.close()

    /**
     * Builds the screen through its whole start-up from the given intent and then waits for its
     * network calls, so the paper load is recorded and answered before the caller checks anything.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(DaiLiTwoActivity::class.java, intent).setup().get().also { awaitNetwork() }

    /** A teacher opens a student's answer for correction; sending with no recorded comments asks to correct first and uploads nothing. */
    @Test
    fun teacherMustCommentBeforeSending() {
        // Opens the correction mode for correction 31 of paper 900, for student 12, with the
        // correction not yet finished.
        val screen = open(Intent(app, DaiLiTwoActivity::class.java).putExtra("mode", DaiLiTwoActivity.MODE_INTERVIEWT_PG).putExtra("correctId", 31)
            .putExtra("paperId", 900).putExtra("moduleId", 5).putExtra("studentUserId", 12).putExtra("correctFinish", false))
        // The load sends the paperId extra as id and the correctId extra as correctId, so the
        // expected values are 900 and 31.
        val load = server.request("/app/v2/correctionPapermain/getCorrectionPaperMainAndAllQuestion")!!.form
        assertEquals(listOf("900", "31"), listOf(load["id"], load["correctId"]))
        val send = screen.findViewById<TextView>(R.id.tv_submit_paper)
        assertEquals("发送", send.text.toString())
        // With no comment recorded, tapping send shows the submit dialog. No request to any path
        // containing "upload" reaches the server.
        send.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is SubmitPaperDialog)
        assertNull(server.requests().firstOrNull { it.path.contains("upload") })
    }

    /** The teacher sends from the first page of a paper whose material question sits two pages on, not loaded yet: it asks to correct first. */
    @Test
    fun teacherSendsBeforeMaterialPageLoads() {
        // Three small questions over two questions: ids 3 and 4 sit in a question without
        // material, and id 6 sits in a question with material. The send below happens while only
        // the first page has been shown.
        server.answer("/app/v2/correctionPapermain/getCorrectionPaperMainAndAllQuestion", """{"success":true,"entity":{"examV2PaperMain":{"id":900,"paperMainName":"面试一",
            "examV2BigQuestionMainList":[{"id":1,"examV2QuestionMainList":[{"id":2,"examV2SmallQuestionMainList":[{"id":3,"smallMainType":6,"smallMainName":"一"},{"id":4,"smallMainType":6,"smallMainName":"二"}]},
            {"id":5,"examV2QuestionMaterialList":[{"questionMateriaContent":"材料"}],"examV2SmallQuestionMainList":[{"id":6,"smallMainType":6,"smallMainQuestionContent":"三"}]}]}]}}}""")
        val screen = open(Intent(app, DaiLiTwoActivity::class.java).putExtra("mode", DaiLiTwoActivity.MODE_INTERVIEWT_PG).putExtra("correctId", 31)
            .putExtra("paperId", 900).putExtra("moduleId", 5).putExtra("studentUserId", 12).putExtra("correctFinish", false))
        screen.findViewById<TextView>(R.id.tv_submit_paper).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is SubmitPaperDialog)
    }

    /** The teacher plays a student's recorded answer on a material page, pauses it and taps it again: it plays on. */
    @Test
    fun aPausedAnswerPlaysOnWhenTappedAgain() {
        // Ten seconds of silent audio: 160,000 zero bytes of 16-bit mono samples at 8,000 Hz,
        // which is 16,000 bytes a second.
        val pcm = ByteArray(160_000)
        // A standard 44-byte WAV header. The RIFF size is 36 plus the data size, and the 16-byte
        // fmt chunk gives PCM format 1, one channel, 8,000 Hz, 16,000 bytes a second and 2-byte
        // frames of 16 bits. The data chunk with the samples follows.
        val wav = Buffer().writeUtf8("RIFF").writeIntLe(36 + pcm.size).writeUtf8("WAVEfmt ").writeIntLe(16)
            .writeShortLe(1).writeShortLe(1).writeIntLe(8000).writeIntLe(16000).writeShortLe(2).writeShortLe(16)
            .writeUtf8("data").writeIntLe(pcm.size).write(pcm)
        val audio = MockWebServer()
        // Each fetch of the file uses up one queued response, so five copies are queued. Each copy
        // is a clone because reading an okio Buffer drains it. At 16,000 bytes a second, the
        // 160,044-byte file takes about ten seconds to arrive, so it is still streaming while the
        // taps below pause and resume it.
        repeat(5) { audio.enqueue(MockResponse().setHeader("Content-Type", "audio/wav").setBody(wav.clone()).throttleBody(16_000, 1, TimeUnit.SECONDS)) }
        try {
            // The student's record has type 1, and its answer is the local server's URL, on a
            // question that carries material.
            server.answer("/app/v2/correctionPapermain/getCorrectionPaperMainAndAllQuestion", """{"success":true,"entity":{"examV2PaperMain":{"id":900,"paperMainName":"面试一",
                "examV2BigQuestionMainList":[{"id":1,"examV2QuestionMainList":[{"id":2,"examV2QuestionMaterialList":[{"questionMateriaContent":"材料"}],
                "examV2SmallQuestionMainList":[{"id":3,"smallMainType":6,"smallMainQuestionContent":"谈谈你的看法","studentSubmitRecord":{"type":1,"answer":"${audio.url("/a.wav")}"}}]}]}]}}}""")
            val answer = open(Intent(app, DaiLiTwoActivity::class.java).putExtra("mode", DaiLiTwoActivity.MODE_INTERVIEWT_PG).putExtra("correctId", 31)
                .putExtra("paperId", 900).putExtra("moduleId", 5).putExtra("studentUserId", 12).putExtra("correctFinish", false))
                .findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            // Taps the recorded-audio view once, then polls up to 250 times, about five seconds in
            // all. Each round sleeps 20 ms of real time for the player's threads and advances the
            // main looper by 20 ms. If the state never comes, the function returns quietly and
            // only the final assertion fails.
            fun tapUntil(state: String) {
                answer.mAudioRecordSuccessView.performClick()
                for (i in 0 until 250) {
                    if (answer.currentState() == state) return
                    Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                }
            }

            // The first tap plays and the second pauses back to ready. The third tap must resume
            // playback rather than leave the view in ready.
            tapUntil(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_PLAYING)
            tapUntil(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
            tapUntil(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_PLAYING)
            assertEquals("the answer plays on", InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_PLAYING, answer.currentState())
        } finally {
            // Shuts the local server down even when an assertion fails, so its port and threads
            // don't outlive the test.
            audio.shutdown()
        }
    }

    /** The student's recorded answer lies on the audio host: the teacher's screen reads its length off the main thread, so it never waits on that host, and shows it. */
    @Test
    fun aRemoteAnswersLengthIsReadOffTheMainThread() {
        // A thread-safe list, because the provider can be called from a player thread while the
        // test reads the list.
        val probedOnMain = CopyOnWriteArrayList<Boolean>()
        // Every probe records whether it ran on the main looper and reports a 95,000 ms duration.
        // That duration shows as 01:35, since 95 s is 1 min 35 s.
        ShadowMediaPlayer.setMediaInfoProvider { probedOnMain += Looper.myLooper() == Looper.getMainLooper(); ShadowMediaPlayer.MediaInfo(95_000, 0) }
        server.answer("/app/v2/correctionPapermain/getCorrectionPaperMainAndAllQuestion", """{"success":true,"entity":{"examV2PaperMain":{"id":900,"paperMainName":"面试一",
            "examV2BigQuestionMainList":[{"id":1,"examV2QuestionMainList":[{"id":2,"examV2QuestionMaterialList":[{"questionMateriaContent":"材料"}],
            "examV2SmallQuestionMainList":[{"id":3,"smallMainType":6,"smallMainQuestionContent":"谈谈你的看法","studentSubmitRecord":{"type":1,"answer":"https://static.learning.example/a.mp3"}}]}]}]}}}""")
        val time = open(Intent(app, DaiLiTwoActivity::class.java).putExtra("mode", DaiLiTwoActivity.MODE_INTERVIEWT_PG).putExtra("correctId", 31)
            .putExtra("paperId", 900).putExtra("moduleId", 5).putExtra("studentUserId", 12).putExtra("correctFinish", false))
            .findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).findViewById<TextView>(R.id.tv_voice_time)
        // Waits up to 250 rounds, each sleeping 20 ms of real time and running the main looper's
        // due tasks, until the length read elsewhere is posted to the view.
        for (i in 0 until 250) {
            if (time.text.toString() == "01:35") break
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("01:35", time.text.toString())
        // Passes only if at least one probe happened and none of them ran on the main thread.
        assertTrue("probed, never on the main thread", probedOnMain.isNotEmpty() && true !in probedOnMain)
    }

    /** A student opens an interview paper whose one question has material: the material page shows its question in the drawer. */
    @Test
    fun studentOpensMaterialPage() {
        val screen = openMaterialPaper()
        val drawer = screen.findViewById<TestBottomDrawerView>(R.id.bdv_question)
        // A paper with one material question shows index 1 of 1.
        assertEquals("1 / 1", drawer.findViewById<TextView>(R.id.tv_question_index).text.toString())
    }

    /** A student on a material question, recording nothing, submits: the paper goes on to the correction count check. */
    @Test
    fun studentSubmitsFromMaterialPage() {
        // The submit goes on to ask the correction count, and the check below is that it asks with
        // user 7.
        server.answer("/app/interviewQst/getUserCorrectionNum", """{"success":true,"entity":{"correctionNum":1}}""")
        openMaterialPaper().findViewById<TextView>(R.id.tv_submit_paper).performClick()
        awaitNetwork()
        assertEquals("7", server.request("/app/interviewQst/getUserCorrectionNum")?.form?.get("userId"))
    }

    /**
     * Opens the student test mode with moduleId 5 and a one-question paper whose question has
     * material. The paper is answered on the paper-creation path that this mode loads.
     */
    private fun openMaterialPaper(): Activity {
        server.answer("/app/v2/correctionPapermain/interviewQuestionCreatePapers", """{"success":true,"entity":{"examV2PaperMain":{"id":901,"paperMainName":"面试二",
            "examV2BigQuestionMainList":[{"id":1,"examV2QuestionMainList":[{"id":2,"examV2QuestionMaterialList":[{"questionMateriaContent":"材料"}],
            "examV2SmallQuestionMainList":[{"id":3,"smallMainType":6,"smallMainQuestionContent":"谈谈你的看法"}]}]}]}}}""")
        return open(Intent(app, DaiLiTwoActivity::class.java).putExtra("mode", DaiLiTwoActivity.MODE_INTERVIEWT_TEST).putExtra("moduleId", 5))
    }
}
