package com.cylavia.module.mine

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylavia.academy.R
import com.cylavia.module.mine.activity.clockin.AudioResultView
import com.cylavia.module.mine.activity.clockin.ClockDetailActivity
import com.cylavia.module.mine.activity.clockin.EveryDayClockImgActivity
import com.cylavia.module.mine.activity.clockin.MyClockInActivity
import com.cylavia.module.mine.activity.clockin.TaskRecordActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.pritanex.utils.SpUtils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Collections
import java.util.concurrent.TimeUnit

/** My clock-in courses list, and a course opens its detail on today's tasks. */
@RunWith(RobolectricTestRunner::class)
class ClockInTest : AppTest() {
    private val server = StandInServer()

    /** Serves any path as ten seconds of silence (WAV) at play speed; [fetched] lists the paths asked. */
    private val fetched = Collections.synchronizedList(mutableListOf<String>())
    private val audio = MockWebServer().apply {
        // 160 000 bytes of silent 16-bit mono samples at 8000 Hz make 80 000 samples, which is 10
        // seconds of audio.
        val pcm = ByteArray(160_000)
        // A standard 44-byte WAV header: the RIFF size is 36 plus the data, followed by a 16-byte
        // PCM fmt chunk (format 1, 1 channel, 8000 Hz, 16 000 bytes a second, 2-byte frames, 16
        // bits) and then the data chunk.
        val wav = Buffer().writeUtf8("RIFF").writeIntLe(36 + pcm.size).writeUtf8("WAVEfmt ").writeIntLe(16)
            .writeShortLe(1).writeShortLe(1).writeIntLe(8000).writeIntLe(16000).writeShortLe(2).writeShortLe(16)
            .writeUtf8("data").writeIntLe(pcm.size).write(pcm)
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Dispatch runs on the server's own thread, which is why fetched is a synchronized
                // list.
                fetched.add(request.path!!)
                // The buffer is cloned because sending a Buffer consumes it. Throttling to 16 000
                // bytes a second delivers the audio no faster than it plays.
                return MockResponse().setHeader("Content-Type", "audio/wav").setBody(wav.clone()).throttleBody(16_000, 1, TimeUnit.SECONDS)
            }
        }
    }

    @Before
    fun start() {
        server.start()
        // User id 7 is sent as fkClockUserId on every clock request.
        SpUtils.putUserId(7)
    }

    @After
    fun stop() {
        server.close()
        audio.shutdown()
    }

    @Test
    fun aCourseOpensItsTodayTasks() {
        server.answer("/app/clock/getMyCourseList", """{"success":true,"entity":{"clockCourseList":[
            {"id":240,"courseName":"Daily essay","joinTime":"2024-02-01","taskTypes":"1,3","completedNumToday":"1","taskNumToday":"2"}]}}""")
            .answer("/app/clock/getClockCourseDetails", """{"success":true,"entity":{"clockCourse":{"id":240,"courseName":"Daily essay",
                "clockTaskListList":[{"taskAttributeName":"专项测评","noCompleteNum":"2"}]}}}""")
        val mine = Robolectric.buildActivity(MyClockInActivity::class.java).setup().get()
        awaitNetwork()
        assertEquals("7", server.request("/app/clock/getMyCourseList")!!.form["fkClockUserId"])
        val list = mine.findViewById<PullToRefreshRecyclerView>(R.id.rv_my_clock_in).recyclerView
        // The list is measured unbounded and laid out 2000 pixels tall, which binds the first row
        // so its view holder can be found.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Daily essay", row.findViewById<TextView>(R.id.tv_course_name).text.toString())

        row.performClick()
        val detail = Robolectric.buildActivity(ClockDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("今日待做", detail.findViewById<TextView>(R.id.tv_type1).text.toString())
        assertEquals("Daily essay", detail.findViewById<TextView>(R.id.tv_detail_name).text.toString())
        // The single task group reads as its name followed by its noCompleteNum of 2.
        assertEquals("专项测评待完成2项", detail.findViewById<View>(R.id.recy_task_list).shownWords())
        assertEquals("the task list leaves room for today's tasks", "今日暂无任务查看全部任务", detail.findViewById<View>(R.id.framelayout).shownWords())
        val sent = server.request("/app/clock/getClockCourseDetails")!!.form
        // The details request must carry exactly these three fields: the user, the course id 240
        // and type 1.
        assertEquals(mapOf("fkClockUserId" to "7", "id" to "240", "type" to "1"), sent)
    }

    /** An unfinished video task without a start date opens its video once the server lets it start. */
    @Test
    fun anUnfinishedVideoTaskWithoutADateOpensItsVideo() {
        server.answer("/app/clock/getMyCourseList", """{"success":true,"entity":{"clockCourseList":[
            {"id":240,"courseName":"Daily essay","joinTime":"2024-02-01","taskTypes":"1,3","completedNumToday":"0","taskNumToday":"1"}]}}""")
            .answer("/app/clock/getClockCourseDetails", """{"success":true,"entity":{"clockCourse":{"id":240,"courseName":"Daily essay"},
                "taskList":[{"id":"7","subtaskName":"Day one","subtaskType":"0","completeStatus":"0","videoUrl":"v7","courseVideoType":"4"}]}}""")
            .answer("/app/clock/checkTaskDo", """{"success":true,"entity":{"flag":1}}""")
        val (detail, tasks) = openTodayTasks()
        tasks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitNetwork()

        assertEquals(VodVideoActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    /** Opens my clock-in course and its detail on today's tasks, laid out. */
    private fun openTodayTasks(): Pair<ClockDetailActivity, RecyclerView> {
        val mine = Robolectric.buildActivity(MyClockInActivity::class.java).setup().get()
        awaitNetwork()
        val list = mine.findViewById<PullToRefreshRecyclerView>(R.id.rv_my_clock_in).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(ClockDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        awaitNetwork()
        val tasks = detail.findViewById<RecyclerView>(R.id.recy_today_task)
        // The task list is laid out so its rows are bound and can be tapped by position.
        tasks.measure(0, 0); tasks.layout(0, 0, 1000, 2000)
        return detail to tasks
    }

    /** An image task's clock-in records: a refresh that finds none empties the list. */
    @Test
    fun aRefreshWithNoRecordsEmptiesTheImageTaskRecords() {
        server.answer("/app/clock/getMyCourseList", """{"success":true,"entity":{"clockCourseList":[
            {"id":240,"courseName":"Daily essay","joinTime":"2024-02-01","taskTypes":"1,3","completedNumToday":"1","taskNumToday":"1"}]}}""")
            .answer("/app/clock/getClockCourseDetails", """{"success":true,"entity":{"clockCourse":{"id":240,"courseName":"Daily essay"},
                "taskList":[{"id":"7","subtaskName":"Day one","subtaskType":"2","completeStatus":"1","fkClockCourseId":"240","fkClockTaskListId":"9"}]}}""")
            .answer("/app/clock/getTaskClockRecordList", """{"success":true,"entity":{"clockTaskCompleteDetailList":[
                {"id":"1","nickname":"Ann","completeTime":"2024-02-01 08:00","content3":"done"}]}}""")
        val (detail, tasks) = openTodayTasks()
        // The image task's records are opened by the row's finish button, not by the row itself.
        tasks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_task_finish).performClick()
        val records = Robolectric.buildActivity(EveryDayClockImgActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = records.findViewById<PullToRefreshRecyclerView>(R.id.recy_every_day_record)
        assertEquals(1, list.adapter!!.itemCount)

        server.answer("/app/clock/getTaskClockRecordList", """{"success":true,"entity":{"clockTaskCompleteDetailList":[]}}""")
        // The refresh listener is read through reflection from SwipeRefreshLayout's private
        // mListener field, so the test can call it as a pull would; the field name must match the
        // SwipeRefreshLayout version in use.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(list) as SwipeRefreshLayout.OnRefreshListener
        // The refreshing flag is set first, as a pull sets it before the listener runs.
        list.isRefreshing = true; pull.onRefresh(); awaitNetwork()
        assertEquals("该任务暂无人打卡", records.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals("the list no longer shows the old record", 0, list.adapter!!.itemCount)
    }

    /** Opens the records of an image task whose answers are recordings at these paths of [audio], laid out. */
    private fun openRecordedAnswers(vararg paths: String): RecyclerView {
        // Record i is by N followed by i, and its content2 points at the i-th path on audio.
        val records = paths.mapIndexed { i, path ->
            """{"id":"$i","nickname":"N$i","completeTime":"2024-02-01 08:00","content2":"${audio.url(path)}"}""" }
        server.answer("/app/clock/getMyCourseList", """{"success":true,"entity":{"clockCourseList":[
            {"id":240,"courseName":"Daily essay","joinTime":"2024-02-01","taskTypes":"1,3","completedNumToday":"1","taskNumToday":"1"}]}}""")
            .answer("/app/clock/getClockCourseDetails", """{"success":true,"entity":{"clockCourse":{"id":240,"courseName":"Daily essay"},
                "taskList":[{"id":"7","subtaskName":"Day one","subtaskType":"2","completeStatus":"1","fkClockCourseId":"240","fkClockTaskListId":"9"}]}}""")
            .answer("/app/clock/getTaskClockRecordList", """{"success":true,"entity":{"clockTaskCompleteDetailList":$records}}""")
        val (detail, tasks) = openTodayTasks()
        tasks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_task_finish).performClick()
        val screen = Robolectric.buildActivity(EveryDayClockImgActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.recy_every_day_record).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list
    }

    /**
     * This is the answer's audio view in a bound row; the row must already be laid out, or the
     * lookup fails.
     */
    private fun RecyclerView.answer(row: Int) = findViewHolderForAdapterPosition(row)!!.itemView.findViewById<AudioResultView>(R.id.audio_view)

    private fun RecyclerView.shownTime(row: Int) = answer(row).findViewById<TextView>(R.id.tv_voice_time).text.toString()

    /** Lets the players run (up to 5 s) until [done]. */
    private fun playUntil(done: () -> Boolean) {
        // 250 rounds of 20 ms make the 5 seconds. Each round sleeps for real time so the players'
        // threads and the audio stream move on, then advances the paused main looper by the same
        // 20 ms so its timed posts run. When time runs out the loop returns without failing, and
        // the assertions after it catch that.
        for (i in 0 until 250) {
            if (done()) return
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Recorded answers to an image task: tapping another one while one plays plays that one. */
    @Test
    fun tappingAnotherRecordingWhileOnePlaysPlaysIt() {
        val list = openRecordedAnswers("/a.wav", "/b.wav")
        list.answer(0).mAudioRecordSuccessView.performClick()
        // The first answer counts as playing once its time shows one second.
        playUntil { list.shownTime(0) == "00:01''" }
        // The fetch count before the tap, so the next wait can see a new request for b.wav.
        val asked = fetched.count { it == "/b.wav" }
        list.answer(1).mAudioRecordSuccessView.performClick()
        playUntil { fetched.count { it == "/b.wav" } > asked }
        assertEquals("the second answer is fetched to play", asked + 1, fetched.count { it == "/b.wav" })
        // Playing the second answer sets the first back to ready.
        assertEquals(AudioResultView.STATE_AUDIO_RECORD_SUCCESS_READY, list.answer(0).currentState())
        assertEquals(AudioResultView.STATE_AUDIO_RECORD_SUCCESS_PLAYING, list.answer(1).currentState())
    }

    /** A recorded answer paused and tapped again plays on. */
    @Test
    fun aPausedRecordingPlaysOnWhenTappedAgain() {
        val list = openRecordedAnswers("/a.wav")
        list.answer(0).mAudioRecordSuccessView.performClick()
        playUntil { list.shownTime(0) == "00:01''" }
        // A tap on the playing answer pauses it, and the view reports this as the ready state.
        list.answer(0).mAudioRecordSuccessView.performClick()
        assertEquals(AudioResultView.STATE_AUDIO_RECORD_SUCCESS_READY, list.answer(0).currentState())
        list.answer(0).mAudioRecordSuccessView.performClick()
        playUntil { list.shownTime(0) == "00:02''" }
        assertEquals("the time goes on from the pause", "00:02''", list.shownTime(0))
        assertEquals(AudioResultView.STATE_AUDIO_RECORD_SUCCESS_PLAYING, list.answer(0).currentState())
    }

    /** My clock-in record: a recorded answer paused and tapped again plays on. */
    @Test
    fun aPausedRecordingInMyRecordPlaysOnWhenTappedAgain() {
        server.answer("/app/clock/getMyCourseList", """{"success":true,"entity":{"clockCourseList":[
            {"id":240,"courseName":"Daily essay","joinTime":"2024-02-01","taskTypes":"1,3","completedNumToday":"1","taskNumToday":"1"}]}}""")
            .answer("/app/clock/getClockCourseDetails", """{"success":true,"entity":{"clockCourse":{"id":240,"courseName":"Daily essay"}}}""")
            .answer("/app/clock/getClockRecordList", """{"success":true,"entity":{"clockCourse":{"id":240,"courseName":"Daily essay"},
                "clockRecordList":[{"id":"1","taskType":"2","nickname":"Me","completeTime":"2024-02-01 08:00:00","content2":"${audio.url("/a.wav")}"}]}}""")
        val (detail, _) = openTodayTasks()
        // img_me_lm1 opens the user's own clock-in record.
        detail.findViewById<View>(R.id.img_me_lm1).performClick()
        val record = Robolectric.buildActivity(TaskRecordActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = record.findViewById<PullToRefreshRecyclerView>(R.id.rv_task_record).recyclerView
        // The state is read from the activity's presenter rather than from the row's view, and it
        // is null while there is no presenter.
        fun state() = record.mVoiceRecorderPresenter?.currentState()
        fun tapAnswer() {
            // The list is laid out again before each tap so the row at position 1 is bound and
            // current.
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.answer(1).mAudioRecordSuccessView.performClick()
        }

        tapAnswer()
        playUntil { state() == VoiceRecorderPresenter.STATE_PLAYING }
        tapAnswer()
        // A tap while the answer plays pauses it.
        assertEquals(VoiceRecorderPresenter.STATE_PAUSE, state())
        tapAnswer()
        assertEquals("the answer plays on", VoiceRecorderPresenter.STATE_PLAYING, state())
    }
}
