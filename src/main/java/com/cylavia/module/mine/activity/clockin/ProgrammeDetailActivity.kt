/*
 * Shows a month calendar and a paged list of clock-in subtasks for one course, and opens the
 * matching video, live, material or record screen when a subtask is tapped. On create, initView
 * wires the calendar and list listeners, then initData sets `time` to today and calls getAllData.
 * getAllData loads every subtask of the course into clockSubTaskList and then chains getTodayData,
 * which loads one page of subtasks for the date in `time`. Both requests end by setting
 * mHasStudyCourseData and calling initStudyData, which marks task days on the calendar. A tapped
 * subtask opens directly when completeStatus is "1"; otherwise getData asks the server first and
 * initCheckResult does the dispatch.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.pritanex.constant.Subject
import com.pritanex.utils.SpUtils
import com.cylavia.adapter.clocktask.TodayTaskAdapter
import com.cylavia.core.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ThreadUtils

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_programme.*

import me.yokeyword.fragmentation.SupportActivity

/**
 * Host screen for one course; it needs the "courseId" and "courseName" extras that startAction
 * puts on the intent.
 */
class ProgrammeDetailActivity : SupportActivity() {
    companion object {
        /**
         * Launches this screen with the two extras read back in initData; a null context returns
         * before any intent is built, so nothing starts.
         */
        fun startAction(context: Context?, courseId: Int, courseName: String) {
            val intent = Intent(context ?: return, ProgrammeDetailActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("courseName", courseName)
            context?.startActivity(intent)
        }
        const val REQUEST_CODE_PREVIEW = 101
        const val REQUEST_CODE_SELECT = 100
        const val IMAGE_ITEM_ADD = -1
    }

    /**
     * Course whose tasks are shown. 0 means none, and getTodayData sends no request while it is 0.
     * onResume can replace it with the id stored through SpUtils.
     */
    private var mCourseId = 0
    /**
     * Set to true when a request finishes and cleared by initStudyData, so each finished request
     * causes exactly one calendar rebuild.
     */
    private var mHasStudyCourseData = false
    private var mIsAdapterAttachToRv = false
    private var mIsFirstLoad = true
    /**
     * Every subtask of the course, filled by initResult; initStudyData copies it on a worker
     * thread to build the calendar marks.
     */
    var clockSubTaskList = ArrayList<ClockDetailCouseBean.ClockTaskListBean>()
    /**
     * Course name with dots replaced by underscores (see initData); it is also put into the built
     * download paths.
     */
    private var mCourseName = ""
    /**
     * Date sent as taskTime, built as year-month-day with no zero padding, so a single-digit month
     * or day stays one digit.
     */
    var time = ""
    /**
     * Page for getTodayData; 1 replaces the adapter data, and any higher page appends to it.
     */
    var mCurrentPage = 1
    /**
     * Created in initStudyCenterView, so it must not be touched before initView runs.
     */
    lateinit var mTodayTaskAdapter: TodayTaskAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.isTablet)) { //如果是平板
            //不限制方向
            requestedOrientation=ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            //设置竖屏
            requestedOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The synthetic view properties used from here on resolve against this layout, so it has
        // to be set before initView.
        setContentView(com.cylavia.academy.R.layout.activity_programme)

        // Listeners are wired before initData starts the first request, so results and calendar
        // selections always find their handlers in place.
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        initStudyCenterView()
    }

    /**
     * Wires the calendar, its month arrows and expand toggle, and the pull-to-refresh list with
     * its item handlers.
     */
    private fun initStudyCenterView() {
        iv_pre_month.setOnClickListener {
            cv_date.scrollToPre()
        }
        iv_next_month.setOnClickListener {
            cv_date.scrollToNext()
        }
        tv_expand.setOnClickListener {
            // The current-date header row is visible only while the calendar container is
            // expanded; it is hidden on shrink and shown again on expand.
            if (cv_date_container.isExpand) {
                ll_current_date_container.visibility = View.GONE
                cv_date_container.shrink(300)
            } else {
                ll_current_date_container.visibility = View.VISIBLE
                cv_date_container.expand(300, true)
            }
        }

        cv_date.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            // Any selected day becomes the new `time` and resets paging to page 1, so the list for
            // that day replaces the old rows. A null calendar would give "null" in each part of
            // both strings.
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                tv_current_date.text = "${calendar?.year}年${calendar?.month}月"
                time = "${calendar?.year}-${calendar?.month}-${calendar?.day}"
                mCurrentPage = 1
                getTodayData()
            }

        })

        // If this scroll fires the select listener, getTodayData still sends nothing, because
        // mCourseId stays 0 until initData runs.
        cv_date.scrollToCurrent()

        rv_recent_study.layoutManager = LinearLayoutManager(this)
        rv_recent_study.setSwipeEnable(true)
        val loadMoreView =
            DefaultLoadMoreView(this, rv_recent_study.recyclerView)
        loadMoreView.setLoadmoreString("正在加载")
        rv_recent_study.setLoadMoreFooter(loadMoreView)
        // The false argument is passed through to TodayTaskAdapter as is.
        mTodayTaskAdapter = TodayTaskAdapter(this,false)

        rv_recent_study.adapter = mTodayTaskAdapter
        // Load-more raises the page before the request, and initTodayResult then appends the
        // returned rows instead of replacing them.
        rv_recent_study.setPagingableListener {
            mCurrentPage++
            getTodayData()
        }
        // Pull-to-refresh goes back to page 1, so the first page replaces whatever rows are
        // loaded.
        rv_recent_study.setOnRefreshListener {
            mCurrentPage = 1
            getTodayData()
        }
        mTodayTaskAdapter.setOnItemViewClickListener(object : TodayTaskAdapter.OnItemViewClickListener {
            // Opens the clock-in record of a row: subtaskType "2" goes to the image record screen,
            // and every other type goes to the first-day screen, which is also given the type.
            override fun onToClockRecordClick(position: Int) {
                val clockTaskListBean = mTodayTaskAdapter.getData(position) as ClockDetailCouseBean.ClockTaskListBean
                if (clockTaskListBean.subtaskType == "2") {
                    EveryDayClockImgActivity.startAction(this@ProgrammeDetailActivity, clockTaskListBean.fkClockCourseId,
                        clockTaskListBean.id, clockTaskListBean.fkClockTaskListId)
                } else {
                    EveryDayClockFirstDayActivity.startAction(this@ProgrammeDetailActivity, clockTaskListBean.fkClockCourseId,
                        clockTaskListBean.id, clockTaskListBean.fkClockTaskListId,
                        clockTaskListBean.subtaskType)
                }
            }
        })
        // Before any navigation, the row's course, subtask and task ids and its type are stored
        // through SpUtils. The stored flag makes onResume reload the list when the user comes
        // back.
        mTodayTaskAdapter.setOnItemClickListener { position ->
            val clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean = mTodayTaskAdapter.getData(position) as ClockDetailCouseBean.ClockTaskListBean
            SpUtils.putIsClockTask(true)
            SpUtils.putFkClockCourseId(clockTaskListBean.fkClockCourseId)
            SpUtils.putFkClockSubtaskListId(clockTaskListBean.id)
            SpUtils.putFkClockTaskListId(clockTaskListBean.fkClockTaskListId)
            SpUtils.putClockTaskContent(clockTaskListBean.subtaskType)
            SpUtils.putTaskIsComplete(true)
            // Only rows whose completeStatus is "1" open their screen right away; any other row
            // goes through getData, which asks the server before anything opens.
            if (clockTaskListBean.completeStatus == "1") {
                when (clockTaskListBean.subtaskType) {
                    "0" -> { // 0视频
                        // A videoUrl of "1" is treated as no video: a toast is shown and no player
                        // opens.
                        if (clockTaskListBean.videoUrl == "1") {
                            ToastUtils.showToast("暂无视频")
                            return@setOnItemClickListener
                        }
                        val childKpointsBean =
                            CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        childKpointsBean.recordId = clockTaskListBean.recordId
                        childKpointsBean.videourl = clockTaskListBean.videoUrl
                        childKpointsBean.ccLiveId = clockTaskListBean.ccLiveId
                        childKpointsBean.parentId = mCourseId
                        // Turns a dash-separated start time into year, month and day text. With a
                        // trailing time part, the time stays in the third piece and so comes
                        // before 日. Text with fewer than three pieces is kept as it is.
                        var taskStartTime = clockTaskListBean.taskStartTime
                        if (!TextUtils.isEmpty(taskStartTime) && taskStartTime.contains("-")){
                            val split = taskStartTime.split("-")
                            if (split.size >= 3){
                                taskStartTime = "" + split[0] + "年" + split[1] + "月" + split[2] + "日"
                            }
                        }
                        childKpointsBean.parentName = taskStartTime
                        childKpointsBean.name = clockTaskListBean.subtaskName
                        // id and courseVideoType must be numeric strings, because toInt throws on
                        // anything else.
                        childKpointsBean.id = clockTaskListBean.id.toInt()
                        childKpointsBean.courseName = mCourseName
                        childKpointsBean.courseId = mCourseId
                        childKpointsBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                        childKpointsBean.isok = true

                        //点播
                        var path = mCourseId.toString() + "￥"+ mCourseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                        if (path.contains("/")) {
                            path= path.replace("/","")
                            LGUtil.v("有/")
                        }
                        if (path.contains("/")) {
                            path= path.replace("/","")
                            LGUtil.v("有/")
                        }
                        if (path.contains("\\")) {
                            path= path.replace("\\","")
                            LGUtil.v("有\\")
                        }

                        // After the whole string is built, every colon in it becomes a dot,
                        // including any colon inside videoUrl.
                        childKpointsBean.videoDownloadPath = ("Vod" + path + "￥vodVideo￥" + mCourseId + "￥" + clockTaskListBean.videoUrl
                                + "￥&liveModel=2&" + "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()).replace(":",".")

                        // The player receives a minimal course object holding only name, id, tag
                        // and provinceIds (all from this screen's course), with empty logos.
                        val courseDetailsBean =
                            CourseDetailsBean()
                        courseDetailsBean.courseInfo =
                            CourseDetailsBean.CourseInfoBean()
                        courseDetailsBean.courseInfo.logo = ""
                        courseDetailsBean.courseInfo.packageLogo = ""
                        courseDetailsBean.courseInfo.name = mCourseName
                        courseDetailsBean.courseInfo.id = mCourseId
                        courseDetailsBean.courseInfo.coursetag = mCourseName
                        courseDetailsBean.courseInfo.provinceIds = mCourseId.toString()
                        VodVideoActivity.startAction(
                                this,
                                clockTaskListBean,
                                true,
                                clockTaskListBean.completeStatus == "1",
                                false,
                                courseDetailsBean,
                                childKpointsBean
                        )

                    }
                    "1" -> { // 1直播
                        // Start and end times are compared as strings. This gives time order only
                        // when liveStartTime uses the same zero-padded "yyyy-MM-dd HH:mm:ss" form;
                        // a start later than now compares greater than 0 and shows the not-started
                        // toast.
                        val beginDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                        val beginresult = clockTaskListBean.liveStartTime.compareTo(beginDate)
                        val endresult = clockTaskListBean.liveEndTime.compareTo(beginDate)
                        if (beginresult <= 0) {
                            // With no ccLiveId the task opens as a live stream; otherwise a replay
                            // with a built download path is opened.
                            if (TextUtils.isEmpty(clockTaskListBean.ccLiveId)){
                                LivePlayActivity.startAction(this, clockTaskListBean, true, clockTaskListBean.completeStatus == "1",false)
                            } else {
                                val childKpointsBean =
                                    CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                childKpointsBean.recordId = clockTaskListBean.recordId
                                childKpointsBean.videourl = clockTaskListBean.videoUrl
                                childKpointsBean.ccLiveId = clockTaskListBean.ccLiveId
                                childKpointsBean.parentId = mCourseId
                                var taskStartTime = clockTaskListBean.taskStartTime
                                if (!TextUtils.isEmpty(taskStartTime) && taskStartTime.contains("-")){
                                    val split = taskStartTime.split("-")
                                    if (split.size >= 3){
                                        taskStartTime = "" + split[0] + "年" + split[1] + "月" + split[2] + "日"
                                    }
                                }
                                childKpointsBean.parentName = taskStartTime
                                childKpointsBean.name = clockTaskListBean.subtaskName
                                childKpointsBean.id = clockTaskListBean.id.toInt()
                                childKpointsBean.courseName = mCourseName
                                childKpointsBean.courseId = mCourseId
                                childKpointsBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                                childKpointsBean.isok = true

                                //回放
                                var path = mCourseId.toString() + "￥" + mCourseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                                if (path.contains("/")) {
                                    path= path.replace("/","")
                                    LGUtil.v("有/")
                                }
                                if (path.contains("/")) {
                                    path= path.replace("/","")
                                    LGUtil.v("有/")
                                }
                                if (path.contains("\\")) {
                                    path= path.replace("\\","")
                                    LGUtil.v("有\\")
                                }

                                // Replay path for the completed branch; it includes the
                                // "&liveModel=2&" segment next to the video URL.
                                childKpointsBean.videoDownloadPath = ("Live" + path + "￥liveVideo￥" + mCourseId + "￥" + clockTaskListBean.videoUrl + "￥&liveModel=2&"
                                        + "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()).replace(":",".")

                                val courseDetailsBean =
                                    CourseDetailsBean()
                                courseDetailsBean.courseInfo =
                                    CourseDetailsBean.CourseInfoBean()
                                courseDetailsBean.courseInfo.logo = ""
                                courseDetailsBean.courseInfo.packageLogo = ""
                                courseDetailsBean.courseInfo.name = mCourseName
                                courseDetailsBean.courseInfo.id = mCourseId
                                courseDetailsBean.courseInfo.coursetag = mCourseName
                                courseDetailsBean.courseInfo.provinceIds = mCourseId.toString()

                                LiveReplayActivity.startAction(
                                        this,
                                        clockTaskListBean,
                                        true,
                                        clockTaskListBean.completeStatus == "1",
                                        false,
                                        courseDetailsBean,
                                        childKpointsBean
                                )
                            }
                        } else {
                            ToastUtils.showToast("直播暂未开始")
                        }
                    }
                    "2" -> { // 2资料
                        // Material tasks open the material screen by subtask id only.
                        TaskImgDetailActivity.startAction(this, clockTaskListBean.id)
                    }
                    "3" -> {
                        // Completed types "3" and "4" open record screens keyed by
                        // completeRemarks, which must parse as an Int. Any other type takes the
                        // same record screen as "4".
                        DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.CLOCL_XGZ_RECORD, clockTaskListBean.completeRemarks.toInt())
                    }
                    "4" -> {
                        DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.CLOCL_SL_RECORD, clockTaskListBean.completeRemarks.toInt())
                    }
                    else -> {
                        DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.CLOCL_SL_RECORD, clockTaskListBean.completeRemarks.toInt())
                    }
                }
            } else {
                // Unfinished rows must pass the server check in getData before any screen opens.
                getData(clockTaskListBean)
            }

        }
        rv_recent_study.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            // Any scroll while the refresh spinner is showing ends the spinner.
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                if (rv_recent_study.isRefreshing) {
                    rv_recent_study.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

            }

        })
    }

    private fun initData() {
        // With no extra the id stays 0, so getTodayData will skip its requests.
        mCourseId = intent.getIntExtra("courseId",0)
        // The string template turns a missing extra into the text "null"; dots become underscores
        // before the name goes into titles and paths.
        mCourseName = "${intent.getStringExtra("courseName")}".replace(".", "_")
        // Reads today from the calendar widget in the same unpadded format the select listener
        // uses.
        val currentDay = cv_date.curDay
        val currentMonth = cv_date.curMonth
        val currentYear = cv_date.curYear
        time = "$currentYear-$currentMonth-$currentDay"

        // Only the full course list is requested here; the first page for today follows from
        // initResult once that list has arrived.
        getAllData()
    }

    /**
     * Posts user, course, `time`, mCurrentPage and a page size of 10. afterBefore shows the
     * refresh spinner and afterError ends load-more. afterAll rebuilds the calendar marks and ends
     * the spinner, whether the request succeeded or not.
     */
    private fun getTodayData() {
        if (mCourseId != 0) {
            OkGo.post<PublicBean<ClockDetailCouseBean>>(Address.URL_TASK_TIME)
                    .tag(this)
                    .params("fkClockUserId", SpUtils.getUserId())
                    .params("fkClockCourseId", mCourseId)
                    .params("taskTime", time)
                    .params("currentPage", mCurrentPage)
                    .params("pageSize", 10)
                    .execute(object :
                            SimpleJsonCallback<PublicBean<ClockDetailCouseBean>, ProgrammeDetailActivity>(this) {
                        override fun afterBefore() {
                            rv_recent_study.isRefreshing = true
                        }

                        override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                            initTodayResult(result)
                        }

                        override fun afterError() {
                            rv_recent_study.onFinishLoading(false, false)
                        }

                        override fun afterAll() {
                            mHasStudyCourseData = true
                            initStudyData()
                            rv_recent_study.setOnRefreshComplete()
                        }

                    })
        }

    }

    /**
     * Fills the list from one page. A non-empty page is set on page 1 and appended otherwise, and
     * load-more stays enabled. An empty first page clears the list and shows the empty tip. An
     * empty later page keeps the loaded rows and only stops load-more.
     */
    private fun initTodayResult(result: PublicBean<ClockDetailCouseBean>) {
        val taskList = result.entity.taskList
        if (taskList != null && taskList.size > 0) {
            rv_recent_study.visibility = View.VISIBLE
            ll_no_data_tip.visibility = View.GONE
            if (mCurrentPage == 1) {
                mTodayTaskAdapter.setData(taskList)
            } else {
                mTodayTaskAdapter.appendData(taskList)
            }
            rv_recent_study.onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                mTodayTaskAdapter.clearData()
                rv_recent_study.visibility = View.GONE
                ll_no_data_tip.visibility = View.VISIBLE
            }
            rv_recent_study.onFinishLoading(false, false)
        }
    }

    /**
     * Loads every subtask of the course, with no paging. afterAll rebuilds the calendar even after
     * a failure, using whatever clockSubTaskList already holds.
     */
    private fun getAllData() {
        OkGo.post<PublicBean<ClockDetailCouseBean>>(Address.URL_TASK_COURSE_ID)
                .tag(this)
                .params("fkClockUserId", SpUtils.getUserId())
                .params("id", mCourseId)
                .execute(object :
                        SimpleJsonCallback<PublicBean<ClockDetailCouseBean>, ProgrammeDetailActivity>(this) {
                    override fun afterBefore() {
                    }

                    override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                        initResult(result)
                    }

                    override fun afterError() {
                    }

                    override fun afterAll() {
                        mHasStudyCourseData = true
                        initStudyData()
                    }

                })
    }

    /**
     * The whole list is replaced, never merged, and only after that is the first page for `time`
     * requested.
     */
    private fun initResult(result: PublicBean<ClockDetailCouseBean>) {
        clockSubTaskList.clear()
        clockSubTaskList.addAll(result.entity.clockSubTaskList)
        getTodayData()
    }

    /**
     * The flag is read and cleared under the lock, so overlapping triggers start one rebuild per
     * set. The work runs on a copy of the list on a worker thread, so clockSubTaskList is not
     * iterated while being read.
     */
    private fun initStudyData() {
        synchronized(this) {
            if (mHasStudyCourseData) {
                mHasStudyCourseData = false
                ThreadUtils.runOnSubThread {
                    val listBeans = ArrayList<ClockDetailCouseBean.ClockTaskListBean>()
                    listBeans.addAll(clockSubTaskList)
                    // Sorting by start time means that when two subtasks fall on the same day, the
                    // one that starts later writes the map entry last and keeps it.
                    if (listBeans.size > 1) {
                        listBeans.sortBy { CommonUtils.getShortTime(it.taskStartTime) }
                    }
                    // Keys are each Calendar's toString, so days that repeat across subtasks
                    // collapse into one mark.
                    val calendarMap = HashMap<String, Calendar>()
                    for (bean in listBeans) {
                        // The helper result is read as year, month and day at indices 0, 1 and 2.
                        val yearAndMonthAndDay1 = CommonUtils.getYearAndMonthAndDay1(bean.taskStartTime)
                        //一开始时间
                        val startCalendar = getSchemeCalendar(yearAndMonthAndDay1[0], yearAndMonthAndDay1[1], yearAndMonthAndDay1[2])
                        // 获取时间段
                        if (!TextUtils.isEmpty(bean.taskStartTime)&&!TextUtils.isEmpty(bean.taskEndTime)) {
                            val dateList = CalendarUtils.getDateList(bean.taskStartTime, bean.taskEndTime)
                            dateList.add(bean.taskEndTime)
                            // 根据时间段设置每天的日历
                            for (itemDate in dateList) {
                                val itemYearAndMonthAndDay = CommonUtils.getYearAndMonthAndDay1(itemDate)
                                val itemCalendar = getSchemeCalendar(itemYearAndMonthAndDay[0], itemYearAndMonthAndDay[1], itemYearAndMonthAndDay[2])
                                itemCalendar.addScheme(CommonUtils.getColor(com.cylavia.academy.R.color.greyP), "有任务")
                                calendarMap[itemCalendar.toString()] = itemCalendar
                            }
                            startCalendar.addScheme(CommonUtils.getColor(com.cylavia.academy.R.color.greyP), "有任务")
                        } else {
                            startCalendar.addScheme(CommonUtils.getColor(com.cylavia.academy.R.color.qa_name_lit_red), "有任务")
                        }
                        // The start day is stored after the range days, so its own Calendar
                        // replaces any range entry for the same day.
                        calendarMap[startCalendar.toString()] = startCalendar
                    }


                    // The widget is only updated on the UI thread; old marks are cleared first, so
                    // days that no longer have tasks lose their mark.
                    ThreadUtils.runOnUIThread {
                        cv_date.clearSchemeDate()
                        cv_date.setSchemeDate(calendarMap)
                    }
                }

            }
        }

    }

    /**
     * Asks the server whether an unfinished subtask can be done now, sending its start and detail
     * window times with taskType 1. Only a successful result does anything; on error nothing is
     * shown.
     */
    private fun getData(clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean) {
        OkGo.post<PublicBean<ClockDetailCouseBean>>(Address.URL_CHECK_TASK_DO)
                .tag(this)
                .params("taskStartTime", clockTaskListBean.taskStartTime)
                .params("subtaskClockStartDetailTime", clockTaskListBean.subtaskClockStartDetailTime)
                .params("subtaskClockEndDetailTime", clockTaskListBean.subtaskClockEndDetailTime)
                .params("taskType", 1)
                .execute(object :
                        SimpleJsonCallback<PublicBean<ClockDetailCouseBean>, ProgrammeDetailActivity>(this) {
                    override fun afterBefore() {
                    }

                    override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                        initCheckResult(result, clockTaskListBean)
                    }

                    override fun afterError() {
                    }

                    override fun afterAll() {
                    }

                })
    }

    private fun initCheckResult(result: PublicBean<ClockDetailCouseBean>, clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean) {
        // flag 1 allows the task. It stores the same SpUtils ids as the row click but does not set
        // the completion flag, then dispatches by subtask type. Any other flag shows the
        // not-started toast.
        if (result.entity.flag == 1) {
            SpUtils.putIsClockTask(true)
            SpUtils.putFkClockCourseId(clockTaskListBean.fkClockCourseId)
            SpUtils.putFkClockSubtaskListId(clockTaskListBean.id)
            SpUtils.putFkClockTaskListId(clockTaskListBean.fkClockTaskListId)
            SpUtils.putClockTaskContent(clockTaskListBean.subtaskType)
            when (clockTaskListBean.subtaskType) {
                "0" -> { // 0视频
                    if (clockTaskListBean.videoUrl == "1") {
                        ToastUtils.showToast("暂无视频")
                        return
                    }
                    val childKpointsBean =
                            CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                    childKpointsBean.recordId = clockTaskListBean.recordId
                    childKpointsBean.videourl = clockTaskListBean.videoUrl
                    childKpointsBean.ccLiveId = clockTaskListBean.ccLiveId
                    childKpointsBean.parentId = mCourseId
                    var taskStartTime = clockTaskListBean.taskStartTime
                    if (!TextUtils.isEmpty(taskStartTime) && taskStartTime.contains("-")){
                        val split = taskStartTime.split("-")
                        if (split.size >= 3){
                            taskStartTime = "" + split[0] + "年" + split[1] + "月" + split[2] + "日"
                        }
                    }
                    childKpointsBean.parentName = taskStartTime
                    childKpointsBean.name = clockTaskListBean.subtaskName
                    childKpointsBean.id = clockTaskListBean.id.toInt()
                    childKpointsBean.courseName = mCourseName
                    childKpointsBean.courseId = mCourseId
                    childKpointsBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                    childKpointsBean.isok = true

                    //点播
                    var path = mCourseId.toString() + "￥"+ mCourseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                    if (path.contains("/")) {
                        path= path.replace("/","")
                        LGUtil.v("有/")
                    }
                    if (path.contains("/")) {
                        path= path.replace("/","")
                        LGUtil.v("有/")
                    }
                    if (path.contains("\\")) {
                        path= path.replace("\\","")
                        LGUtil.v("有\\")
                    }

                    childKpointsBean.videoDownloadPath = ("Vod" + path + "￥vodVideo￥" + mCourseId + "￥" + clockTaskListBean.videoUrl
                            + "￥&liveModel=2&" + "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()).replace(":",".")

                    val courseDetailsBean =
                            CourseDetailsBean()
                    courseDetailsBean.courseInfo =
                            CourseDetailsBean.CourseInfoBean()
                    courseDetailsBean.courseInfo.logo = ""
                    courseDetailsBean.courseInfo.packageLogo = ""
                    courseDetailsBean.courseInfo.name = mCourseName
                    courseDetailsBean.courseInfo.id = mCourseId
                    courseDetailsBean.courseInfo.coursetag = mCourseName
                    courseDetailsBean.courseInfo.provinceIds = mCourseId.toString()
                    VodVideoActivity.startAction(
                            this,
                            clockTaskListBean,
                            true,
                            clockTaskListBean.completeStatus == "1",
                            false,
                            courseDetailsBean,
                            childKpointsBean
                    )

                }
                "1" -> { // 1直播
                    val beginDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                    val beginresult = clockTaskListBean.liveStartTime.compareTo(beginDate)
                    // Only the live start time is checked on this branch; an ended live still
                    // opens.
                    if (beginresult <= 0) {
                        if (TextUtils.isEmpty(clockTaskListBean.ccLiveId)){
                            LivePlayActivity.startAction(this, clockTaskListBean, true, clockTaskListBean.completeStatus == "1",false)
                        } else {
                            val childKpointsBean =
                                    CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                            childKpointsBean.recordId = clockTaskListBean.recordId
                            childKpointsBean.videourl = clockTaskListBean.videoUrl
                            childKpointsBean.ccLiveId = clockTaskListBean.ccLiveId
                            childKpointsBean.parentId = mCourseId
                            var taskStartTime = clockTaskListBean.taskStartTime
                            if (!TextUtils.isEmpty(taskStartTime) && taskStartTime.contains("-")){
                                val split = taskStartTime.split("-")
                                if (split.size >= 3){
                                    taskStartTime = "" + split[0] + "年" + split[1] + "月" + split[2] + "日"
                                }
                            }
                            childKpointsBean.parentName = taskStartTime
                            childKpointsBean.name = clockTaskListBean.subtaskName
                            childKpointsBean.id = clockTaskListBean.id.toInt()
                            childKpointsBean.courseName = mCourseName
                            childKpointsBean.courseId = mCourseId
                            childKpointsBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                            childKpointsBean.isok = true

                            //回放
                            var path = mCourseId.toString() + "￥" + mCourseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                            if (path.contains("/")) {
                                path= path.replace("/","")
                                LGUtil.v("有/")
                            }
                            if (path.contains("/")) {
                                path= path.replace("/","")
                                LGUtil.v("有/")
                            }
                            if (path.contains("\\")) {
                                path= path.replace("\\","")
                                LGUtil.v("有\\")
                            }

                            // This replay path has no liveModel segment, so it differs from the
                            // one built on the completed branch for the same subtask.
                            childKpointsBean.videoDownloadPath = ("Live" + path + "￥liveVideo￥" + mCourseId + "￥" + clockTaskListBean.videoUrl
                                    + "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()).replace(":",".")

                            val courseDetailsBean =
                                    CourseDetailsBean()
                            courseDetailsBean.courseInfo =
                                    CourseDetailsBean.CourseInfoBean()
                            courseDetailsBean.courseInfo.logo = ""
                            courseDetailsBean.courseInfo.packageLogo = ""
                            courseDetailsBean.courseInfo.name = mCourseName
                            courseDetailsBean.courseInfo.id = mCourseId
                            courseDetailsBean.courseInfo.coursetag = mCourseName
                            courseDetailsBean.courseInfo.provinceIds = mCourseId.toString()

                            LiveReplayActivity.startAction(
                                    this,
                                    clockTaskListBean,
                                    true,
                                    clockTaskListBean.completeStatus == "1",
                                    false,
                                    courseDetailsBean,
                                    childKpointsBean
                            )
                        }
                    } else {
                        ToastUtils.showToast("直播暂未开始")
                    }
                }
                "2" -> { // 2资料
                    TaskImgDetailActivity.startAction(this, clockTaskListBean.id)
                }
                "3" -> {
                    // Unfinished type "3" opens the common paper screen for its subtaskPaperId
                    // with the PAPER_ZY subject.
                    DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.CLOCK_COMMON, Subject.PAPER_ZY.value, clockTaskListBean.subtaskPaperId)
                }
                else -> {
                    // Every other unfinished type, "4" included, first stores the AI flag as false
                    // and then opens the paper screen with the PAPER_SL subject.
                    SpUtils.putIsAi(false)
                    DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.CLOCK_SL, Subject.PAPER_SL.value, clockTaskListBean.subtaskPaperId)
                }
            }
        } else {
            ToastUtils.showToast("任务未开始")
        }
    }

    /**
     * Builds a bare Calendar holding only year, month and day. initStudyData adds schemes to it
     * and uses its toString as the map key.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

    /**
     * The flag is set by both item handlers, and nothing in this class clears it. Once set, every
     * resume reloads page 1 for the course id stored through SpUtils, which may differ from the
     * one in the intent.
     */
    override fun onResume() {
        super.onResume()
        if (SpUtils.getIsClockTask()) {
            mCourseId = SpUtils.getFkClockCourseId().toInt()
            mCurrentPage = 1
            getTodayData()
        }
    }
}
