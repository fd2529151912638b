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
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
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

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
    }

    @After
    fun stop() = server.close()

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
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Daily essay", row.findViewById<TextView>(R.id.tv_course_name).text.toString())

        row.performClick()
        val detail = Robolectric.buildActivity(ClockDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        awaitNetwork()
        assertEquals("今日待做", detail.findViewById<TextView>(R.id.tv_type1).text.toString())
        assertEquals("Daily essay", detail.findViewById<TextView>(R.id.tv_detail_name).text.toString())
        assertEquals("专项测评待完成2项", detail.findViewById<View>(R.id.recy_task_list).shownWords())
        assertEquals("the task list leaves room for today's tasks", "今日暂无任务查看全部任务", detail.findViewById<View>(R.id.framelayout).shownWords())
        val sent = server.request("/app/clock/getClockCourseDetails")!!.form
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
        val mine = Robolectric.buildActivity(MyClockInActivity::class.java).setup().get()
        awaitNetwork()
        val list = mine.findViewById<PullToRefreshRecyclerView>(R.id.rv_my_clock_in).recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(ClockDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        awaitNetwork()
        val tasks = detail.findViewById<RecyclerView>(R.id.recy_today_task)
        tasks.measure(0, 0); tasks.layout(0, 0, 1000, 2000)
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
        tasks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_task_finish).performClick()
        val records = Robolectric.buildActivity(EveryDayClockImgActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        awaitNetwork()
        val list = records.findViewById<PullToRefreshRecyclerView>(R.id.recy_every_day_record)
        assertEquals(1, list.adapter!!.itemCount)

        server.answer("/app/clock/getTaskClockRecordList", """{"success":true,"entity":{"clockTaskCompleteDetailList":[]}}""")
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(list) as SwipeRefreshLayout.OnRefreshListener
        list.isRefreshing = true; pull.onRefresh(); awaitNetwork()
        assertEquals("该任务暂无人打卡", records.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals("the list no longer shows the old record", 0, list.adapter!!.itemCount)
    }

    /** Recorded answers to an image task: tapping another one while one plays plays that one. */
    @Test
    fun tappingAnotherRecordingWhileOnePlaysPlaysIt() {
        val pcm = ByteArray(160_000)
        val wav = Buffer().writeUtf8("RIFF").writeIntLe(36 + pcm.size).writeUtf8("WAVEfmt ").writeIntLe(16)
            .writeShortLe(1).writeShortLe(1).writeIntLe(8000).writeIntLe(16000).writeShortLe(2).writeShortLe(16)
            .writeUtf8("data").writeIntLe(pcm.size).write(pcm)
        val fetched = Collections.synchronizedList(mutableListOf<String>())
        val audio = MockWebServer()
        audio.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                fetched.add(request.path!!)
                return MockResponse().setHeader("Content-Type", "audio/wav").setBody(wav.clone()).throttleBody(16_000, 1, TimeUnit.SECONDS)
            }
        }
        audio.start()
        try {
            server.answer("/app/clock/getMyCourseList", """{"success":true,"entity":{"clockCourseList":[
                {"id":240,"courseName":"Daily essay","joinTime":"2024-02-01","taskTypes":"1,3","completedNumToday":"1","taskNumToday":"1"}]}}""")
                .answer("/app/clock/getClockCourseDetails", """{"success":true,"entity":{"clockCourse":{"id":240,"courseName":"Daily essay"},
                    "taskList":[{"id":"7","subtaskName":"Day one","subtaskType":"2","completeStatus":"1","fkClockCourseId":"240","fkClockTaskListId":"9"}]}}""")
                .answer("/app/clock/getTaskClockRecordList", """{"success":true,"entity":{"clockTaskCompleteDetailList":[
                    {"id":"1","nickname":"Ann","completeTime":"2024-02-01 08:00","content2":"${audio.url("/a.wav")}"},
                    {"id":"2","nickname":"Bo","completeTime":"2024-02-01 09:00","content2":"${audio.url("/b.wav")}"}]}}""")
            val (detail, tasks) = openTodayTasks()
            tasks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_task_finish).performClick()
            val records = Robolectric.buildActivity(EveryDayClockImgActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
            awaitNetwork()
            val list = records.findViewById<PullToRefreshRecyclerView>(R.id.recy_every_day_record).recyclerView
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            fun answer(row: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<AudioResultView>(R.id.audio_view)
            fun playUntil(done: () -> Boolean) {
                for (i in 0 until 250) {
                    if (done()) return
                    Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                }
            }

            answer(0).mAudioRecordSuccessView.performClick()
            playUntil { answer(0).findViewById<TextView>(R.id.tv_voice_time).text.toString() == "00:01''" }
            val asked = fetched.count { it == "/b.wav" }
            answer(1).mAudioRecordSuccessView.performClick()
            playUntil { fetched.count { it == "/b.wav" } > asked }
            assertEquals("the second answer is fetched to play", asked + 1, fetched.count { it == "/b.wav" })
            assertEquals(AudioResultView.STATE_AUDIO_RECORD_SUCCESS_READY, answer(0).currentState())
            assertEquals(AudioResultView.STATE_AUDIO_RECORD_SUCCESS_PLAYING, answer(1).currentState())
        } finally {
            audio.shutdown()
        }
    }
}
