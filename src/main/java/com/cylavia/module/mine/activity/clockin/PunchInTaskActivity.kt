/*
 * Shows the sub-tasks of one clock-in task list and sends a tap on a sub-task to the matching
 * player, detail or record screen. startAction puts the course id, task list id, task type and
 * course name into the intent. onCreate builds the list view, then initDate reads those extras and
 * calls getData, whose response goes to initResult to fill a fresh adapter. A row whose
 * completeStatus is "1" opens its screen at once. Any other row first posts a check request
 * through getData(bean), and checkSuccessData then opens the screen or shows a toast. A tap also
 * sets the clock-task flag in SpUtils, so onResume reloads the list with the stored course id
 * whenever the screen comes back.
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
import com.pritanex.constant.Subject
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.clocktask.TodayWeekAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import cpm.nzh.core.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_punch_task.*
import java.text.SimpleDateFormat
import java.util.Date

class PunchInTaskActivity : BaseActivity() {

    /**
     * Starts as the courseId extra and is replaced in onResume by the course id saved in SpUtils
     * on the last row tap. getData sends it as fkClockCourseId.
     */
    public var mCourseId: Int = 0
    /**
     * Replaced by a new instance on every list response, and the click handlers read rows back
     * from it by position, so it must be the adapter currently attached to rv_task.
     */
    private var mMyClockInAdapter: TodayWeekAdapter? = null
    /**
     * Written only by getData(bean), as 1 when mTaskType is "1" and 2 otherwise, just before the
     * check request is built.
     */
    var taskType: Int = 0
    private var mCurrentPage = 1
    /**
     * These three strings come from intent extras through toString(). A missing extra is null, and
     * Kotlin's null.toString() turns it into the text "null" rather than an empty string.
     */
    var mFkClockTaskListId: String = ""
    /**
     * Only the exact value "1" selects the first title and the check request without taskEndTime.
     * Every other value, "null" included, takes the other branch.
     */
    var mTaskType: String = ""
    /**
     * Only used inside the download file name built for video and replay rows.
     */
    var courseName: String = ""
    /**
     * initView runs before initDate because initDate starts the request, and that request's
     * callbacks drive rv_task's refresh and loading state, which must already be set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_punch_task)
        initView()
        initDate()
    }

    private fun initDate() {
        // Defaults to 0 when the extra is absent, and 0 is then sent to the server as the course
        // id.
        mCourseId = intent.getIntExtra("courseId", 0)
        mFkClockTaskListId = intent.getStringExtra("fkClockTaskListId").toString()
        mTaskType = intent.getStringExtra("taskType").toString()
        courseName = intent.getStringExtra("courseName").toString()
        // Picks the first title for "1" and the second title for any other value, matching the two
        // branches of getData(bean).
        if (mTaskType == "1"){
            tv_title.text = "每日打卡"
        }else{
            tv_title.text = "每周打卡"
        }
        // Called only after all four fields above are filled, because getData reads them as
        // request parameters.
        getData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        // Enables the pull gesture, which fires the refresh listener set below.
        rv_task.setSwipeEnable(true)
        val footer = DefaultLoadMoreView(this, rv_task.recyclerView)
        footer.setLoadmoreString("正在加载")
        // The footer text shows while a load-more is pending, and the pagination listener below
        // ends it at once.
        rv_task.setLoadMoreFooter(footer)
        // The request sends no page, so load-more only ends the loading: the whole list is shown.
        // Pull-to-refresh refetches through getData().
        rv_task.setPagingableListener {
            rv_task.onFinishLoading(false, false)
        }
        // Rebuilds the whole list from the server. mCurrentPage is reset, but the request does not
        // read it.
        rv_task.setOnRefreshListener {
            mCurrentPage = 1
            getData()
        }
        // Any scroll while the refresh indicator is on turns it off, so the indicator can also be
        // cleared by the user before the response arrives.
        rv_task.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (rv_task.isRefreshing) {
                    rv_task.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
        rv_task.setLayoutManager(LinearLayoutManager(this))
        // Shown by the widget when its adapter is empty. initResult also switches between
        // ll_no_data_tip and rv_task on its own.
        rv_task.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, rv_task, false))

    }

    /**
     * Posts the course id, task list id, user id and task type, and passes the parsed reply to
     * initResult. The tag lets OkGo find requests by this activity.
     */
    private fun getData() {
        OkGo.post<String>(Address.URL_CLOCK_TASK_LIST)
                .tag(this)
                .params("fkClockCourseId", mCourseId)
                .params("fkClockTaskListId", mFkClockTaskListId)
                .params("fkClockUserId",SpUtils.getUserId())
                .params("taskType", mTaskType)
                .execute(object : SimpleJsonCallback<PublicBean<ClockDetailCouseBean>,PunchInTaskActivity>(this@PunchInTaskActivity,false,null,null,null) {
                    override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                        initResult(result)
                    }


                    // Turns the refresh indicator on when the request starts, so a first load
                    // looks the same as a pull-to-refresh.
                    override fun afterBefore() {
                        rv_task.setRefreshing(true)
                    }

                    // Ends a pending load-more footer when the request fails, without marking more
                    // data as available.
                    override fun afterError() {
                        rv_task.onFinishLoading(false, false)
                    }

                    // Clears the refresh indicator after success or failure alike.
                    override fun afterAll() {
                        rv_task.setOnRefreshComplete()
                    }
                })
    }

    /**
     * Attaches the adapter and both click handlers only when the list has rows. Because the
     * handlers are set again on each new adapter, they always read the current response.
     */
    private fun initResult(result: PublicBean<ClockDetailCouseBean>) {
        // A new adapter is built for every response, so each response replaces the list instead of
        // appending to it.
        mMyClockInAdapter = TodayWeekAdapter(this, false)
        val data = result.entity.clockSubTaskList
        // A null or empty clockSubTaskList shows the tip and hides the list. The new adapter is
        // then never attached, so the hidden list keeps its old adapter.
        if (data != null && data.size>0)
        {
            ll_no_data_tip.visibility = View.GONE
            rv_task.visibility = View.VISIBLE
            mMyClockInAdapter?.setData(result.entity.clockSubTaskList)
            rv_task.adapter = mMyClockInAdapter
            // Record clicks go to a record screen whatever the row's completion state, without a
            // server check.
            mMyClockInAdapter?.setOnItemViewClickListener(object : TodayWeekAdapter.OnItemViewClickListener {
                override fun onToClockRecordClick(position: Int) {
                    // The cast throws ClassCastException if the row is not a ClockTaskListBean.
                    val clockTaskListBean = mMyClockInAdapter?.getData(position) as ClockDetailCouseBean.ClockTaskListBean
                    // Image-text rows ("2") open a screen that takes no subtaskType. Every other
                    // type passes its subtaskType along.
                    if (clockTaskListBean.subtaskType != "2"){
                        EveryDayClockFirstDayActivity.startAction(this@PunchInTaskActivity,clockTaskListBean.fkClockCourseId,clockTaskListBean.id,clockTaskListBean.fkClockTaskListId,clockTaskListBean.subtaskType)
                    }else{
                        EveryDayClockImgActivity.startAction(this@PunchInTaskActivity,clockTaskListBean.fkClockCourseId,clockTaskListBean.id,clockTaskListBean.fkClockTaskListId)
                    }
                }
            })
            // A tap on the row itself either replays finished content or, for unfinished rows,
            // asks the server first.
            mMyClockInAdapter?.setOnItemClickListener { position ->
                val clockTaskListBean = mMyClockInAdapter?.getData(position)
                // These writes happen before the branch on every tap. The flag set here is what
                // makes onResume reload the list later, and nothing here ever resets it.
                SpUtils.putIsClockTask(true)
                SpUtils.putFkClockCourseId(clockTaskListBean?.fkClockCourseId)
                SpUtils.putFkClockSubtaskListId(clockTaskListBean?.id)
                SpUtils.putFkClockTaskListId(clockTaskListBean?.fkClockTaskListId)
                SpUtils.putClockTaskContent(clockTaskListBean?.subtaskType)
                // A completed row opens its screen directly and marks the task complete in
                // SpUtils. Only rows not yet completed go through the check request.
                if (clockTaskListBean?.completeStatus == "1"){ //已提交
                    SpUtils.putTaskIsComplete(true)
                    when (clockTaskListBean.subtaskType){
                        "0"->{//视频
                            if (clockTaskListBean.videoUrl == "1"){
                                ToastUtils.showShort("暂无视频")
                            }else{
                                // Every toInt() below throws NumberFormatException if the row's
                                // id, course id, task list id or courseVideoType is not a plain
                                // integer string.
                                val chapterBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                chapterBean.recordId = (clockTaskListBean.recordId)
                                chapterBean.videourl = (clockTaskListBean.videoUrl)
                                chapterBean.ccLiveId = (clockTaskListBean.ccLiveId)
                                // This path, opened after completion, uses the task list id as
                                // parentId. checkSuccessData sets it to 0 instead.
                                chapterBean.parentId = clockTaskListBean.fkClockTaskListId.toInt()
                                var startDate: String = clockTaskListBean.taskStartTime
                                // A start time in the form yyyy-MM-dd HH:mm:ss splits into three
                                // parts, so it becomes yyyy年MM月dd HH:mm:ss日 with the clock time
                                // kept inside the third part. Any parts after the third are
                                // dropped, and values with fewer than three parts stay as they
                                // are.
                                if (startDate.contains("-")){
                                    if (startDate.split("-").size>=3)
                                        startDate = startDate.split("-")[0]+"年"+startDate.split("-")[1]+"月"+startDate.split("-")[2]+"日"
                                }
                                chapterBean.parentName = (startDate)
                                chapterBean.name = (clockTaskListBean.subtaskName)
                                chapterBean.id = (clockTaskListBean.id.toInt())
                                chapterBean.courseName = (clockTaskListBean.subtaskName)
                                chapterBean.courseId = (clockTaskListBean.fkClockCourseId.toInt())
                                chapterBean.courseVideoType = (clockTaskListBean.courseVideoType.toInt())
                                chapterBean.isok = (true)
                                // Joins the numeric course id, courseName and subtaskName with ￥
                                // separators. The slash and backslash removal below keeps these
                                // names from adding path separators.
                                var fileName = "" + clockTaskListBean.fkClockCourseId.toInt() + "￥" + courseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                                if (fileName!!.contains("/")) {
                                    fileName = fileName!!.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (fileName.contains("/")) {
                                    fileName = fileName.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (fileName.contains("\\")) {
                                    fileName = fileName.replace("\\", "")
                                    LGUtil.v("有\\")
                                }
                                // The taskType suffix ends the download path, so the same video
                                // under a different task type gets a separate path.
                                val fileNameVideo = "￥yaodaka_" + clockTaskListBean.taskType
                                chapterBean.videoDownloadPath = "Vod" + fileName + "￥vodVideo￥" + clockTaskListBean.fkClockCourseId.toInt() + "￥" + clockTaskListBean.videoUrl + fileNameVideo
                                // Every colon in the path, including any in videoUrl, becomes a
                                // dot, so a value such as a:b is stored as a.b.
                                chapterBean.videoDownloadPath = chapterBean.videoDownloadPath.replace(":", ".")
                                Log.e("妖打卡点播下载路径", chapterBean.videoDownloadPath.toString())
                                // Only these courseInfo fields are set, and logo and packageLogo
                                // are empty strings.
                                var bean = CourseDetailsBean()
                                bean?.courseInfo = CourseDetailsBean.CourseInfoBean()
                                bean.courseInfo.logo =  ""
                                bean.courseInfo.packageLogo =  ""
                                bean.courseInfo.name =  clockTaskListBean.subtaskName
                                bean.courseInfo.id =  clockTaskListBean.id.toInt()
                                bean.courseInfo.coursetag =  clockTaskListBean.subtaskName
                                bean.courseInfo.provinceIds =  clockTaskListBean.id.toString()
                                // This branch only runs when completeStatus is "1", so the fourth
                                // argument is always true here.
                                VodVideoActivity.startAction(this@PunchInTaskActivity,clockTaskListBean, true, clockTaskListBean.completeStatus == "1", false,bean,chapterBean)
                            }
                        }
                        "1"-> {//直播
                            // The start check compares strings and the live window compares parsed
                            // dates. Both use this format, so liveStartTime and liveEndTime must
                            // match it, or parse throws ParseException.
                            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            val now = Date(System.currentTimeMillis())
                            val nowDate = sdf.format(now)
                            // String comparison follows time order only because both sides are
                            // fixed-width yyyy-MM-dd HH:mm:ss. A positive result means the start
                            // lies after the current second.
                            val startComparison = clockTaskListBean.liveStartTime.compareTo(nowDate)
                            val dateDel = sdf.parse(clockTaskListBean.liveStartTime)
                            // before() and after() are both strict. At the exact start or end
                            // instant isTime is false, so the tap falls through to replay unless
                            // startComparison is positive.
                            val isTime = now.before(sdf.parse(clockTaskListBean.liveEndTime)) && now.after(dateDel)

                            // The order matters: a future start shows the not-started toast, a
                            // time inside the window opens the live player, and anything else,
                            // such as after the end, opens replay.
                            if (startComparison > 0) {
                                ToastUtils.showShort("直播暂未开始")
                            } else if (isTime) {// 直播
                                LivePlayActivity.startAction(this@PunchInTaskActivity,clockTaskListBean, true, clockTaskListBean.completeStatus == "1", false)
                            } else {// 回放
                                // The replay setup matches the video branch except for the path,
                                // which starts with Live and adds the liveModel value from
                                // liveMode.
                                val chapterBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                chapterBean.recordId = (clockTaskListBean.recordId)
                                chapterBean.videourl  = (clockTaskListBean.videoUrl)
                                chapterBean.ccLiveId = (clockTaskListBean.ccLiveId)
                                chapterBean.parentId  = (clockTaskListBean.fkClockTaskListId.toInt())
                                var startDate: String = clockTaskListBean.taskStartTime
                                if (startDate.contains("-")){
                                    if (startDate.split("-").size>=3)
                                        startDate = startDate.split("-")[0]+"年"+startDate.split("-")[1]+"月"+startDate.split("-")[2]+"日"
                                }
                                chapterBean.parentName = (startDate)
                                chapterBean.name  = (clockTaskListBean.subtaskName)
                                chapterBean.id = (clockTaskListBean.id.toInt())
                                chapterBean.courseName  = (clockTaskListBean.subtaskName)
                                chapterBean.courseId =  (clockTaskListBean.fkClockCourseId.toInt())
                                chapterBean.courseVideoType  = (clockTaskListBean.courseVideoType.toInt())
                                chapterBean.isok = (true)
                                var fileName = ""+clockTaskListBean.fkClockCourseId.toInt() + "￥" + courseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                                if (fileName!!.contains("/")) {
                                    fileName = fileName!!.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (fileName.contains("/")) {
                                    fileName = fileName!!.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (fileName.contains("\\")) {
                                    fileName = fileName.replace("\\", "")
                                    LGUtil.v("有\\")
                                }
                                val fileNameVideo = "￥yaodaka_" + clockTaskListBean.taskType
                                // The liveModel segment goes between ￥& and &, so the replay path
                                // holds the live mode as well as the video url.
                                chapterBean.videoDownloadPath = "Live" + fileName + "￥liveVideo￥" + clockTaskListBean.fkClockCourseId.toInt() + "￥" + clockTaskListBean.videoUrl + "￥&liveModel="+clockTaskListBean.liveMode + "&" + fileNameVideo
                                chapterBean.videoDownloadPath = chapterBean.videoDownloadPath.replace(":", ".")
                                var bean = CourseDetailsBean()
                                bean?.courseInfo = CourseDetailsBean.CourseInfoBean()
                                bean.courseInfo.logo =  ""
                                bean.courseInfo.packageLogo =  ""
                                bean.courseInfo.name =  clockTaskListBean.subtaskName
                                bean.courseInfo.id =  clockTaskListBean.id.toInt()
                                bean.courseInfo.coursetag =  clockTaskListBean.subtaskName
                                bean.courseInfo.provinceIds =  clockTaskListBean.id.toString()
                                // The completion flag is again always true, because this code runs
                                // only for completed rows.
                                LiveReplayActivity.startAction(this@PunchInTaskActivity,clockTaskListBean, true, clockTaskListBean.completeStatus == "1", false,bean,chapterBean)
                            }
                        }
                        "2"->{//图文
                            // Image-text rows need only the sub-task id, with no other setup.
                            TaskImgDetailActivity.startAction(this@PunchInTaskActivity,clockTaskListBean.id)
                        }
                        "3"->{//作业
                            // completeRemarks must be numeric, or toInt() throws
                            // NumberFormatException. Type "3" passes CLOCL_XGZ_RECORD to the opened
                            // screen, and every other type passes CLOCL_SL_RECORD.
                            DaiLiTwoActivity.newInstance(this@PunchInTaskActivity, DaiLiTwoActivity.CLOCL_XGZ_RECORD, clockTaskListBean.completeRemarks.toInt())
                        }
                        else->{
                            DaiLiTwoActivity.newInstance(this@PunchInTaskActivity, DaiLiTwoActivity.CLOCL_SL_RECORD, clockTaskListBean.completeRemarks.toInt())
                        }
                    }
                }else{
                    // Unfinished rows go to the server check before anything opens. The !! throws
                    // if the adapter returned null for this position.
                    getData(clockTaskListBean!!)
                }
            }
        }else{
            ll_no_data_tip.visibility = View.VISIBLE
            rv_task.visibility = View.GONE
        }
    }

    /**
     * Asks the server whether the row can be clocked now and passes the reply, with the row, to
     * checkSuccessData. As a side effect it records the numeric type in taskType.
     */
    private fun getData(clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean) {
        // The first branch sends only the start time and the detail time window. The second also
        // sends taskEndTime.
        if (mTaskType == "1"){
            taskType = 1
            OkGo.post<String>(Address.URL_CHECK_TASK_DO)
                    .tag(this)
                    .params("taskStartTime", clockTaskListBean.taskStartTime)
                    .params("subtaskClockStartDetailTime", clockTaskListBean.subtaskClockStartDetailTime)
                    .params("subtaskClockEndDetailTime",clockTaskListBean.subtaskClockEndDetailTime)
                    .params("taskType", taskType)
                    .execute(object : SimpleJsonCallback<PublicBean<ClockDetailCouseBean>,PunchInTaskActivity>(this@PunchInTaskActivity,false,null,null,null) {
                        override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                            checkSuccessData(result,clockTaskListBean)
                        }

                    })
        }else{
            taskType = 2
            OkGo.post<String>(Address.URL_CHECK_TASK_DO)
                    .tag(this)
                    .params("taskStartTime", clockTaskListBean.taskStartTime)
                    .params("taskEndTime", clockTaskListBean.taskEndTime)
                    .params("subtaskClockStartDetailTime", clockTaskListBean.subtaskClockStartDetailTime)
                    .params("subtaskClockEndDetailTime",clockTaskListBean.subtaskClockEndDetailTime)
                    .params("taskType", 2)
                    .execute(object : SimpleJsonCallback<PublicBean<ClockDetailCouseBean>,PunchInTaskActivity>(this@PunchInTaskActivity,false,null,null,null) {
                        override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                            checkSuccessData(result,clockTaskListBean)
                        }

                        // These three hooks are overridden to do nothing here, so this check
                        // request does not change rv_task's refresh or loading state.
                        override fun afterBefore() {

                        }

                        override fun afterAll() {

                        }

                        override fun afterError() {

                        }
                    })
        }
    }

    /**
     * Runs only for rows not yet completed, and only after the server check. It mirrors the
     * direct-open branches in initResult with a few differences noted below.
     */
    private fun checkSuccessData(result: PublicBean<ClockDetailCouseBean>,clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean){
        // Any flag other than 1 shows the not-started toast and opens nothing.
        if (result.entity.flag == 1){//可以打卡
            when(clockTaskListBean.subtaskType){
                "0"->{ //视频
                    if (clockTaskListBean.videoUrl == "1"){
                        ToastUtils.showShort("暂无视频")
                    }else{
                        val chapterBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        // A null recordId becomes an empty string here, while the completed-row
                        // path passes it through unchanged.
                        chapterBean.recordId = (clockTaskListBean.recordId ?: "")
                        chapterBean.videourl = (clockTaskListBean.videoUrl)
                        chapterBean.ccLiveId = (clockTaskListBean.ccLiveId)
                        // parentId is fixed at 0 here, instead of the task list id.
                        chapterBean.parentId = 0
                        var startDate: String = clockTaskListBean.taskStartTime
                        if (startDate.contains("-")){
                            if (startDate.split("-").size>=3)
                                startDate = startDate.split("-")[0]+"年"+startDate.split("-")[1]+"月"+startDate.split("-")[2]+"日"
                        }
                        chapterBean.parentName = (startDate)
                        chapterBean.name = (clockTaskListBean.subtaskName)
                        chapterBean.id = (clockTaskListBean.id.toInt())
                        // Dots in subtaskName become underscores for courseName and
                        // courseInfo.name, but not for name or for the file name below.
                        chapterBean.courseName = (clockTaskListBean.subtaskName.replace(".","_"))
                        chapterBean.courseId = (clockTaskListBean.fkClockCourseId.toInt())
                        chapterBean.courseVideoType = (clockTaskListBean.courseVideoType.toInt())
                        chapterBean.isok = (true)
                        var fileName = "" + clockTaskListBean.fkClockCourseId.toInt() + "￥" + courseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                        if (fileName.contains("/")) {
                            fileName = fileName.replace("/", "")
                            LGUtil.v("有/")
                        }
                        if (fileName.contains("/")) {
                            fileName = fileName.replace("/", "")
                            LGUtil.v("有/")
                        }
                        if (fileName.contains("\\")) {
                            fileName = fileName.replace("\\", "")
                            LGUtil.v("有\\")
                        }
                        val fileNameVideo = "￥yaodaka_" + clockTaskListBean.taskType
                        chapterBean.videoDownloadPath = "Vod" + fileName + "￥vodVideo￥" + clockTaskListBean.fkClockCourseId.toInt() + "￥" + clockTaskListBean.videoUrl + fileNameVideo
                        chapterBean.videoDownloadPath = chapterBean.videoDownloadPath.replace(":", ".")
                        Log.e("妖打卡点播下载路径", chapterBean.videoDownloadPath.toString())
                        var bean = CourseDetailsBean()
                        bean?.courseInfo = CourseDetailsBean.CourseInfoBean()
                        bean.courseInfo.logo =  ""
                        bean.courseInfo.packageLogo =  ""
                        bean.courseInfo.name =  clockTaskListBean.subtaskName.replace(".","_")
                        bean.courseInfo.id =  clockTaskListBean.id.toInt()
                        // coursetag is empty here, while the completed-row path uses subtaskName.
                        bean.courseInfo.coursetag =  ""
                        bean.courseInfo.provinceIds =  clockTaskListBean.id.toString()
                        // Rows reach this method only when completeStatus is not "1", so the
                        // fourth argument is false here.
                        VodVideoActivity.startAction(this@PunchInTaskActivity,clockTaskListBean, true, clockTaskListBean.completeStatus == "1", false,bean,chapterBean)
                    }

                }
                "1"->{//直播
                    // The order of checks is the same as in initResult: not started, then live,
                    // then replay.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val now = Date(System.currentTimeMillis())
                    val nowDate = sdf.format(now)
                    val dateDel = sdf.parse(clockTaskListBean.liveStartTime)
                    val isTime = now.before(sdf.parse(clockTaskListBean.liveEndTime)) && now.after(dateDel)
                    val startComparison = clockTaskListBean.liveStartTime.compareTo(nowDate)
                    if (startComparison > 0) {
                        ToastUtils.showShort("直播暂未开始")
                    } else if (isTime) {// 直播
                        LivePlayActivity.startAction(this@PunchInTaskActivity,clockTaskListBean, true, clockTaskListBean.completeStatus == "1", false)
                    } else {// 回放
                        // Unlike the completed-row path, a null or empty videoUrl shows a toast
                        // instead of opening replay.
                        if (TextUtils.isEmpty(clockTaskListBean.videoUrl)) {
                            ToastUtils.showShort("暂无回放视频")
                        } else {
                            val chapterBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                            chapterBean.recordId = (clockTaskListBean.recordId ?: "")
                            chapterBean.videourl = (clockTaskListBean.videoUrl)
                            chapterBean.ccLiveId = (clockTaskListBean.ccLiveId)
                            chapterBean.parentId = (0)
                            var startDate: String = clockTaskListBean.taskStartTime
                            if (startDate.contains("-")){
                                if (startDate.split("-").size>=3)
                                    startDate = startDate.split("-")[0]+"年"+startDate.split("-")[1]+"月"+startDate.split("-")[2]+"日"
                            }
                            chapterBean.parentName = (startDate)
                            chapterBean.name = (clockTaskListBean.subtaskName)
                            chapterBean.id = (clockTaskListBean.id.toInt())
                            chapterBean.courseName = (clockTaskListBean.subtaskName.replace(".","_"))
                            chapterBean.courseId = (clockTaskListBean.fkClockCourseId.toInt())
                            chapterBean.courseVideoType = (clockTaskListBean.courseVideoType.toInt())
                            chapterBean.isok = (true)
                            var fileName = ""+clockTaskListBean.fkClockCourseId.toInt() + "￥" + courseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                            if (fileName.contains("/")) {
                                fileName = fileName.replace("/", "")
                                LGUtil.v("有/")
                            }
                            if (fileName.contains("/")) {
                                fileName = fileName.replace("/", "")
                                LGUtil.v("有/")
                            }
                            if (fileName.contains("\\")) {
                                fileName = fileName.replace("\\", "")
                                LGUtil.v("有\\")
                            }
                            val fileNameVideo = "￥yaodaka_" + clockTaskListBean.taskType
                            chapterBean.videoDownloadPath = "Live" + fileName + "￥liveVideo￥" + clockTaskListBean.fkClockCourseId.toInt() + "￥" + clockTaskListBean.videoUrl + "￥&liveModel="+clockTaskListBean.liveMode + "&" + fileNameVideo
                            chapterBean.videoDownloadPath = chapterBean.videoDownloadPath.replace(":", ".")
                            var bean = CourseDetailsBean()
                            bean?.courseInfo = CourseDetailsBean.CourseInfoBean()
                            bean.courseInfo.logo =  ""
                            bean.courseInfo.packageLogo =  ""
                            // courseInfo.name is empty for unfinished replays, while the video
                            // branch above uses the cleaned subtaskName.
                            bean.courseInfo.name =  ""
                            bean.courseInfo.id =  clockTaskListBean.id.toInt()
                            bean.courseInfo.coursetag =  ""
                            bean.courseInfo.provinceIds =  clockTaskListBean.id.toString()
                            LiveReplayActivity.startAction(this@PunchInTaskActivity,clockTaskListBean, true, clockTaskListBean.completeStatus == "1", false,bean,chapterBean)
                        }
                    }
                }
                "2"->{//图文
                    TaskImgDetailActivity.startAction(this@PunchInTaskActivity,clockTaskListBean.id)
                }
                "3"->{//作业
                    // Not-yet-done homework opens with CLOCK_COMMON and the PAPER_ZY subject. Other
                    // types use CLOCK_SL with PAPER_SL and reset the AI flag first.
                    DaiLiTwoActivity.newInstance(this@PunchInTaskActivity, DaiLiTwoActivity.CLOCK_COMMON, Subject.PAPER_ZY.value, clockTaskListBean.subtaskPaperId)
                }
                else->{
                    // The AI flag is cleared in SpUtils before the screen opens, so that screen
                    // reads false.
                    SpUtils.putIsAi(false)
                    DaiLiTwoActivity.newInstance(this@PunchInTaskActivity, DaiLiTwoActivity.CLOCK_SL, Subject.PAPER_SL.value, clockTaskListBean.subtaskPaperId)
                }

            }
        }else{
            ToastUtils.showShort("任务未开始")

        }
    }

    /**
     * Also runs right after onCreate. Once any row has been tapped, every return to this screen
     * refetches the list.
     */
    override fun onResume() {
        super.onResume()
        if (SpUtils.getIsClockTask()){
            // The stored id replaces the intent's courseId, so later requests use the course of
            // the last tapped row. toInt() throws if the stored value is not numeric.
            mCourseId = SpUtils.getFkClockCourseId().toInt()
            getData()
        }
    }

    companion object {
        /**
         * courseName may be null. initDate then reads it back as the text "null", which ends up
         * inside download file names.
         */
        fun startAction(context: Context?, courseId: Int,fkClockTaskListId:String,taskType: String,courseName:String?) {
            val intent = Intent(context, PunchInTaskActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("fkClockTaskListId", fkClockTaskListId)
            intent.putExtra("taskType", taskType)
            intent.putExtra("courseName", courseName)
            // startActivity is skipped when context is null.
            context?.startActivity(intent)
        }
    }
}
