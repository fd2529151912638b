/*
 * Shows a learner's study calendar: a month or week calendar that marks days holding live or
 * booked course sections, a list of the selected day's sections, an exam countdown card and a
 * sign-in icon. onCreate wires the views and listeners first, then initData shows the loading
 * dialog and posts the course-calendar and sign-in requests. The course reply refills
 * mStudyCourseData. initStudyData then turns that list into day markers, and initStudyDetailData
 * filters it down to the selected day. Tapping a day item fetches the room's live data in
 * getTabTitle. It then either plays a downloaded replay (unzipping it first through mUnZiper when
 * needed) or asks getRemainTime to choose between live play, replay, a not-started tip or a
 * purchase dialog. mStudyCourseData is shared by the network callback, worker threads and the UI,
 * and worker code copies it before sorting or filtering.
 */
package com.cylavia.module.study.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.woblog.android.downloader.domain.DownloadInfo
import com.example.screenpixellibrary.ScreenSpUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gyf.barlibrary.ImmersionBar
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.lzy.okgo.OkGo
import com.repository.bean.CountDownBean
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.cylavia.core.ui.CustomRoundCornerImageView as RoundAngleImageView
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.academy.TestCountDownActivity
import com.cylavia.adapter.MyCourseAdapter
import com.cylavia.adapter.StudyCalendarDetailAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.BookCourseDetailBean
import com.cylavia.model.CacheListBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.MyBean
import com.cylavia.model.MyCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.model.SignDetailBean
import com.cylavia.model.StudyCourseBean
import com.cylavia.model.StudyDataBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.plan.activity.StudyPlanActivity
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.FileUtil
import com.cylavia.utils.ThreadUtils
import com.cylavia.utils.UnZiper
import com.cylavia.view.CustomBookCourseTipDialog
import com.cylavia.view.NoScrollRecyclerView
import cpm.nzh.core.views.loading.ZHLoadingDialog
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class ClassCalendarActivity : BaseActivity() {

    /**
     * Created at the end of initView. initData must therefore run after initView, otherwise the
     * safe call on show() does nothing and no dialog appears.
     */
    var mZHLoadingDialog: ZHLoadingDialog? = null

    /**
     * initView must come before initData: it creates the loading dialog and registers the calendar
     * listeners that the data callbacks later rely on.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_calendar)
        initView()
        initData()
    }

    /**
     * Sets up the title bar, the calendar controls, the scroll-driven image, the course adapter's
     * click routing and the loading dialog, in that order.
     */
    fun initView() {
        initTabView()
        setTopMargin()
        initStudyCenterView()
        findViewById<ImageView>(R.id.iv_back_can).setOnClickListener {
            onBackPressed()
        }
        // View.setOnScrollChangeListener exists only from API 23 (M). On older devices img_sc
        // keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<NestedScrollView>(R.id.nset_scroll_view).setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY <= resources.getDimension(com.nzh.common.R.dimen.x350).toInt()) {
                    findViewById<ImageView>(R.id.img_sc).setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.img_sc).setVisibility(View.GONE)
                }
            })
        }
        // Click routing for course rows: the row's bean is read back from the adapter by position,
        // and a null bean ignores the tap.
        mMyCourseAdapter = MyCourseAdapter(this@ClassCalendarActivity, false)
        mMyCourseAdapter?.setOnItemClickListener { position ->
            val data = mMyCourseAdapter?.getData(position)
            if (data != null) {
                // Opens the course details screen unless both the plan service id and the class id
                // are non-empty and not "0". For example, fkPlanService "12" with
                // fkEduCourseClassId "0" still goes to details; only a pair like "12" and "5"
                // opens the plan screen.
                if (TextUtils.isEmpty(data.fkPlanService) || data.fkPlanService == "0" || TextUtils.isEmpty(
                        data.fkEduCourseClassId
                    ) || data.fkEduCourseClassId == "0"
                ) {
                    CourseDetailsActivity.startAction(this@ClassCalendarActivity, data.id)
                } else {
                    val mPlanIntent = Intent(
                        this@ClassCalendarActivity,
                        StudyPlanActivity::class.java
                    )
                    // The plan screen receives the course id under "courseId" and the plan service
                    // id under "studyPackageId".
                    mPlanIntent.putExtra("courseId", data.id)
                    mPlanIntent.putExtra("studyPackageId", data.fkPlanService)
                    startActivity(mPlanIntent)
                }
            }
        }
        mZHLoadingDialog = ZHLoadingDialog(this@ClassCalendarActivity)

    }

    /**
     * The status bar is made transparent, so content draws beneath it. The title bar is pushed
     * down by the status-bar height so that it is not covered.
     */
    private fun setTopMargin() {
        ImmersionBar.with(this).transparentStatusBar()
            .navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true).init()
        val titleContainerLayoutParams = findViewById<RelativeLayout>(R.id.rl_title_layout)
            .layoutParams as RelativeLayout.LayoutParams
        // The margin is changed on the existing params object while still inside onCreate, before
        // the first layout pass reads it.
        titleContainerLayoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    /**
     * Makes the study-center container visible.
     */
    private fun initTabView() {
        findViewById<LinearLayout>(R.id.ll_study_center_container).setVisibility(View.VISIBLE)
    }

    /**
     * Wires the calendar's navigation buttons, its view-mode and selection listeners, the detail
     * toggle arrow and the day list's RecyclerView settings.
     */
    private fun initStudyCenterView() {
        findViewById<TextView>(R.id.tv_today_study).setOnClickListener {
            findViewById<CalendarView>(R.id.cv_date).scrollToCurrent()
        }

        findViewById<ImageView>(R.id.iv_pre_month).setOnClickListener {
            findViewById<CalendarView>(R.id.cv_date).scrollToPre()
        }

        findViewById<ImageView>(R.id.iv_next_month).setOnClickListener {
            findViewById<CalendarView>(R.id.cv_date).scrollToNext()
        }

        // Called when the calendar switches between month and week view. The current-date header
        // is shown only in month view.
        findViewById<CalendarView>(R.id.cv_date).setOnViewChangeListener { isMonthView ->
            if (isMonthView) {
                findViewById<RelativeLayout>(R.id.ll_current_date_container).setVisibility(
                    View.VISIBLE
                )
            } else {
                findViewById<RelativeLayout>(R.id.ll_current_date_container).setVisibility(View.GONE)
            }
            // Only the first view-change callback checks the first-entry flag. If the flag is set,
            // the calendar expands after 1.5 s over 300 ms, then shrinks 1.5 s after that, as a
            // one-time hint that it can be pulled open.
            if (mIsFirstLoad) {
                if (SpUtils.getIsFirstEnterStudy()) {
                    findViewById<CalendarView>(R.id.cv_date).postDelayed({
                        findViewById<CalendarLayout>(R.id.cv_date_container).expand(
                            300
                        )
                        findViewById<CalendarLayout>(R.id.cv_date_container).postDelayed({
                            findViewById<CalendarLayout>(R.id.cv_date_container).shrink(
                                300
                            )
                        }, 1500)
                    }, 1500)
                    // The flag is cleared at once rather than after the animation, so leaving the
                    // screen during the 3 s delay still counts as shown.
                    SpUtils.putIsFirstEnterStudy(false)
                }
                mIsFirstLoad = false
            }
        }

        findViewById<CalendarView>(R.id.cv_date).setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            // Called for every selection, whether clicked or set in code. It updates the
            // year-month header and rebuilds the list for the newly selected day.
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                findViewById<TextView>(R.id.tv_current_date).setText(
                    "${calendar?.year}年${calendar?.month}月"
                )
                initStudyDetailData(calendar)
            }

        })
        // Selecting today here fires onCalendarSelect while mStudyCourseData is still empty, so
        // the list starts hidden. It is refilled when initStudyData finishes and selects again.
        findViewById<CalendarView>(R.id.cv_date).scrollToCurrent()

        // Flips mIsStudyDetailOpen, swaps the arrow between up and down, and rebuilds the list for
        // the day that is still selected.
        findViewById<ImageView>(R.id.iv_view_more_day_calendar).setOnClickListener {
            mIsStudyDetailOpen = !mIsStudyDetailOpen
            if (mIsStudyDetailOpen) {
                findViewById<ImageView>(R.id.iv_view_more_day_calendar).setImageResource(
                    R.mipmap.arrow_gray_up
                )
            } else {
                findViewById<ImageView>(R.id.iv_view_more_day_calendar).setImageResource(
                    R.mipmap.arrow_gray_down
                )
            }
            initStudyDetailData(findViewById<CalendarView>(R.id.cv_date).selectedCalendar)
        }

        (findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Item change animations are turned off, and nested scrolling is off so that the list
        // scrolls together with the outer NestedScrollView instead of on its own.
        findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).layoutManager =
            LinearLayoutManager(this@ClassCalendarActivity)
    }

    fun initData() {
        // The dialog is shown before the requests start. initStudyData dismisses it, or the
        // logged-out branch of initStudyCenterData does.
        mZHLoadingDialog?.show()
        // The course calendar request and the sign-in request are sent independently. Either reply
        // may arrive first.
        initStudyCenterData()
        getSign()
    }

    /**
     * onResume also runs right after the first onCreate, so this is the only place where the
     * countdown card is set up.
     */
    override fun onResume() {
        super.onResume()
        // Read again on every return, so a date just saved on the countdown screen shows.
        refreshTestDate()
    }

    /**
     * A logged-out user gets no request: the list and its arrow are hidden, the empty tip is shown
     * and the loading dialog is closed here, because initStudyData will not run.
     */
    private fun initStudyCenterData() {
        if (CommonUtils.isLogout()) {
            findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_view_more_day_calendar).setVisibility(
                View.GONE
            )
            findViewById<LinearLayout>(R.id.ll_no_detail_tip).setVisibility(View.VISIBLE)
            mZHLoadingDialog?.dismiss()
        } else {
            findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).setVisibility(View.VISIBLE)
            getStudyCourseData()
        }
    }

    /**
     * Asks for every calendar item between START_TIME and END_TIME in one request, so switching
     * months never needs another call. onResult rebuilds mStudyCourseData, and afterAll passes it
     * to initStudyData, which closes the loading dialog.
     */
    private fun getStudyCourseData() {
        getSimplePostRequest(
            Address.QUERY_STUDY_COURSE_CALENDAR, "userId", SpUtils.getUserId(),
            "startTime", START_TIME, "endTime", END_TIME
        )
            .execute(object : SimpleJsonCallback<PublicBean<StudyCourseBean>, ClassCalendarActivity>(
                this@ClassCalendarActivity, false, null, null, null
            ) {
                override fun onResult(result: PublicBean<StudyCourseBean>) {
                    // Cleared first so that a repeated reply replaces the items instead of adding
                    // them twice. Regular items are appended before booked ones.
                    mStudyCourseData.clear()
                    initStudyCourseData(result)
                    initBookCourseData(result)

                }

                override fun afterAll() {
                    initStudyData()
                }
            })
    }


    /**
     * Converts each WkListZJ entry into a StudyDataBean of TYPE_COURSE with isBook false and
     * appends the results to mStudyCourseData. A null or empty list adds nothing.
     */
    private fun initStudyCourseData(result: PublicBean<StudyCourseBean>) {
        val data = result.entity.WkListZJ
        val dstData = ArrayList<StudyDataBean>()
        if (!data.isNullOrEmpty()) {
            for (studyCourseBean in data) {
                val studyDataBean = StudyDataBean()
                studyDataBean.type = StudyDataBean.TYPE_COURSE
                studyDataBean.name = studyCourseBean.name
                studyDataBean.beginTime = studyCourseBean.liveBeginTime
                studyDataBean.teacherName = studyCourseBean.teacherName
                studyDataBean.liveStatus = studyCourseBean.livePlayStatus
                studyDataBean.videoUrl = studyCourseBean.videourl
                studyDataBean.courseId = studyCourseBean.courseId
                studyDataBean.ccLiveId = studyCourseBean.ccLiveId
                studyDataBean.recordId = studyCourseBean.recordId
                studyDataBean.roomId = studyCourseBean.roomId
                studyDataBean.teacherId = studyCourseBean.teacherId
                studyDataBean.remark = studyCourseBean.remarks
                studyDataBean.pointName = studyCourseBean.pointName
                studyDataBean.teacherPicPath = studyCourseBean.teacherPicPath
                studyDataBean.chapterName = studyCourseBean.chapterName
                studyDataBean.isBook = false
                dstData.add(studyDataBean)
            }
        }
        mStudyCourseData.addAll(dstData)
    }

    /**
     * Same conversion for reservedSectionList, except that isBook is true. For replays (liveStatus
     * 3) this flag sends the tap straight to getRemainTime instead of looking for a local
     * download.
     */
    private fun initBookCourseData(result: PublicBean<StudyCourseBean>) {
        val data = result.entity.reservedSectionList
        val dstData = ArrayList<StudyDataBean>()
        if (!data.isNullOrEmpty()) {
            for (studyCourseBean in data) {
                val studyDataBean = StudyDataBean()
                // Booked sections are also TYPE_COURSE, so on the calendar their day gets the same
                // "直播" marker as regular live items.
                studyDataBean.type = StudyDataBean.TYPE_COURSE
                studyDataBean.name = studyCourseBean.name
                studyDataBean.beginTime = studyCourseBean.liveBeginTime
                studyDataBean.teacherName = studyCourseBean.teacherName
                studyDataBean.liveStatus = studyCourseBean.livePlayStatus
                studyDataBean.videoUrl = studyCourseBean.videourl
                studyDataBean.courseId = studyCourseBean.courseId
                studyDataBean.ccLiveId = studyCourseBean.ccLiveId
                studyDataBean.recordId = studyCourseBean.recordId
                studyDataBean.roomId = studyCourseBean.roomId
                studyDataBean.teacherId = studyCourseBean.teacherId
                studyDataBean.remark = studyCourseBean.remarks
                studyDataBean.pointName = studyCourseBean.pointName
                studyDataBean.teacherPicPath = studyCourseBean.teacherPicPath
                studyDataBean.chapterName = studyCourseBean.chapterName
                studyDataBean.isBook = true
                dstData.add(studyDataBean)
            }
        }
        mStudyCourseData.addAll(dstData)
    }

    /**
     * Lists the items whose beginTime falls on the given day, sorted by start time. The calendar
     * must be non-null and the data non-empty; otherwise the list and its arrow are hidden and the
     * empty tip is shown.
     */
    private fun initStudyDetailData(calendar: Calendar?) {
        if (calendar != null && mStudyCourseData.isNotEmpty()) {
            val dst = ArrayList<StudyDataBean>()
            val data = ArrayList<StudyDataBean>()
            // The copy is taken on the calling thread, so the worker loop below never iterates
            // mStudyCourseData while a new reply clears it.
            data.addAll(mStudyCourseData)
            ThreadUtils.runOnSubThread {
                for (studyData in data) {
                    val yearMonthDay = CommonUtils.getYearAndMonthAndDay(studyData.beginTime)
                    // getYearAndMonthAndDay is indexed as year, month and day, and all three must
                    // equal the selected calendar's fields for the item to be kept.
                    if (calendar.year == yearMonthDay[0] && calendar.month == yearMonthDay[1] && calendar.day == yearMonthDay[2]) {
                        dst.add(studyData)
                    }
                }
                // Sorts by the parsed start time in milliseconds. For example, items at 19:00 and
                // 08:30 on the same day end up with 08:30 first.
                if (dst.size > 1) {
                    dst.sortWith(Comparator { o1, o2 ->
                        compareValues(
                            CommonUtils.getLongTime(o1.beginTime),
                            CommonUtils.getLongTime(o2.beginTime)
                        )
                    })
                }
                ThreadUtils.runOnUIThread {
                    // The adapter is created once, on the first call that reaches the UI thread,
                    // and reused afterwards. Its click handler takes the tapped bean and starts
                    // the playback decision in getTabTitle.
                    if (findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).adapter == null) {
                        var adapter = StudyCalendarDetailAdapter(this@ClassCalendarActivity)
                        adapter?.setOnItemClickListener {
                            val bean = adapter.getData(it) as StudyDataBean

                            getTabTitle(bean)
                        }
                        findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).adapter =
                            adapter
                    }
                    // An empty result for the day shows the no-detail tip in place of the list.
                    if (dst.isEmpty()) {
                        findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).setVisibility(
                            View.GONE
                        )
                        findViewById<LinearLayout>(R.id.ll_no_detail_tip).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).setVisibility(
                            View.VISIBLE
                        )
                        findViewById<LinearLayout>(R.id.ll_no_detail_tip).setVisibility(View.GONE)
                    }
                    (findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).adapter as StudyCalendarDetailAdapter).setData(
                        dst
                    )
                }
            }
        } else {
            findViewById<NoScrollRecyclerView>(R.id.rv_day_calendar).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_view_more_day_calendar).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_no_detail_tip).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Posts the item's room id to the course-live-data endpoint, tagged with this activity. On
     * success, the reply's entity and a section bean built from the item decide what to open. On
     * failure, the server message is shown as a toast.
     */
    private fun getTabTitle(data: StudyDataBean) {
        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA)
            .tag(this@ClassCalendarActivity)
            .params("userId", SpUtils.getUserId())
            .params("id", data.roomId)
            .execute(object :
                LoaderNetCallBacks<Model<CourseLiveDateBean>>(this@ClassCalendarActivity, true) {
                override fun onResult(result: Model<CourseLiveDateBean>) {
                    if (result.success) {
                        val courseLiveDateBean = result.entity
                        if (data.type == StudyDataBean.TYPE_COURSE) {
                            // The section bean uses the room id as its id and carries the teacher,
                            // video, record, live id and name fields. liveMode is fixed at 1.
                            val chapterData: CourseDetailsBean.FKpointsBean.ChildKpointsBean =
                                CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                            chapterData.id = data.roomId
                            chapterData.teacherId = data.teacherId
                            chapterData.teacherName = data.teacherName
                            chapterData.videourl = data.videoUrl
                            chapterData.recordId = data.recordId
                            chapterData.ccLiveId = data.ccLiveId
                            chapterData.courseName = data.name
                            chapterData.liveMode = 1
                            // liveStatus 1 goes to getRemainTime only once the start time has
                            // passed, otherwise a not-started tip. 2 always shows that tip. 3 is
                            // the replay path. Any other value does nothing.
                            when (data.liveStatus) {
                                1 -> {
                                    // beginTime is parsed with this two-digit-year pattern in the
                                    // China locale and compared with the current time.
                                    val sdf = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
                                    val curDate = Date(System.currentTimeMillis())
                                    if (curDate.after(sdf.parse(data.beginTime))) {
                                        getRemainTime(chapterData, courseLiveDateBean, data)
                                    } else {
                                        CommonUtils.showErrorTip("直播尚未开始")
                                    }
                                }
                                2 -> {
                                    CommonUtils.showErrorTip("直播尚未开始")
                                }
                                3 -> {
                                    // Booked replays skip the local-file lookup and go straight to
                                    // the server check in getRemainTime.
                                    if (data.isBook) {
                                        getRemainTime(chapterData, courseLiveDateBean, data)
                                    } else {
                                        // A matching download whose file exists either plays from
                                        // its unzip folder at once or is unzipped first, and
                                        // playback then starts in onUnZipFinish.
                                        val downloadInfo = findDownloadInfo(data)
                                        if (downloadInfo != null) {
                                            val downloadFile = File(downloadInfo.path)
                                            if (downloadFile.exists()) {
                                                val mUnZiperDestFile =
                                                    File(DownloadPath.getUnzipDir(downloadFile))
                                                if (mUnZiperDestFile.exists()) {
                                                    CommonUtils.showToast("即将播放已下载视频")
                                                    LiveReplayActivity.startAction(
                                                        this@ClassCalendarActivity,
                                                        data.remark,
                                                        null,
                                                        getDownloadPath(chapterData),
                                                        DownloadPath.getUnzipDir(downloadFile),
                                                        -1,
                                                        courseLiveDateBean!!
                                                    )
                                                } else {
                                                    // createUnZiper must run before unZipFile, because
                                                    // unZipFile is called through mUnZiper, which
                                                    // createUnZiper assigns.
                                                    createUnZiper(
                                                        this@ClassCalendarActivity,
                                                        chapterData,
                                                        downloadInfo,
                                                        downloadFile,
                                                        -1,
                                                        data.remark,
                                                        courseLiveDateBean
                                                    )
                                                    mUnZiper?.unZipFile()
                                                    // The loading tip is shown after the unzip starts.
                                                    // endLoading in either listener callback closes it.
                                                    showTip(TipType.LOADING, "解压本地视频")
                                                }
                                            }
                                        } else {
                                            // With no local download, a network-check result of 0
                                            // stops here with a toast. Otherwise the online video
                                            // is announced and the server check runs.
                                            if (NetworkUtils.isNetworkAvailable() == 0) {
                                                ToastUtils.showToast("网络错误")
                                                return
                                            }
                                            ToastUtils.showToast("即将播放在线视频")
                                            getRemainTime(chapterData, courseLiveDateBean, data)
                                        }
                                    }
                                }
                            }
                        } else if (data.type == StudyDataBean.TYPE_CLASS) {
                        }
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /**
     * Fetches the section's chapter info by room id. From the reply it derives isLive
     * (courseVideoType 1) and isBuy (ifBuy 1), then branches on livePlayStatu. Non-live sections
     * fall through with no action.
     */
    private fun getRemainTime(
        chapterData: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        courseLiveDateBean: CourseLiveDateBean?,
        data: StudyDataBean?
    ) {
        getSimplePostRequest(
            Address.BOOK_COURSE_CHAPTER_INFO, "userId", SpUtils.getUserId(),
            "id", chapterData.id
        )
            .execute(object :
                SimpleJsonCallback<PublicBean<BookCourseDetailBean>, ClassCalendarActivity>(this@ClassCalendarActivity, false) {
                override fun onResult(result: PublicBean<BookCourseDetailBean>) {
                    val pointData = result.entity.point
                    val isLive = pointData.courseVideoType == 1
                    val isBuy = result.entity.ifBuy == 1
                    LGUtil.v("watchLimit" + pointData.watchLimit)
                    // watchLimit 1 sets watchTime to Int.MAX_VALUE on the returned bean. That same
                    // bean is handed to the players through getDownloadPath, so they receive the
                    // enlarged value.
                    if (pointData.watchLimit == 1) {
                        pointData.watchTime = Int.MAX_VALUE
                    }
                    // Within the live branch, 1 opens live play (possibly via a purchase dialog),
                    // 2 shows the not-started tip and 3 opens a replay for buyers or the dialog
                    // for others.
                    if (isLive) {
                        when (pointData.livePlayStatu) {
                            1 -> {
                                val hashMap = HashMap<String, String>()
                                hashMap.put("id", pointData.id.toString())
                                // Sends an analytics event keyed "16F" with the section id before
                                // deciding how to open live play.
                                MobclickAgent.onEvent(
                                    this@ClassCalendarActivity,
                                    "16F",
                                    hashMap
                                )
                                // With no teacher name on the section, the teacher's details are
                                // fetched first. The name is stored in SpUtils for the player, and
                                // then the same watch-limit decision as the branch below runs. If
                                // that reply is not a success, nothing opens.
                                if (TextUtils.isEmpty(pointData.teacherName)) {
                                    getSimplePostRequest(
                                        Address.VIDEO_TEACHER_DETAIL1, "teacherId", pointData.teacherId
                                    )
                                        .execute(object :
                                            SimpleJsonCallback<PublicBean<TeacherDetailsBean.TeacherBean>, ClassCalendarActivity>(
                                                this@ClassCalendarActivity
                                            ) {
                                            override fun onResult(result: PublicBean<TeacherDetailsBean.TeacherBean>) {
                                                if (result.success) {
                                                    SpUtils.putLiveTeacherName(result.entity.name)
                                                    // watchLimit 1 opens live play with its last flag
                                                    // false and no purchase check. Otherwise, when
                                                    // isWithin30Minutes holds for now and the start time
                                                    // and the section is not bought, the purchase dialog
                                                    // shows; in every other case play opens with the
                                                    // flag true.
                                                    if (pointData.watchLimit == 1) {
                                                        LivePlayActivity.startAction(
                                                            this@ClassCalendarActivity,
                                                            pointData.name,
                                                            getDownloadPath(pointData),
                                                            isBuy,
                                                            courseLiveDateBean!!,
                                                            isBuy,
                                                            false
                                                        )
                                                    } else {
                                                        val sdf =
                                                            SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
                                                        val date = System.currentTimeMillis()
                                                        val beginTime = sdf.parse(data!!.beginTime).time
                                                        if (CommonUtils.isWithin30Minutes(
                                                                date,
                                                                beginTime
                                                            ) && !isBuy
                                                        ) {
                                                            // The purchase dialog's submit button only closes
                                                            // it. Its view button closes it and opens the trial
                                                            // course page for the item's courseId, or for 0 when
                                                            // data is null.
                                                            val dialog =
                                                                CustomBookCourseTipDialog(
                                                                    this@ClassCalendarActivity
                                                                )
                                                            dialog.setOnBtnClickListener(object :
                                                                CustomBookCourseTipDialog.OnBtnClickListener {
                                                                override fun onSubmitClick() {
                                                                    dialog.dismiss()
                                                                }

                                                                override fun onViewClick() {
                                                                    dialog.dismiss()
                                                                    CourseDetailsTrySeeActivity.startAction(
                                                                        this@ClassCalendarActivity,
                                                                        data?.courseId ?: 0
                                                                    )
                                                                }
                                                            })
                                                            dialog.setOnDismissListener { }
                                                            dialog.show()
                                                        } else {
                                                            LivePlayActivity.startAction(
                                                                this@ClassCalendarActivity,
                                                                pointData.name,
                                                                getDownloadPath(pointData),
                                                                isBuy,
                                                                courseLiveDateBean!!,
                                                                isBuy,
                                                                true
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        })
                                } else {
                                    // Same watch-limit and purchase decision as in the teacher
                                    // callback above, used when the section already carries a
                                    // teacher name.
                                    if (pointData.watchLimit == 1) {
                                        LivePlayActivity.startAction(
                                            this@ClassCalendarActivity,
                                            pointData.name,
                                            getDownloadPath(pointData),
                                            isBuy,
                                            courseLiveDateBean!!,
                                            isBuy,
                                            false
                                        )
                                    } else {
                                        val sdf = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
                                        val date = System.currentTimeMillis()
                                        val beginTime = sdf.parse(data!!.beginTime).time
                                        if (CommonUtils.isWithin30Minutes(
                                                date,
                                                beginTime
                                            ) && !isBuy
                                        ) {
                                            val dialog =
                                                CustomBookCourseTipDialog(this@ClassCalendarActivity)
                                            dialog.setOnBtnClickListener(object :
                                                CustomBookCourseTipDialog.OnBtnClickListener {
                                                override fun onSubmitClick() {
                                                    dialog.dismiss()
                                                }

                                                override fun onViewClick() {
                                                    dialog.dismiss()
                                                    CourseDetailsTrySeeActivity.startAction(
                                                        this@ClassCalendarActivity,
                                                        data?.courseId ?: 0
                                                    )
                                                }
                                            })
                                            dialog.setOnDismissListener {
                                            }
                                            dialog.show()
                                        } else {
                                            LivePlayActivity.startAction(
                                                this@ClassCalendarActivity,
                                                pointData.name,
                                                getDownloadPath(pointData),
                                                isBuy,
                                                courseLiveDateBean!!,
                                                isBuy,
                                                true
                                            )
                                        }
                                    }
                                }
                            }
                            2 -> {
                                CommonUtils.showErrorTip("直播尚未开始")
                            }
                            // Replay: sends the "16G" event. A buyer then gets LiveReplayActivity
                            // streaming the section with index -1; anyone else gets the same
                            // purchase dialog as live play.
                            3 -> {
                                val hashMap = HashMap<String, String>()
                                hashMap.put("id", pointData.id.toString())
                                MobclickAgent.onEvent(
                                    this@ClassCalendarActivity,
                                    "16G",
                                    hashMap
                                )
                                if (isBuy) {
                                    LiveReplayActivity.startAction(
                                        this@ClassCalendarActivity,
                                        pointData.name,
                                        null,
                                        getDownloadPath(pointData),
                                        -1,
                                        false,
                                        courseLiveDateBean
                                    )
                                } else {
                                    val dialog = CustomBookCourseTipDialog(this@ClassCalendarActivity)
                                    dialog.setOnBtnClickListener(object :
                                        CustomBookCourseTipDialog.OnBtnClickListener {
                                        override fun onSubmitClick() {
                                            dialog.dismiss()
                                        }

                                        override fun onViewClick() {
                                            dialog.dismiss()
                                            CourseDetailsTrySeeActivity.startAction(
                                                this@ClassCalendarActivity,
                                                data?.courseId ?: 0
                                            )
                                        }
                                    })
                                    dialog.setOnDismissListener {
                                    }
                                    dialog.show()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * The section with its live-video download path set (under COURSE_LIVE_DOWNLOAD_PATH, named by
     * course, section and room id) unless it has one, so the player can keep and find its copy.
     */
    private fun getDownloadPath(bean: CourseDetailsBean.FKpointsBean.ChildKpointsBean): CourseDetailsBean.FKpointsBean.ChildKpointsBean {
        // For example, courseName "A", name "B" and id 7 give
        // "<COURSE_LIVE_DOWNLOAD_PATH>/A&B&liveVideo&7". An existing non-empty path is kept as is.
        if (bean.videoDownloadPath.isNullOrEmpty()) {
            bean.videoDownloadPath = File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).path + File.separator + bean.courseName + "&" + bean.name + "&liveVideo&" + bean.id
        }
        return bean
    }

    /**
     * Rebuilds the path under which a live video was downloaded and returns the downloaded entry
     * whose path matches it exactly. For example, courseId 3, name "N", chapter "C", point "P" and
     * room 9 give "<dir>/3&N&C&P&liveVideo&9". It returns null when nothing matches or the
     * downloader is null.
     */
    private fun findDownloadInfo(data: StudyDataBean): DownloadInfo? {
        val path =
            File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).path + File.separator + data.courseId + "&" + data.name + "&" + data.chapterName + "&" + data.pointName + "&liveVideo&" + data.roomId
        return AcademyApplication.downloader?.findAllDownloaded()?.find {
            TextUtils.equals(
                it.path,
                path
            )
        }

    }

    /**
     * The fixed range sent with the calendar request, as date strings.
     */
    private val START_TIME = "2017-01-01"
    private val END_TIME = "2030-01-01"
    /**
     * Limits the first-entry expand and shrink hint to the calendar's first view-change callback.
     */
    private var mIsFirstLoad = true
    /**
     * Toggled by the detail arrow, which also swaps the arrow image.
     */
    private var mIsStudyDetailOpen = false

    /**
     * Builds one marked calendar per day that has items, then hands the set to the calendar view
     * on the UI thread and refreshes the selected day's list. The lock covers only the size check
     * and posting the work; the copy, sort and marking run later on the worker thread.
     */
    private fun initStudyData() {
        synchronized(this) {
            if (mStudyCourseData.size > 0) {
                ThreadUtils.runOnSubThread {
                    // Copied inside the worker before sorting, so the shared list itself is never
                    // reordered.
                    val dst = ArrayList<StudyDataBean>()
                    dst.addAll(mStudyCourseData)
                    if (dst.size > 1) {
                        dst.sortWith(Comparator { o1, o2 ->
                            compareValues(
                                CommonUtils.getLongTime(o1.beginTime),
                                CommonUtils.getLongTime(o2.beginTime)
                            )
                        })
                    }
                    // one calendar per day, marked once per kind of study item
                    val dstMap = HashMap<String, Calendar>()
                    // Items are grouped by the toString of a calendar built from the item's year,
                    // month and day. This relies on toString giving the same text for the same
                    // date. A day with two TYPE_COURSE items and one TYPE_CLASS item ends with
                    // exactly one "直播" marker and one "排课" marker.
                    for (studyData in dst) {
                        val yearMonthDay = CommonUtils.getYearAndMonthAndDay(studyData.beginTime)
                        val calendar =
                            getSchemeCalendar(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2])
                        if (dstMap.containsKey(calendar.toString())) {
                            val c = dstMap[calendar.toString()]
                            if (c != null && TextUtils.equals(studyData.type, StudyDataBean.TYPE_COURSE)) {
                                val scheme = c.schemes.find { item ->
                                    TextUtils.equals(item.scheme, "直播")
                                }
                                if (scheme == null) {
                                    c.addScheme(
                                        CommonUtils.getColor(com.cylavia.core.R.color.RedLite),
                                        "直播"
                                    )
                                }
                            } else if (c != null && TextUtils.equals(
                                    studyData.type,
                                    StudyDataBean.TYPE_CLASS
                                )
                            ) {
                                val scheme = c.schemes.find {
                                    TextUtils.equals(it.scheme, "排课")
                                }
                                if (scheme == null) {
                                    c.addScheme(
                                        CommonUtils.getColor(com.cylavia.core.R.color.GreenLite),
                                        "排课"
                                    )
                                }
                            }
                        } else {
                            // The first item of a day creates that day's entry with its own
                            // marker. An item of neither type still stores the day, but with no
                            // marker.
                            if (TextUtils.equals(studyData.type, StudyDataBean.TYPE_COURSE)) {
                                calendar.addScheme(
                                    CommonUtils.getColor(com.cylavia.core.R.color.RedLite),
                                    "直播"
                                )
                            } else if (TextUtils.equals(studyData.type, StudyDataBean.TYPE_CLASS)) {
                                calendar.addScheme(
                                    CommonUtils.getColor(com.cylavia.core.R.color.GreenLite),
                                    "排课"
                                )
                            }
                            dstMap[calendar.toString()] = calendar
                        }
                    }
                    // Old markers are cleared before the new map is set, so days that lost all
                    // their items stop being marked. The list refresh that follows is the first
                    // time it gets real content after startup.
                    ThreadUtils.runOnUIThread {
                        findViewById<CalendarView>(R.id.cv_date).clearSchemeDate()
                        findViewById<CalendarView>(R.id.cv_date).setSchemeDate(dstMap)
                        initStudyDetailData(findViewById<CalendarView>(R.id.cv_date).selectedCalendar)
                    }
                }
                // The dialog is closed as soon as the marking work is posted; it does not wait for
                // the calendar to be marked.
                mZHLoadingDialog?.dismiss()
            } else {
                mZHLoadingDialog?.dismiss()
            }
        }
    }

    /**
     * Parses every key of the plan JSON object into a MyBean1 with Gson. Each course in myLiveList
     * whose plan service id is non-empty, not "0" and present as a key receives that entry's
     * progress fields. The list, which may be null, then goes to the course adapter. For example,
     * a key "12" fills the course whose fkPlanService is "12".
     */
    private fun initPlanData(
        result: PublicBean<JsonObject>,
        myCourseBean: PublicBean<MyCourseBean>?
    ) {
        val map = HashMap<String, MyBean.MyBean1>()
        // The entity is converted to text and reparsed with org.json so that its keys can be
        // iterated.
        val json = JSONObject(result.entity.toString())
        val iterator = json.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            map.put(key, Gson().fromJson(json.getString(key), MyBean.MyBean1::class.java))
        }

        val data = myCourseBean?.entity?.myLiveList
        if (!data.isNullOrEmpty()) {
            data?.forEach {
                if (!it.fkPlanService.isNullOrEmpty() && it.fkPlanService != "0") {
                    if (map.containsKey(it.fkPlanService)) {
                        it.totalPlanStudy = map[it.fkPlanService]?.totalPlanStudy
                        it.todayFinishStudy = map[it.fkPlanService]?.todayFinishStudy
                        it.studyTotal = map[it.fkPlanService]?.studyTotal
                        it.todayStudy = map[it.fkPlanService]?.todayStudy
                        it.deadlineTime = map[it.fkPlanService]?.deadlineTime
                    }
                }
            }
        }
        mMyCourseAdapter?.setData(data)
    }

    /**
     * Builds a bare calendar with only year, month and day set. It serves both as the map value
     * and as the holder of that day's markers.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

    /**
     * Holds the unzipper that createUnZiper created most recently. Each call replaces it.
     */
    private var mUnZiper: UnZiper? = null

    /**
     * Opens the login screen instead of clazz when the user is logged out.
     */
    private fun startActionOrLogin(clazz: Class<out Activity?>) {
        val intent = Intent()
        if (CommonUtils.isLogout()) {
            intent.setClass(this@ClassCalendarActivity, LoginActivity::class.java)
        } else {
            intent.setClass(this@ClassCalendarActivity, clazz)
        }
        startActivity(intent)
    }

    /**
     * Prepares an unzipper that unpacks oriFile into getUnzipDir(oriFile). On success it opens the
     * local replay on the UI thread with the given index and remark. On failure it warns the user
     * and deletes the download together with its record.
     */
    private fun createUnZiper(
        context: Context,
        data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        downloadInfo: DownloadInfo,
        oriFile: File,
        index: Int,
        remark: String,
        mCourseLiveDateBean: CourseLiveDateBean?
    ) {
        mUnZiper = UnZiper(object : UnZiper.UnZipListener {
            override fun onUnZipFinish() {

                // The finish callback hops to the UI thread before closing the loading tip and
                // starting the replay screen.
                ThreadUtils.runOnUIThread {
                    endLoading()
                    CommonUtils.showToast("即将播放已下载视频")
                    LiveReplayActivity.startAction(
                        this@ClassCalendarActivity,
                        remark,
                        null,
                        data,
                        DownloadPath.getUnzipDir(oriFile),
                        index,
                        mCourseLiveDateBean!!
                    )
                }
            }

            override fun onError(e: IOException) {
                ThreadUtils.runOnUIThread {
                    endLoading()
                    CommonUtils.showToast("数据损坏，即将删除，请重新下载")
                }
                // The cleanup runs on whatever thread delivers onError, after the UI toast has
                // been posted. Any exception here is only printed.
                try {
                    var downloadFile = File(downloadInfo.path)
                    if (downloadFile.exists()) {
                        downloadFile.delete()
                    }
                    val liveDownloadDir = DownloadPath.COURSE_LIVE_DOWNLOAD_PATH
                    // The archive's folder is its path up to the last separator. For example,
                    // "<dir>/x.zip" gives "<dir>". The extra "_Unzip" folder is deleted only when
                    // that folder equals the live-download directory.
                    val archiveDir = downloadInfo.path.substring(
                        0,
                        downloadInfo.path.lastIndexOf(File.separator)
                    )
                    if (TextUtils.equals(liveDownloadDir, archiveDir)) {
                        FileUtil.deleteDir(downloadInfo.path + "_Unzip")
                    }
                    // The download record is removed as well, so the entry no longer matches in
                    // findDownloadInfo and the next tap streams online.
                    AcademyApplication.downloader?.remove(downloadInfo)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }, oriFile, DownloadPath.getUnzipDir(oriFile))
    }

    /**
     * A user id of 0 hides the card. A missing cached countdown shows the set-date prompt. A
     * cached countdown with learnIsDisplay 1 shows the exam name and remaining days; any other
     * value hides the card.
     */
    private fun refreshTestDate() {
        val userId = SpUtils.getUserId()
        if (userId == 0) {
            findViewById<FrameLayout>(R.id.fl_test_date_container).setVisibility(View.GONE)
            return
        }
        val countDownBean =
            CacheUtils.get().getAsEntity(CountDownBean.testDateKey, CountDownBean::class.java)
        if (countDownBean == null) {
            findViewById<FrameLayout>(R.id.fl_test_date_container).setVisibility(View.GONE)
            findViewById<RoundAngleImageView>(R.id.iv_test_date_bg).setImageResource(R.mipmap.test_date_bg_not_set)
            findViewById<LinearLayout>(R.id.ll_test_date_container).setVisibility(View.GONE)
            findViewById<FrameLayout>(R.id.fl_set_test_date).setVisibility(View.VISIBLE)
            // Both the set-date prompt and the filled card open the countdown screen. onResume
            // then reads the cache again on return.
            findViewById<FrameLayout>(R.id.fl_set_test_date).setOnClickListener {
                startActivity(
                    Intent(
                        this@ClassCalendarActivity,
                        TestCountDownActivity::class.java
                    )
                )
            }
        } else {
            if (countDownBean.learnIsDisplay == 1) {
                findViewById<FrameLayout>(R.id.fl_test_date_container).setVisibility(View.VISIBLE)
                findViewById<RoundAngleImageView>(R.id.iv_test_date_bg).setBackgroundResource(R.mipmap.test_date_bg_has_set)
                findViewById<LinearLayout>(R.id.ll_test_date_container).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_test_date_container).setOnClickListener {
                    startActivity(
                        Intent(
                            this@ClassCalendarActivity,
                            TestCountDownActivity::class.java
                        )
                    )
                }
                findViewById<TextView>(R.id.tv_test_name).text = countDownBean.examName
                // The remaining days are spread over three digit views, padded with leading zeros.
                // For example, 7 becomes 0 0 7 and 45 becomes 0 4 5; anything longer than three
                // characters, such as 1234, is shown as 9 9 9.
                val dayRemain = NumberUtils.calcDayRemain(countDownBean.examTime).toString()
                if (dayRemain.length == 0) {
                    findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                    findViewById<TextView>(R.id.tv_day_count_1).text = "0"
                    findViewById<TextView>(R.id.tv_day_count_2).text = "0"
                } else if (dayRemain.length == 1) {
                    findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                    findViewById<TextView>(R.id.tv_day_count_1).text = "0"
                    findViewById<TextView>(R.id.tv_day_count_2).text = dayRemain
                } else if (dayRemain.length == 2) {
                    findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                    findViewById<TextView>(R.id.tv_day_count_1).text = dayRemain.first().toString()
                    findViewById<TextView>(R.id.tv_day_count_2).text = dayRemain.last().toString()
                } else if (dayRemain.length == 3) {
                    findViewById<TextView>(R.id.tv_day_count_0).text = dayRemain.first().toString()
                    findViewById<TextView>(R.id.tv_day_count_1).text = dayRemain[1].toString()
                    findViewById<TextView>(R.id.tv_day_count_2).text = dayRemain.last().toString()
                } else {
                    findViewById<TextView>(R.id.tv_day_count_0).text = "9"
                    findViewById<TextView>(R.id.tv_day_count_1).text = "9"
                    findViewById<TextView>(R.id.tv_day_count_2).text = "9"
                }
                findViewById<FrameLayout>(R.id.fl_set_test_date).setVisibility(View.GONE)
            } else {
                findViewById<FrameLayout>(R.id.fl_test_date_container).setVisibility(View.GONE)
            }
        }
    }

    /**
     * Shows the disabled sign icon when the user has already signed in today and the enabled one
     * otherwise.
     */
    private fun getSign() {
        getSimplePostRequest(Address.SIGN_DETAIL, "userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<SignDetailBean>, ClassCalendarActivity>(
                this@ClassCalendarActivity, false, null, null, null
            ) {
                override fun onResult(result: PublicBean<SignDetailBean>) {
                    if (result.entity.sign_today) {
                        findViewById<ImageView>(R.id.iv_sign).setImageResource(R.mipmap.sign_unable)
                    } else {
                        findViewById<ImageView>(R.id.iv_sign).setImageResource(R.mipmap.sign_enable)
                    }
                }
            })
    }

    private val mCacheMap = ArrayMap<Int, ArrayList<CacheListBean>>()

    /**
     * The calendar's items. They are rebuilt on each course reply and read, through copies, by
     * initStudyData and initStudyDetailData.
     */
    private val mStudyCourseData = ArrayList<StudyDataBean>()

    /**
     * Created in initView. initPlanData fills its rows, and clicking a row routes to course
     * details or the study plan.
     */
    private var mMyCourseAdapter: MyCourseAdapter? = null
}
