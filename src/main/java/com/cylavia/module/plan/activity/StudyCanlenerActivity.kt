/*
 * Shows a study plan as a calendar with the selected day's task list, and starts the right screen
 * when a task is tapped. onCreate inflates the layout and calls initView, which reads the intent
 * extras, marks the plan's date range on the calendar from a background thread, and wires the
 * navigation, expand and day-select listeners. Selecting a day stores a padded date in `time` and
 * posts it to the plan-list endpoint, and onResume posts whatever `time` holds at that moment.
 * Each successful response goes to initListViewData, which builds a fresh adapter. That adapter's
 * click handler applies the date-window rules and then routes by svcType, sometimes reporting
 * progress through doPlan first.
 */
package com.cylavia.module.plan.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.PdfViewActivity
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.EvBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.StudyPlanDetailsBean.ListBean
import com.cylavia.module.mine.activity.clockin.CalendarUtils
import com.cylavia.module.plan.adapter.StudyPlanListAdapter
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.NoScrollRecyclerView

import cpm.nzh.core.manager.ActivityStack
import cpm.nzh.core.utils.ToastUtils

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

class StudyCanlenerActivity : AppCompatActivity() {
    var constraintLayout: LinearLayout? = null
    var isUp = false
    /**
     * One-shot guard. initView sets it and initStudyData clears it under a lock, so each initView
     * call starts at most one calendar build.
     */
    private var mHasStudyCourseData = false

    /**
     * Copied into each task's packCorrectType before the task is handed to DaiLiTwoActivity.
     */
    var mPackCorrectType = 0
    /**
     * Last selected day as year-month-day with a zero-padded month and day. It is empty until the
     * day-select callback sets it, and onResume re-queries with it.
     */
    var time = ""
    var studyPackageId = ""
    var taskStartTime = ""
    var taskEndTime = ""
    var studyName = ""
    var mCurrentPage = 1
    /**
     * Replaced wholesale by each non-empty response, so it holds only the tasks of the day last
     * shown.
     */
    var list: MutableList<ListBean> = ArrayList()
    /**
     * Stays -1 when the extra is absent. It is sent to the plan-list endpoint and embedded in the
     * video download paths and courseware beans.
     */
    var courseId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.getInstance().addActivity(this)
        setContentView(R.layout.activity_study_canlaner)
        constraintLayout = findViewById<LinearLayout>(R.id.lin_all)
        initView()
    }

    /**
     * Runs on every return to the foreground, so coming back from a screen this activity launched
     * reloads the list for the same day.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initView() {
        // getStringExtra returns null for a missing key, and Kotlin's toString on null gives the
        // text "null", so these fields are never null.
        studyPackageId = intent.getStringExtra("studyPackageId").toString()
        taskStartTime = intent.getStringExtra("taskStartTime").toString()
        taskEndTime = intent.getStringExtra("taskEndTime").toString()
        studyName = intent.getStringExtra("studyName").toString()
        courseId = intent.getIntExtra("courseId", -1)
        mPackCorrectType = intent.getIntExtra("packCorrectType", 0)
        // The flag must be set before initStudyData is called, because that method does nothing
        // unless it is true.
        mHasStudyCourseData = true
        initStudyData()

        // 返回上一级页面
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // 上一月
        findViewById<ImageView>(R.id.iv_pre_month).setOnClickListener { findViewById<CalendarView>(R.id.cv_date).scrollToPre() }
        // 下一月
        findViewById<ImageView>(R.id.iv_next_month).setOnClickListener { findViewById<CalendarView>(R.id.cv_date).scrollToNext() }
        // 今天
        findViewById<TextView>(R.id.tv_today).setOnClickListener { findViewById<CalendarView>(R.id.cv_date).scrollToCurrent() }
        // 点击展开/收起日历控件
        findViewById<LinearLayout>(R.id.tv_expand1).setOnClickListener {
            // Toggles on the container's current state: shrinking hides the current-date header,
            // expanding shows it, and both animate over 300 ms.
            if (findViewById<CalendarLayout>(R.id.cv_date_container1).isExpand) {
                findViewById<RelativeLayout>(R.id.ll_current_date_container1).setVisibility(View.GONE)
                findViewById<CalendarLayout>(R.id.cv_date_container1).shrink(300)
            } else {
                findViewById<RelativeLayout>(R.id.ll_current_date_container1).setVisibility(View.VISIBLE)
                findViewById<CalendarLayout>(R.id.cv_date_container1).expand(300, true)
            }
        }


        // 日历选择目标日期后触发
        findViewById<CalendarView>(R.id.cv_date).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // Updates the two header texts, zero-pads the month and day, stores the result in time
            // and fetches that day's tasks.
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // 更新当前年月
                findViewById<TextView>(R.id.tv_current_date_plan).setText("${calendar?.year}年${calendar?.month}月")

                findViewById<TextView>(R.id.tv_checked_data).setText("${calendar?.month}月${calendar?.day}号计划表")
                // Padding is decided by digit count: month 7 becomes "07" while 12 stays "12". The
                // same rule applies to the day.
                val month: String = if (calendar?.month.toString().length == 1) {
                    "0" + calendar?.month
                } else {
                    calendar?.month.toString()
                }
                val day: String = if (calendar?.day.toString().length == 1) {
                    "0" + calendar?.day
                } else {
                    calendar?.day.toString()
                }
                // Kept in the field so that onResume can repeat the query for this day.
                time = "${calendar?.year}-$month-$day"
                getPlanListByTime(time)
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {}
        })

        // 设置更新完毕后跳转当前日期
        findViewById<CalendarView>(R.id.cv_date).scrollToCurrent()
        // 设置列表RecyclerView
        findViewById<NoScrollRecyclerView>(R.id.rv_recent_study).setLayoutManager(LinearLayoutManager(this))
        // The cast requires the default animator to be a SimpleItemAnimator and would throw
        // ClassCastException for any other type. Turning off change animations stops rows from
        // cross-fading when they are updated.
        val itemAnimator = findViewById<NoScrollRecyclerView>(R.id.rv_recent_study).getItemAnimator()
        (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_recent_study).setFocusableInTouchMode(false)
        // With nested scrolling off, the list moves with its scrolling parent instead of scrolling
        // on its own.
        findViewById<NoScrollRecyclerView>(R.id.rv_recent_study).setNestedScrollingEnabled(false)
    }

    private fun initData() {
        getPlanListByTime(time)
    }


    /**
     * 查询任务列表
     */
    private fun getPlanListByTime(date: String) {
        // Sends the day, package, user and course ids. On success the entity goes to
        // initListViewData, and on failure the server's message is shown as a short toast.
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_PLAN_LIST_TIME)
                .params("startTime", date)
                .params("studyPackageId", studyPackageId)
                .params("userId", SpUtils.getUserId())
                .params("courseId", courseId)
                .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, true) {

                    override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                        // Read before the success check but used only on the success branch.
                        val entity = result.entity
                        if (result.success) {
                            initListViewData(entity)
                        } else {
                            val message = result.message
                            ToastUtils.showShort(message)
                        }
                    }

                })
    }


    /**
     * 初始化日历数据
     */
    private fun initStudyData() {
        // The lock on the activity makes checking and clearing the flag one step, so two
        // concurrent calls cannot both start a background build.
        synchronized(this@StudyCanlenerActivity) {
            if (mHasStudyCourseData) {
                mHasStudyCourseData = false

                ThreadUtils.runOnSubThread(Runnable {
                    kotlin.run {
                        // Keys are Calendar.toString() values, so a day added twice keeps only its
                        // last scheme instead of producing two entries.
                        val map: HashMap<String?, Calendar> = HashMap<String?, Calendar>()

                        // Parsed before the emptiness check below, so taskStartTime must always be
                        // parseable. The result is indexed as year, month, day.
                        val yearAndMonthAndDay = CommonUtils.getYearAndMonthAndDay1(taskStartTime)
                        val startCalendar = getSchemeCalendar(yearAndMonthAndDay[0], yearAndMonthAndDay[1], yearAndMonthAndDay[2])

                        // When both ends are present, every day in the range gets the greyP mark.
                        // Otherwise only the start day is marked, and in qa_name_lit_red.
                        if (!TextUtils.isEmpty(taskStartTime) && !TextUtils.isEmpty(taskEndTime)) {
                            val dateList = CalendarUtils.getDateList(taskStartTime, taskEndTime)
                            // If getDateList already returns the end day, the map key collapses
                            // the repeat into one entry.
                            dateList.add(taskEndTime) // 在强制添加一个结束的时间，避免遗漏
                            for (s in dateList) {
                                val yearAndMonthAndDay1 = CommonUtils.getYearAndMonthAndDay1(s)
                                val schemeCalendar = getSchemeCalendar(yearAndMonthAndDay1[0], yearAndMonthAndDay1[1], yearAndMonthAndDay1[2])
                                schemeCalendar.addScheme((CommonUtils.getColor(R.color.greyP)), "有任务")
                                map[schemeCalendar.toString()] = schemeCalendar
                            }
                            // Gives the start day the same colour as the rest of the range.
                            startCalendar.addScheme(CommonUtils.getColor(R.color.greyP), "有任务")
                        } else {
                            startCalendar.addScheme(CommonUtils.getColor(R.color.qa_name_lit_red), "有任务")
                        }
                        // Put last, so the start day's scheme replaces any entry the loop made for
                        // that day.
                        map[startCalendar.toString()] = startCalendar


                        // Views are touched only on the UI thread. Clearing first removes marks
                        // left by an earlier build before the new map is applied.
                        ThreadUtils.runOnUIThread(Runnable {
                            kotlin.run {
                                findViewById<CalendarView>(R.id.cv_date).clearSchemeDate()
                                findViewById<CalendarView>(R.id.cv_date).setSchemeDate(map)
                            }
                        })
                    }
                })
            }
        }
    }

    /**
     * Builds a new adapter for every response rather than updating the old one.
     */
    private fun initListViewData(courseDetails: StudyPlanDetailsBean) {
        // A null or empty list hides the RecyclerView and shows the no-data tip, and leaves the
        // field list unchanged.
        if ((courseDetails?.list) != null && courseDetails.list.size > 0) {
            list.clear()
            // The cast requires the response list to be an ArrayList and throws ClassCastException
            // otherwise.
            list = courseDetails.list as ArrayList<ListBean>
            findViewById<NoScrollRecyclerView>(R.id.rv_recent_study).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_no_data_tip_plan).setVisibility(View.GONE)
            val adapter: StudyPlanListAdapter = StudyPlanListAdapter()
            adapter.setNewInstance(list)
            // Saves the package, service and subtask ids through SpUtils, decides whether the task
            // may be studied, then routes on svcType.
            adapter.setOnItemClickListener { baseAdapter, view, position ->
                val item: Any = baseAdapter.getItem(position)!!
                var data: ListBean = item as ListBean
                SpUtils.putFkPackage(studyPackageId)
                SpUtils.putFkService(data.serviceId)
                SpUtils.putFkSubTask(data.subTaskId)
                val msg: String
                // 判断能否学习
                if (data.svcType == "1" || data.svcType == "2" || data.svcType == "4" || data.svcType == "0" && data.subTaskType == "0") {
                    val x = SimpleDateFormat("yyyy-MM-dd")
                    // Formatting and then parsing cuts the current time down to midnight, so
                    // comparisons are by whole day and a task starting today is not "after" now.
                    val currentTime: Date = x.parse(x.format(Date(System.currentTimeMillis())))
                    // parse reads from the start of the text, so a trailing time of day is
                    // ignored. Text that cannot be parsed throws ParseException.
                    val beginTime: Date = x.parse(data.taskStartTime)
                    val endTime: Date = x.parse(data.taskEndTime)
                    // For a future task, flag -1 allows study with no message and 0 also allows
                    // it. Null or any other value blocks it and the "no early study" message is
                    // shown.
                    if (beginTime.after(currentTime)) {
                        // 没有到学习时间（是否支持提前学习：-1、0 支持；其他、空不支持）
                        if (data.packAdvancedStudyFlag != null && data.packAdvancedStudyFlag == -1) {
                            data.canStudy = true
                            msg = ""
                        } else {
                            data.canStudy = (data.packAdvancedStudyFlag != null && data.packAdvancedStudyFlag == 0)
                            msg = "该任务不支持提前学哦~"
                        }
                    } else if (endTime.before(currentTime)) {
                        if (data.packExpiredStudyFlag != null && data.packExpiredStudyFlag == -1) {
                            data.canStudy = true
                            msg = ""
                        } else {
                            data.canStudy = (data.packExpiredStudyFlag != null && data.packExpiredStudyFlag == 0)
                            msg = "该任务不支持过期学哦~"
                        }
                    } else {
                        msg = ""
                    }
                } else {
                    msg = ""
                }
                if (!data.canStudy) {
                    val toast = Toast.makeText(this@StudyCanlenerActivity, msg, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    when (data.svcType) {
                        "2" -> {
                            // By precedence, the task opens directly when recStatus is non-empty
                            // and not "0", or when attr4 is set. Otherwise doPlan records the
                            // start first and opens DaiLiTwoActivity after the server confirms.
                            if (data.recStatus != "0" && !TextUtils.isEmpty(data.recStatus) || !TextUtils.isEmpty(data.attr4)) {
                                data.packCorrectType = mPackCorrectType
                                DaiLiTwoActivity.newInstance(this@StudyCanlenerActivity, DaiLiTwoActivity.PLAN_STUDY, data)
                                return@setOnItemClickListener
                            }
                            doPlan(data)
                        }
                        "1" -> {
                            // Types 1 and 3 open DaiLiTwoActivity directly, with no progress
                            // report.
                            data.packCorrectType = mPackCorrectType
                            DaiLiTwoActivity.newInstance(this@StudyCanlenerActivity, DaiLiTwoActivity.PLAN_STUDY, data)
                        }
                        "3" -> {
                            data.packCorrectType = mPackCorrectType
                            DaiLiTwoActivity.newInstance(this@StudyCanlenerActivity, DaiLiTwoActivity.PLAN_STUDY, data)
                        }
                        "0" -> {
                            if (data.subTaskType == "0") {
                                SpUtils.putIsStudyPlan(true)
                                // Slashes and backslashes are removed because this text becomes
                                // part of the download path string.
                                var tempUrl: String? = courseId.toString() + "￥" + data.svcName + "￥直播回放￥" + data.subTaskName
                                if (tempUrl!!.contains("/")) {
                                    tempUrl = tempUrl.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (tempUrl!!.contains("/")) {
                                    tempUrl = tempUrl.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (tempUrl!!.contains("\\")) {
                                    tempUrl = tempUrl.replace("\\", "")
                                    LGUtil.v("有\\")
                                }
                                // Identifies the plan by service name, service id, svcType and
                                // package, so the same video saved under different plans gets
                                // distinct paths.
                                val planName = "￥" + data.svcName + "_" + data.serviceId.toInt() + "_" + data.svcType + "_" + studyPackageId + "学习计划"
                                // Every colon in the assembled path is turned into a dot.
                                data.videoDownloadPath = ("Vod" + tempUrl + "￥vodVideo￥" + data.subTaskId.toInt() + "￥" + data.taskUniversal4 + planName).replace(":", ".")
                                // Posted as a sticky event before startActivity, so the player can
                                // still receive the task after it starts.
                                EventBus.getDefault().postSticky(EvBean(true, position, data, true, true))
                                startActivity(Intent(this@StudyCanlenerActivity, VodVideoActivity::class.java).apply {
                                    putExtra("videoDownloadPath", data.videoDownloadPath)
                                })
                            } else {
                                SpUtils.putIsStudyPlan(true)
                                // taskUniversal3 selects what happens: 1 opens the replay, 2 shows
                                // a not-started toast, 3 opens the live room and reports the
                                // start. Any other value does nothing.
                                when (data.taskUniversal3) {
                                    "1" -> {
                                        // Only courseInfo is filled on this bean. The replay's
                                        // point data travels in fKpointsBeans.
                                        val details = CourseDetailsBean()
                                        details.courseInfo = courseDetails?.eduCourse
                                        val fKpointsBeans = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                        fKpointsBeans.recordId = data.taskUniversal5
                                        fKpointsBeans.videourl = ""
                                        fKpointsBeans.ccLiveId = data.taskUniversal6
                                        fKpointsBeans.parentId = courseId
                                        // split always returns at least one element, so this takes
                                        // the text before the first space. An "A-B-C" date is then
                                        // relabelled as A年B月C日.
                                        fKpointsBeans.parentName = if (data.taskStartTime.split(" ").size > 0) data.taskStartTime.split(" ")[0] else data.taskStartTime
                                        fKpointsBeans.parentName?.let {
                                            it.let { parentName ->
                                                if (parentName.contains("-") && parentName.split("-").size >= 3) {
                                                    fKpointsBeans.parentName = parentName.split("-")[0] + "年" + parentName.split("-")[1] + "月" + parentName.split("-")[2] + "日"
                                                }
                                            }
                                        }
                                        fKpointsBeans.name = data.subTaskName
                                        fKpointsBeans.id = data.subTaskId.toInt()
                                        fKpointsBeans.courseName = data.subTaskName
                                        fKpointsBeans.courseId = courseId
                                        fKpointsBeans.courseVideoType = 1
                                        fKpointsBeans.isok = true
                                        var tempUrl: String? = courseId.toString() + "￥" + data.svcName + "￥直播回放￥" + data.subTaskName
                                        if (tempUrl!!.contains("/")) {
                                            tempUrl = tempUrl.replace("/", "")
                                            LGUtil.v("有/")
                                        }
                                        if (tempUrl!!.contains("/")) {
                                            tempUrl = tempUrl.replace("/", "")
                                            LGUtil.v("有/")
                                        }
                                        if (tempUrl!!.contains("\\")) {
                                            tempUrl = tempUrl.replace("\\", "")
                                            LGUtil.v("有\\")
                                        }
                                        val planName = "￥" + data.svcName + "_" + data.serviceId.toInt() + "_" + data.svcType + "_" + studyPackageId + "学习计划"
                                        // Same layout as the VOD path, with a Live prefix and a
                                        // liveModel segment added before the plan name.
                                        fKpointsBeans.videoDownloadPath = ("Live" + tempUrl + "￥liveVideo￥" + data.subTaskId.toInt() + "￥" + data.taskUniversal4
                                                + "￥&liveModel=" + data.lvLiveMode + "&" + planName).replace(":", ".")
                                        data.videoDownloadPath = fKpointsBeans.videoDownloadPath
                                        LiveReplayActivity.startAction(this@StudyCanlenerActivity, data, true, position, true, details, fKpointsBeans)
                                    }
                                    "2" -> {
                                        ToastUtils.showShort("直播暂未开始")
                                    }
                                    "3" -> {
                                        // The live room opens first, then doPlan reports the
                                        // start. For this svcType, doPlan's success branch opens
                                        // no further screen.
                                        LivePlayActivity.startAction(this@StudyCanlenerActivity, data, true, true)
                                        doPlan(data);
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                        "4" -> {
                            // Only an address containing "pdf" opens the viewer. Any other address
                            // makes the tap do nothing.
                            if (data.subTaskType == "0") { // 电子讲义下载（单个讲义）
                                if (!TextUtils.isEmpty(data.taskUniversal2) && data.taskUniversal2.contains("pdf")) {
                                    // Reports the start only when the handout has not yet been
                                    // recorded, so opening it again sends no new request.
                                    if (data.recStatus == "0" || TextUtils.isEmpty(data.recStatus)) {
                                        doPlan(data);
                                    }
                                    val courseware = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                    courseware.courseId = courseId
                                    courseware.courseName = studyName
                                    courseware.parentName = data.svcName
                                    courseware.name = data.subTaskName
                                    courseware.courseware = data.taskUniversal2
                                    PdfViewActivity.startAction(this@StudyCanlenerActivity, "", data.taskUniversal2, courseware, "学习计划讲义下载")
                                }
                            } else { // 图片任务详情
                                // Every subTaskType other than "0" opens the image detail screen.
                                PlanTaskImgDetailActivity.startAction(this@StudyCanlenerActivity, data, true);
                            }
                        }
                    }
                }
            }
            // Setting the new adapter replaces the previous one and its click handler.
            findViewById<NoScrollRecyclerView>(R.id.rv_recent_study).setAdapter(adapter)
        } else {
            findViewById<NoScrollRecyclerView>(R.id.rv_recent_study).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_no_data_tip_plan).setVisibility(View.VISIBLE)
        }
    }


    /**
     * 开始任务流程
     */
    private fun doPlan(data: ListBean) {
        // Parameters depend on svcType. Type 0 sends an existing record id, recStatus 1 and
        // svcType 0; type 2 sends the id and attr4 1; all others send recStatus 1.
        var params = HashMap<String, String>()
        when (data.svcType) {
            "0" -> {
                if (!TextUtils.isEmpty(data.planStudyRecordId)) {
                    params["id"] = data.planStudyRecordId
                }
                params["recStatus"] = "1"
                params["svcType"] = "0"
            }
            "2" -> {
                if (!TextUtils.isEmpty(data.planStudyRecordId)) {
                    params["id"] = data.planStudyRecordId
                }
                params["attr4"] = "1"
            }
            else -> {
                params["recStatus"] = "1"
            }
        }
        // The four ids are always sent, and the svcType-specific map is added after them.
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
                .params("fkService", data.serviceId)
                .params("fkUser", SpUtils.getUserId())
                .params("fkSubTask", data.subTaskId)
                .params("fkPackage", studyPackageId)
                .params(params)
                .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, true) {

                    override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                        val entity = result.entity
                        if (result.success) {
                            // Only svcType 2 continues after success: it stores the returned
                            // record id on the task and then opens DaiLiTwoActivity.
                            if (data.svcType == "2") {
                                if (entity != null) {
                                    // Reads planStudyRecord without a null check, so a non-null
                                    // entity must carry a record.
                                    data.planStudyRecordId = entity.planStudyRecord.id
                                }
                                data.packCorrectType = mPackCorrectType
                                DaiLiTwoActivity.newInstance(this@StudyCanlenerActivity, DaiLiTwoActivity.PLAN_STUDY, data)
                            }
                        } else {
                            val message = result.message
                            ToastUtils.showShort(message)
                        }
                    }

                    override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {
                    }
                })
    }


    /**
     * 获取自定义的日程
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        // Sets only the date fields. Callers attach the colour and text with addScheme, and the
        // result serves as a map key.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
