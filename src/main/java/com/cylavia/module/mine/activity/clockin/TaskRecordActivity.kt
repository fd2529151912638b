/*
 * Shows one user's clock-in records for one clock course. The records are fetched with a single
 * POST and shown as a flat list in which each completion date gets a header row followed by that
 * date's records. startAction passes the course id, user id and name through the intent. onCreate
 * sets up the pull-to-refresh list, then reads those extras and requests the data. initResult
 * builds a new adapter for every response and attaches the audio and navigation handlers, which
 * share the row list and one VoiceRecorderPresenter so that only one row plays at a time.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.clocktask.TaskRecordAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity

import kotlinx.android.synthetic.main.activity_task_record.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 任务记录
 */
class TaskRecordActivity : BaseActivity() {
    companion object {

        /**
         * Returns without doing anything when context is null. The extra keys, including the
         * spelling "uerId", must match the keys read back in initDate.
         */
        fun startAction(context: Context?, courseId: Int, uerId: Int, name: String) {
            val intent = Intent(context ?: return, TaskRecordActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("uerId", uerId)
            intent.putExtra("name", name)
            if (context != null) {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Filled from the intent in initDate. onResume can overwrite it with the course id saved in
     * SpUtils before it reloads.
     */
    var mCourseId = 0
    var mUserId = 0
    var mName : String = ""
    /**
     * Replaced by a new adapter on every successful response. The back button and onPause use it
     * to stop the adapter's own presenter.
     */
    private var mMyClockInAdapter: TaskRecordAdapter? = null
    private var mCurrentPage = 1
    /**
     * The single playback presenter for audio rows. It is built for the tapped row by
     * initVoiceRecorderPresenter and destroyed when another row is tapped, when the list scrolls,
     * and in onDestroy.
     */
    var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_record)
        // initView runs first so that the footer, listeners, layout manager and empty view are in
        // place before initDate starts the first request.
        initView()
        initDate()

    }

    private fun initDate() {
        // Missing extras fall back to 0, which is then sent as-is in the request parameters.
        mCourseId = intent.getIntExtra("courseId", 0)
        mUserId = intent.getIntExtra("uerId", 0)
        mName = intent.getStringExtra("name").toString()
        // Viewing your own records gives a fixed title; anyone else's records are titled with the
        // passed name. The same comparison later decides whether rows respond to taps.
        if(mUserId == SpUtils.getUserId()){
            tv_title.text = "本人打卡记录"
        }else{
            tv_title.text = "$mName"+"打卡记录"
        }
        getData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            finish()
            // Stops the presenter held by the adapter, not the activity's mVoiceRecorderPresenter
            // field.
            mMyClockInAdapter?.mVoiceRecorderPresenter?.destroy()
        }
        rv_task_record.setSwipeEnable(true)

        // the loadmore view
        val loadMoreView = DefaultLoadMoreView(
            this,
            rv_task_record.recyclerView
        )
        loadMoreView.setLoadmoreString("正在加载")
        rv_task_record.loadMoreFooter = loadMoreView

        // set PagingableListener
        rv_task_record.setPagingableListener {
            // The request sends no page, so load-more only ends the loading: the whole list is shown.
            rv_task_record.onFinishLoading(false, false)
        }

        // A pull-to-refresh reloads the whole list; the request carries no page number.
        rv_task_record.setOnRefreshListener {
            mCurrentPage = 1
            getData()
        }
        rv_task_record.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll while the refresh indicator is showing dismisses it.
                if (rv_task_record.isRefreshing) {
                    rv_task_record.setOnRefreshComplete()
                }
            }

            override fun onScroll(
                recyclerView: RecyclerView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

            }
        })
        rv_task_record.layoutManager = LinearLayoutManager(this)
        // The empty layout is inflated without being attached, so the list itself decides when to
        // show it.
        rv_task_record.emptyView = LayoutInflater.from(this)
            .inflate(R.layout.view_empty, rv_task_record, false)
    }

    override fun onPause() {
        super.onPause()
        // Only the adapter's presenter is stopped here. The activity's own presenter stays alive
        // until the list scrolls or onDestroy runs.
        mMyClockInAdapter?.mVoiceRecorderPresenter?.destroy()
    }

    private fun getData() {
        // Sends the course id and user id as form parameters. tag(this) lets OkGo requests be
        // grouped and cancelled by this activity.
        OkGo.post<PublicBean<ClockDetailCouseBean>>(Address.URL_TASK_RECORD)
            .tag(this)
            .params("fkClockCourseId", mCourseId)
            .params("fkClockUserId", mUserId)
            .execute(object :
                SimpleJsonCallback<PublicBean<ClockDetailCouseBean>, TaskRecordActivity>(
                    this,
                    false,
                    null,
                    null,
                    null
                ) {
                override fun afterBefore() {
                    // Shows the refresh indicator while the request runs; afterAll clears it
                    // again.
                    rv_task_record.isRefreshing = true
                }

                override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                    initResult(result)
                }

                override fun afterError() {
                    // On error the load-more footer is closed, with no more-data flag set.
                    rv_task_record.onFinishLoading(false, false)
                }

                override fun afterAll() {
                    rv_task_record.setOnRefreshComplete()
                }
            })
    }

    /**
     * Rebuilds the adapter and every handler from the response, so any state from a previous load,
     * such as the playing row, is dropped.
     */
    private fun initResult(result: PublicBean<ClockDetailCouseBean>) {
        mMyClockInAdapter =
            TaskRecordAdapter(this, false)
        val clockRecordList = result.entity.clockRecordList
        for (bean in clockRecordList) {
            val completeTime = bean.completeTime
            // completeTime is split on spaces. The first piece becomes the date, used as the
            // grouping key, and the second becomes the time. For example, "A B" gives completeDate
            // "A" and completeDateTime "B". A value with no space yields a single piece, and
            // completeDateTime is then left unset.
            val split = completeTime.split(" ")
            if (split.isNotEmpty()) {
                bean.completeDate = split[0]
                if (split.size > 1) bean.completeDateTime = split[1]
            }
        }
        val newFilterList = ArrayList<ClockDetailCouseBean.ClockTaskListBean>()
        val filterList = ArrayList<ClockDetailCouseBean.ClockTaskListBean>()

        //转为 <k,List<bean>
        val clockGroupDeatils = clockRecordList.groupBy { it.completeDate }

        // Flattens the groups into display rows. Each group gets a synthetic header of type "999"
        // that carries only the date. The example above becomes [header A, r1, r3, header B, r2].
        clockGroupDeatils.forEach {
            val task = ClockDetailCouseBean.ClockTaskListBean()
            task.taskType = "999"
            task.completeDate = it.key
            newFilterList.add(task)
            val recordList = it.value
            newFilterList.addAll(recordList)
        }

        //判断类型
        newFilterList.forEach {
            // Only audio rows of type "2" get an audioUrl. A content2 without "http" is treated as
            // a path and prefixed with a fixed host, so "/x.mp3" becomes host + "/x.mp3". An empty
            // content2 leaves audioUrl unset.
            if (it.taskType == "2") {
                if (!TextUtils.isEmpty(it.content2)) {
                    if (!it.content2.contains("http")) {
                        it.audioUrl = "https://static.32xueyuan.com" + it.content2
                    } else {
                        it.audioUrl = it.content2
                    }
                }
            }
        }


        filterList.addAll(newFilterList)
        // Data is set before the adapter is attached, so the first layout already shows the full
        // list.
        mMyClockInAdapter?.setData(newFilterList)
        rv_task_record.adapter = mMyClockInAdapter

        rv_task_record.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            // Any scroll stops playback and clears isBoFang on every row. As a result, the next
            // audio tap sees sameRow as false and builds a fresh presenter instead of reusing the
            // destroyed one.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mVoiceRecorderPresenter?.destroy()
                newFilterList.forEach {
                    it.isBoFang = false
                }
                mMyClockInAdapter?.notifyDataSetChanged()
            }

            override fun onScroll(
                recyclerView: RecyclerView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        })

        mMyClockInAdapter?.setOnItemViewClickListener(object :
            TaskRecordAdapter.OnItemViewClickListener {
            // Tapping the same row again toggles play and pause. Tapping a different row stops the
            // old playback and starts the new row. For example, tap row 5 and it starts; tap row 5
            // again and it pauses; tap row 7 and row 5's presenter is destroyed while row 7 starts
            // from idle.
            override fun onAudioClick(position: Int, itemView: View) {
                val data = mMyClockInAdapter?.getData(position)
                // sameRow is true only when the tapped row was already marked as playing.
                val sameRow = data?.isBoFang == true
                newFilterList.forEach {
                    // Marks as playing every row whose id equals the tapped row's id and clears
                    // all the others, then redraws so only that row shows the playing state.
                    it.isBoFang = it.id == data?.id
                }
                mMyClockInAdapter?.notifyDataSetChanged()

                // A new presenter is built only when none exists or a different row was tapped. It
                // is bound to this itemView, so its callbacks update this row's audio view.
                if (mVoiceRecorderPresenter == null || !sameRow) {
                    mVoiceRecorderPresenter?.destroy()
                    initVoiceRecorderPresenter(itemView)
                }

                mVoiceRecorderPresenter?.also {
                    // STATE_PLAYING pauses, STATE_IDLE starts the row's audioUrl, and STATE_PAUSE
                    // resumes. The presenter is kept for the same row, so its state at this point
                    // determines which branch runs.
                    if (it.currentState() == VoiceRecorderPresenter.STATE_PLAYING) {
                        //播放中
                        it.pausePlay()
                        // All three branches hide the delete icon on the row's audio view, since
                        // recorded results are only played here and never removed.
                        itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility =
                            View.GONE
                    } else if (it.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
                        //正常状态，开始播放
                        val audioUrl = data!!.audioUrl
                        it.startPlay(audioUrl)
                        itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility =
                            View.GONE
                    } else if (it.currentState() == VoiceRecorderPresenter.STATE_PAUSE) {
                        //暂停
                        it.resumePlay()
                        itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility =
                            View.GONE
                    }
                }
            }
        })

        // Row taps open the matching screen for the task type. Rows are clickable only when the
        // list belongs to the signed-in user.
        mMyClockInAdapter?.setOnItemClickListener {

            //跳转类型
            val data = mMyClockInAdapter?.getData(it)

            if (mUserId == SpUtils.getUserId()) {
                // Header rows of type "999" store nothing. For every other type, the task ids and
                // the clock-task flag are saved so that onResume can reload with this course when
                // the user returns.
                if (data?.taskType != "999") {
                    SpUtils.putIsClockTask(true)
                    SpUtils.putFkClockCourseId(data?.fkClockCourseId)
                    SpUtils.putFkClockSubtaskListId(data?.fkClockSubtaskListId)
                    SpUtils.putFkClockTaskListId(data?.fkClockTaskListId)
                    SpUtils.putClockTaskContent(data?.subtaskType)
                    SpUtils.putTaskIsComplete(true)
                }
                // Header rows and unknown types match no branch, so tapping them does nothing
                // further.
                when (data?.taskType) {
                    "0" -> {
                        //视频
                        if (data!!.videoUrl == "1") {
                            ToastUtils.showToast("暂无视频")
                            return@setOnItemClickListener
                        }

                        // Builds the chapter bean and the course bean that the video player
                        // expects, using the record and the course in the response.
                        val fkpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        fkpointsBean.recordId = data!!.recordId
                        fkpointsBean.videourl = data!!.videoUrl
                        fkpointsBean.ccLiveId = data!!.ccLiveId
                        fkpointsBean.parentId = result.entity.clockCourse.id

                        // Turns a dash-separated start date into the 年/月/日 form, so "a-b-c"
                        // becomes "a年b月c日". With fewer than three parts the value is kept
                        // unchanged; any parts after the third are dropped.
                        var startDate = data!!.taskStartTime
                        if (startDate != null && startDate.contains("-")) {
                            val split = startDate.split("-")
                            if (split != null && split.size >= 3) {
                                startDate = split[0] + "年" + split[1] + "月" + split[2] + "日"
                            }
                        }

                        fkpointsBean.parentName = startDate
                        fkpointsBean.name = data!!.subtaskName
                        fkpointsBean.id = data!!.id.toInt()
                        fkpointsBean.courseName =
                            result.entity.clockCourse.courseName.replace(".", "_")
                        fkpointsBean.courseId = result.entity.clockCourse.id

                        val courseVideoType = data!!.courseVideoType.toInt()
                        fkpointsBean.courseVideoType = courseVideoType
                        fkpointsBean.isok = true

                        val courseDetailsInfoBean = CourseDetailsBean()
                        val courseBean = CourseDetailsBean.CourseInfoBean()
                        courseBean.logo = ""
                        courseBean.packageLogo = ""
                        courseBean.name = result.entity.clockCourse.courseName.replace(".", "_")
                        courseBean.id = data!!.id.toInt()
                        courseBean.coursetag = result.entity.clockCourse.courseName.replace(".", "_")
                        courseBean.provinceIds = data!!.id.toString()
                        courseDetailsInfoBean.courseInfo = courseBean

                        // The fourth argument is true only when completeStatus is "1".
                        VodVideoActivity.startAction(
                            this,
                            data!!,
                            true,
                            data!!.completeStatus == "1",
                            true,
                            courseDetailsInfoBean,
                            fkpointsBean
                        )

                    }
                    "1" -> {

                        //直播
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val curLong = System.currentTimeMillis()
                        val curDate = Date(curLong)
                        val format = sdf.format(curDate)
                        if (data!!.liveStartTime.compareTo(format) > 0) {
                            ToastUtils.showToast("直播暂未开始")
                            return@setOnItemClickListener
                        }
                        // An empty ccLiveId opens the live player directly. Otherwise the session
                        // is treated as a replay, which needs a recordId.
                        if (TextUtils.isEmpty(data!!.ccLiveId)) {
                            LivePlayActivity.startAction(
                                this,
                                data!!,
                                true,
                                data!!.completeStatus == "1",
                                true
                            )
                            return@setOnItemClickListener
                        }
                        //回放
                        if (TextUtils.isEmpty(data!!.recordId)) {
                            ToastUtils.showToast("暂无回放视频")
                            return@setOnItemClickListener
                        }

                        // Builds the same player beans as the video branch, including the date
                        // reformatting and the underscore course name, and then opens the replay
                        // screen.
                        val fkpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        fkpointsBean.recordId = data!!.recordId
                        fkpointsBean.videourl = data!!.videoUrl
                        fkpointsBean.ccLiveId = data!!.ccLiveId
                        fkpointsBean.parentId = result.entity.clockCourse.id

                        var startDate = data!!.taskStartTime
                        if (startDate != null && startDate.contains("-")) {
                            val split = startDate.split("-")
                            if (split != null && split.size >= 3) {
                                startDate = split[0] + "年" + split[1] + "月" + split[2] + "日"
                            }
                        }

                        fkpointsBean.parentName = startDate
                        fkpointsBean.name = data!!.subtaskName
                        fkpointsBean.id = data!!.id.toInt()
                        fkpointsBean.courseName =
                            result.entity.clockCourse.courseName.replace(".", "_")
                        fkpointsBean.courseId = result.entity.clockCourse.id

                        val courseVideoType = data!!.courseVideoType.toInt()
                        fkpointsBean.courseVideoType = courseVideoType
                        fkpointsBean.isok = true

                        val courseDetailsInfoBean = CourseDetailsBean()
                        val courseBean = CourseDetailsBean.CourseInfoBean()
                        courseBean.logo = ""
                        courseBean.packageLogo = ""
                        courseBean.name = result.entity.clockCourse.courseName.replace(".", "_")
                        courseBean.id = data!!.id.toInt()
                        courseBean.coursetag = result.entity.clockCourse.courseName.replace(".", "_")
                        courseBean.provinceIds = data!!.id.toString()
                        courseDetailsInfoBean.courseInfo = courseBean

                        LiveReplayActivity.startAction(
                            this,
                            data!!,
                            true,
                            data!!.completeStatus == "1",
                            true,
                            courseDetailsInfoBean,
                            fkpointsBean
                        )
                    }
                    "2" -> {
                        //图文
                        TaskImgDetailActivity.startAction(
                            this,
                            data!!.fkClockSubtaskListId
                        )

                    }
                    "3" -> {
                        //图片、截图
                        DaiLiTwoActivity.newInstance(
                            this,
                            DaiLiTwoActivity.CLOCL_XGZ_RECORD,
                            data!!.completeRemarks.toInt()
                        )
                    }
                    "4" -> {
                        //题目
                        DaiLiTwoActivity.newInstance(
                            this,
                            DaiLiTwoActivity.CLOCL_SL_RECORD,
                            data!!.completeRemarks.toInt()
                        )
                        return@setOnItemClickListener
                    }
                }
            }
        }
    }

    /**
     * Creates a presenter whose callbacks look up audio_view inside the itemView captured here.
     * prepare returns the presenter, which is then stored in the field.
     */
    private fun initVoiceRecorderPresenter(itemView: View) {
        mVoiceRecorderPresenter =
            VoiceRecorderPresenter().prepare(object :
                VoiceRecorderPresenter.OnAudioStateChangeListener {
                override fun onAudioStart(
                    currentState: Int,
                    targetFilePath: String,
                    totalTime: Long,
                    tag: String
                ) {
                    // STATE_RECORDING only logs the file path. STATE_PLAYING switches the view to
                    // its playing state.
                    when (currentState) {
                        VoiceRecorderPresenter.STATE_RECORDING -> {
                            Log.e("这是录音结果", targetFilePath);
                        }
                        VoiceRecorderPresenter.STATE_PLAYING -> {
                            //按下播放的时候
                            itemView.findViewById<AudioResultView>(R.id.audio_view)
                                .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                        }
                    }
                }

                // Pause and finish both put the view back to its ready state; resume puts it back
                // to playing.
                override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
                    itemView.findViewById<AudioResultView>(R.id.audio_view)
                        .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                }

                override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
                    itemView.findViewById<AudioResultView>(R.id.audio_view)
                        .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                }

                override fun onAudioFinish(
                    preState: Int,
                    currentState: Int,
                    targetFilePath: String,
                    usedTime: Long,
                    totalTime: Long
                ) {
                    itemView.findViewById<AudioResultView>(R.id.audio_view)
                        .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                    // When playback finishes, the delete icon is also hidden again, in the same
                    // way as in the click branches.
                    itemView.findViewById<AudioResultView>(R.id.audio_view).mImgDel.visibility = View.GONE
                }

                override fun onAudioTimeChange(
                    currentState: Int,
                    targetFilePath: String,
                    usedTime: Long,
                    totalTime: Long,
                    tag: String
                ) {

                }

            }, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the activity's presenter. The adapter's presenter is handled in onPause and by
        // the back button.
        mVoiceRecorderPresenter?.destroy()
    }


    override fun onResume() {
        super.onResume()
        //判断是否从打卡任务返回
        if (SpUtils.getIsClockTask()) {
            mCourseId = SpUtils.getFkClockCourseId().toInt()
            getData()
        }

    }




}
