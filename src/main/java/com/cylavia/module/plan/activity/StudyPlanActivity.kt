/*
 * Shows one study plan: it fetches the plan's details, fills the header, teacher strip and package
 * tiles, then loads the task list for the day picked in the week strip. The picked day is kept in
 * SpUtils checked data. It is cleared when the screen is created and destroyed, set on each
 * week-strip pick, and read again in onResume, so returning from a task screen reloads that day's
 * list. Tapping a task checks its date gates, then opens the video, live, PDF, picture or question
 * screen chosen by svcType and subTaskType. Some taps first call doPlan to record a study entry.
 * mNeedLoad is set false in onPause and set back to true by the list callbacks, so requests made
 * right after resuming pass false to LoaderNetCallBacks.
 */
package com.cylavia.module.plan.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.example.screenpixellibrary.ScreenSpUtils
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.PdfViewActivity
import com.cylavia.adapter.CourseDetailTeacherAdapter2
import com.cylavia.core.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.EvBean
import com.cylavia.model.PublicBean
import com.cylavia.model.PublicMsgBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.model.UserMessageBean
import com.cylavia.module.mine.activity.MyMessageActivity
import com.cylavia.module.plan.adapter.StudyPlanListAdapter
import com.cylavia.module.plan.adapter.StudyRvPlanListAdapter
import com.cylavia.module.plan.data.utils.DataUtils
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.ui.me.CourseDownLoadManagerActivity
import com.cylavia.utils.CommonUtils

import cpm.nzh.core.manager.ActivityStack
import cpm.nzh.core.utils.wechat.WxUtil

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_study_plan.*

import org.greenrobot.eventbus.EventBus

/**
 * Expects the extras studyPackageId, courseId and comeClass, plus studyPlanName when comeClass is
 * true; comeClass picks which endpoint and response shape getCourseDetails uses.
 */
class StudyPlanActivity : AppCompatActivity() {

    /**
     * Read from the "courseId" extra, defaulting to 0. It is sent as classId on the class path and
     * as courseId everywhere else.
     */
    var courseId = 0
    /**
     * Stays null until initViewData runs, so the calendar button can tell whether the details
     * request has succeeded yet.
     */
    private var mCourseDetails: StudyPlanDetailsBean? = null
    /**
     * Assigned only in initViewData, and only when comeClass is false.
     */
    private lateinit var eduTeacherList: List<TeacherDetailsBean.TeacherBean>
    /**
     * Assigned only alongside eduTeacherList on the course path. It supplies the header name when
     * studyPlanName is empty and the course info for live replays.
     */
    private lateinit var eduCourse: CourseDetailsBean.CourseInfoBean
    /**
     * Flipped by the arrow button; true means the full grid rv_plan1 is showing instead of
     * rv_plan.
     */
    var isUp: Boolean = false
    /**
     * Set true only on the course path when the details request fails or reports no success. While
     * true, the calendar button does nothing.
     */
    var isStudyPackageEmpty: Boolean = false//是否未获取到数据
    /**
     * Tiles given to both package adapters: the server's list plus any synthetic -1 or -2 entries
     * added in initViewData.
     */
    private lateinit var studyPackageIPage: ArrayList<StudyPlanDetailsBean.StudyPackageIPageBean>
    /**
     * Server message total from getUserMessage; the message button saves it with putTotalMsgCount
     * before opening the message screen.
     */
    var totalResultSize: Int = 0//消息数量
    var studyPackageId = ""//计划id
    var studyPlanName = ""//计划名称
    /**
     * Taken from the latest task list: recStatus "1" on an item with svcType "5" and
     * isQuestionType 1. When several items match, the last one decides. It gates the other svcType
     * "5" tasks.
     */
    var mIsZntuiMatchPaperFinish: Boolean = false
    private var comeClass: Boolean = false
    /**
     * Package-wide flags that start at -1 until initViewData copies them from planStudyPackage.
     * Only the tile screens receive them; the task-list date gate reads each task's own flags
     * instead.
     */
    var mPackAdvancedStudyFlag = -1//是否允许学习未来的任务
    var mPackExpiredStudyFlag = -1//是否允许学习过去的任务
    /**
     * Passed as the second LoaderNetCallBacks argument of the list, details and doPlan requests.
     * onPause clears it and the list callbacks restore it.
     */
    var mNeedLoad = true
    /**
     * Defaults to 1 and is replaced only when the package reports a non-null value; it is
     * forwarded to every DaiLiTwoActivity, calendar, message and tile launch.
     */
    var mPackCorrectType = 1

    /**
     * Order matters: the layout must be set before views are touched, initView only installs
     * listeners, and the extras must be read before initData because every request sends them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets may rotate freely while phones stay portrait; onConfigurationChanged redraws the
        // week strip when the activity receives a configuration change itself.
        requestedOrientation = if (resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        ActivityStack.getInstance().addActivity(this)
        mNeedLoad = true
        setContentView(com.cylavia.academy.R.layout.activity_study_plan)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏颜色透明
            window.statusBarColor = Color.TRANSPARENT
            //内容延伸到状态栏下方
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // The content is drawn under a transparent status bar, so the title bar is pushed down by
        // the status bar height. The cast requires top_title_view to sit in a LinearLayout.
        val parentParams = top_title_view?.layoutParams as LinearLayout.LayoutParams //取标题栏当前的布局参数
        parentParams.topMargin = ScreenSpUtils.getStatusBarHeight()// 顶部留出状态栏高度
        top_title_view?.layoutParams = parentParams //使设置好的布局参数应用到标题栏
        initView()
        // If the extra is absent, toString on the null result gives the text "null", and that text
        // is what gets sent as the package id.
        studyPackageId = intent.getStringExtra("studyPackageId").toString()
        courseId = intent.getIntExtra("courseId", 0)
        comeClass = intent.getBooleanExtra("comeClass", false)
        initData()
    }

    /**
     * Clearing the stored day first means neither onResume nor initViewData requests a task list
     * until the week strip reports a selection.
     */
    private fun initView() {
        SpUtils.putCheckedData("")
        iv_back.setOnClickListener { onBackPressed() }
        iv_down_collect.setOnClickListener {
            // DaiLiTwoActivity is reached with MODE_MY_SC here and PLAN_STUDY for tasks; the mode
            // selects its behaviour.
            DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.MODE_MY_SC, 13259)
        }
        // Opens the calendar only after the details are loaded. If isStudyPackageEmpty is false
        // but no details have arrived (request pending, or class-path failure), the user gets a
        // toast instead.
        lin_table.setOnClickListener {
            if (!isStudyPackageEmpty) {
                if (mCourseDetails != null) {
                    val intent = Intent(this, StudyCanlenerActivity::class.java)
                    intent.putExtra("studyPackageId", studyPackageId)
                    intent.putExtra("studyName", plan_detail_name.text.toString())
                    intent.putExtra("taskStartTime", mCourseDetails?.taskStartTime ?: "")
                    intent.putExtra("taskEndTime", mCourseDetails?.taskEndTime ?: "")
                    intent.putExtra("courseId", courseId)
                    intent.putExtra("packCorrectType", mPackCorrectType)
                    startActivity(intent)
                } else {
                    ToastUtils.showToast("请求数据有误，请返回重新进入")
                }
            }
        }
        iv_down.setOnClickListener { startActivity(Intent(this, CourseDownLoadManagerActivity::class.java)) }
        iv_share.setOnClickListener {
            // Saving the current total here is what later lets getUserMessage hide the unread dot,
            // because the saved value then equals the server total.
            SpUtils.putTotalMsgCount(totalResultSize)
            val intent = Intent(this, MyMessageActivity::class.java)
            intent.putExtra("packCorrectType", mPackCorrectType)
            startActivity(intent)
        }
        // Change animations are turned off so that rebinding an item does not cross-fade it.
        // Nested scrolling and touch focus are disabled so the list scrolls with the page and does
        // not grab focus.
        rv_teacher.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (rv_teacher.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_teacher.isNestedScrollingEnabled = false
        //设置是否获取焦点为否
        rv_teacher.isFocusableInTouchMode = false

        // Collapsed package tiles are laid out three per row.
        rv_plan.layoutManager = GridLayoutManager(this, 3)
        (rv_plan.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_plan.isNestedScrollingEnabled = false
        //设置是否获取焦点为否
        rv_plan.isFocusableInTouchMode = false
        //设置日期
        week.setOnSelectListener { entity ->
            val date = entity.date!!.split("-".toRegex()).toTypedArray()
            // Only a date value that splits into three parts on "-" updates the year-month header;
            // any other shape leaves the header unchanged, but the list is still requested.
            if (date.size == 3) {
                now_day.run {
                    text = date[0] + "年" + date[1] + "月"
                }
            }
            // Stored so that onResume, and any later initViewData, reload the same day when the
            // user comes back.
            SpUtils.putCheckedData(entity.date)
            getPlanListByTime(entity.date.toString())
        }
        //设置日程
        rv_plan_list.layoutManager = LinearLayoutManager(this)
        (rv_plan_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    //获取消息数量
    private fun getUserMessage() {
        // Only totalResultSize from page 1 is used; the page content itself is ignored.
        OkGo.get<PublicBean<UserMessageBean>>(Address.QUERY_MESSAGE)
                .params("userId", SpUtils.getUserId())
                .params("page.currentPage", 1)
                .execute(object : LoaderNetCallBacks<PublicBean<UserMessageBean>>(
                    this, false) {
                    override fun onResult(result: PublicBean<UserMessageBean>) {
                        // The same server total goes into the field and into the read count that
                        // the dot check below compares against.
                        totalResultSize = result.entity.page.totalResultSize
                        SpUtils.putReadMsgCount(result.entity.page.totalResultSize)
                        // The dot shows only for a non-zero user id whose count saved by the
                        // message button is below the server total. For example, saved 5 and
                        // server 8 shows the dot; after the user opens messages, 8 is saved and
                        // the next resume hides it.
                        if ((SpUtils.getUserId() != 0) && (SpUtils.getTotalMsgCount() < SpUtils.getReadMsgCount())) {
                            iv_message_dot.visibility = View.VISIBLE
                        } else {
                            iv_message_dot.visibility = View.GONE
                        }
                    }

                    // Failures are ignored, so the dot keeps whatever state it had before.
                    override fun onError(response: Response<PublicBean<UserMessageBean>>?) {}
                })
    }

    private fun initData() {
        getCourseDetails()
    }

    /**
     * Also runs right after onCreate, when the stored day has just been cleared, so the first pass
     * only refreshes messages. Later resumes reload the stored day's list. The plan details are
     * not fetched again.
     */
    override fun onResume() {
        super.onResume()
        if (SpUtils.getCheckedData() != null && SpUtils.getCheckedData() != "") {
            val checkedData = SpUtils.getCheckedData()
            getPlanListByTime(checkedData)
        }
        getUserMessage()
    }

    /**
     * Makes requests issued right after returning pass false to LoaderNetCallBacks;
     * getPlanListByTime's callbacks switch it back to true.
     */
    override fun onPause() {
        super.onPause()
        mNeedLoad = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        week.notifyRecyclerView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clears the stored day so the next instance of the screen starts with no selection.
     */
    override fun onDestroy() {
        super.onDestroy()
        SpUtils.putCheckedData("")
    }

    /**
     * The class path uses a GET and treats code 200 in a PublicMsgBean as success. The course path
     * uses a POST and the success flag of a PublicBean. Both feed initViewData, but only the
     * course path updates isStudyPackageEmpty.
     */
    private fun getCourseDetails() {
        if (comeClass) {
            // studyPlanName is set only here; on the course path it stays empty and the header
            // falls back to eduCourse.name.
            studyPlanName = intent.getStringExtra("studyPlanName").toString()
            OkGo.get<PublicMsgBean<StudyPlanDetailsBean>>(Address.URL_CLASS_INFO)
                    .params("classId", courseId)
                    .params("studyPackageId", studyPackageId)
                    .params("userId", SpUtils.getUserId())
                    .execute(object : LoaderNetCallBacks<PublicMsgBean<StudyPlanDetailsBean>>(this, false) {
                        override fun onResult(result: PublicMsgBean<StudyPlanDetailsBean>) {
                            if (result.code == 200) {
                                initViewData(result.data)
                            } else {
                                CommonUtils.showToast(result.msg)
                            }
                        }

                        override fun onError(response: Response<PublicMsgBean<StudyPlanDetailsBean>>?) {
                            CommonUtils.showToast("学习计划配置错误")
                        }
                    })
        } else {
            // Reset before sending, so a tap on the calendar while the request is still pending
            // shows the "request error" toast rather than doing nothing.
            isStudyPackageEmpty = false
            OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_PLAN_COURSE_DETAIL)
                    .params("courseId", courseId)
                    .params("studyPackageId", studyPackageId)
                    .params("userId", SpUtils.getUserId())
                    .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, mNeedLoad) {
                        override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                            val data = result.entity
                            if (result.success) {
                                isStudyPackageEmpty = false
                                initViewData(data)
                            } else {
                                isStudyPackageEmpty = true
                                CommonUtils.showToast(result.message)
                            }
                        }

                        override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {
                            CommonUtils.showToast("学习计划配置错误")
                            isStudyPackageEmpty = true
                        }
                    })
        }
    }

    /**
     * Sends the day as startTime. Success rebuilds the task list; on failure the current list
     * stays. Both outcomes turn mNeedLoad back on.
     */
    private fun getPlanListByTime(date: String) {
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_PLAN_LIST_TIME)
                .params("startTime", date)
                .params("studyPackageId", studyPackageId)
                .params("userId", SpUtils.getUserId())
                .params("courseId", courseId)
                .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, mNeedLoad) {
                    override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                        val data = result.entity
                        if (result.success) {
                            initListViewData(data)
                        } else {
                            CommonUtils.showToast(result.message)
                        }
                        // Only the request made after a pause ran with mNeedLoad false; from here
                        // on, requests pass true again.
                        if (!mNeedLoad) {
                            mNeedLoad = true
                        }
                    }

                    override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {
                        if (!mNeedLoad) {
                            mNeedLoad = true
                        }
                    }
                })
    }

    /**
     * Records study progress for one task. The extra fields depend on svcType: "0" sends recStatus
     * 1 and svcType 0; "2" sends attr4 1 and recStatus 0; any other type sends only recStatus 1.
     * Types "0" and "2" also send the existing record id when the task has one.
     */
    private fun doPlan(data: StudyPlanDetailsBean.ListBean) {
        val map: MutableMap<String, String> = HashMap()
        if (data.svcType == "0") {//直播回放
            // id is sent only when the task already carries a record id from an earlier call.
            if (!TextUtils.isEmpty(data.planStudyRecordId)) {
                map["id"] = data.planStudyRecordId
            }
            map["recStatus"] = "1"
            map["svcType"] = "0"
        } else if (data.svcType == "2") {
            if (!TextUtils.isEmpty(data.planStudyRecordId)) {
                map["id"] = data.planStudyRecordId
            }
            map["attr4"] = "1"
            map["recStatus"] = "0"
        } else {
            map["recStatus"] = "1"
        }
        // The fk fields name the service, user, subtask and package; the map's fields are appended
        // after them.
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
                .params("fkService", data.serviceId)
                .params("fkUser", SpUtils.getUserId())
                .params("fkSubTask", data.subTaskId)
                .params("fkPackage", studyPackageId)
                .params(map)
                .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, mNeedLoad) {
                    override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                        val entity = result.entity
                        if (result.success) {
                            // Only svcType "2" acts on success. The returned record id is written
                            // onto the list item, so a later doPlan call for that item sends it as
                            // id, and then the task screen opens. For other types the call only
                            // records.
                            if (data.svcType == "2") {
                                if (entity != null) {
                                    data.planStudyRecordId = entity.planStudyRecord.id
                                }
                                data.packCorrectType = mPackCorrectType
                                DaiLiTwoActivity.newInstance(
                                    this@StudyPlanActivity,
                                    DaiLiTwoActivity.PLAN_STUDY,
                                    data)
                            }
                        } else {
                            CommonUtils.showToast(result.message)
                        }
                    }

                    // Failures are ignored and nothing opens.
                    override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {}
                })
    }

    //任务清单数据
    private fun initListViewData(courseDetails: StudyPlanDetailsBean) {
        // A new adapter and click listener are built on every load. A null or empty list shows
        // img_empty and hides the list.
        val adapter = StudyPlanListAdapter()
        if (courseDetails.list != null && courseDetails.list.size > 0) {
            img_empty.visibility = View.GONE
            rv_plan_list.visibility = View.VISIBLE
            val list = courseDetails.list
            if (list != null && list.size > 0) {
                for (listBean in list) {
                    // Recomputed on every load, so the gate on svcType "5" tasks follows the most
                    // recently fetched day.
                    if (listBean.svcType == "5" && listBean.isQuestionType == 1) {
                        mIsZntuiMatchPaperFinish = listBean.recStatus == "1"
                    }
                }
            }
            adapter.setList(courseDetails.list)
            rv_plan_list.adapter = adapter
            // The package, service and subtask ids are saved to SpUtils before any checks, so they
            // are updated even when the tap is then rejected.
            adapter.setOnItemClickListener { adapter, view, position ->
                val data = adapter.getItem(position) as StudyPlanDetailsBean.ListBean
                SpUtils.putFkPackage(studyPackageId)
                SpUtils.putFkService(data.serviceId)
                SpUtils.putFkSubTask(data.subTaskId)
                // Holds the toast text for a blocked tap; it is only filled in by the date gates
                // below.
                var content: String? = ""
                // Because && binds tighter than ||, the gate covers svcType 1, 2 and 4, and
                // svcType 0 only when subTaskType is "0"; live tasks skip it.
                if (data.svcType == "1" || data.svcType == "2" || data.svcType == "4" || data.svcType == "0" && data.subTaskType == "0") {
                    // Formatting and then parsing today strips the time of day, so comparisons are
                    // by whole days. parse reads only the leading date of task times that also
                    // carry a clock time.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val dates = Date(System.currentTimeMillis())//获取当前时间
                    val str_time = simpleDateFormat.format(dates)
                    val str_time_dt = simpleDateFormat.parse(str_time)
                    val str_time_from_dt = simpleDateFormat.parse(data.taskStartTime)
                    val str_time_end_dt = simpleDateFormat.parse(data.taskEndTime)
                    //未来时间
                    if (str_time_from_dt.after(str_time_dt)) {
                        // For a task that starts after today, flag -1 allows it and 0 allows it
                        // too. A null flag or any other value, such as 1, sets canStudy false and
                        // shows the "no studying ahead" message.
                        if (data.packAdvancedStudyFlag == null || data.packAdvancedStudyFlag != -1) {
                            content = "该任务不支持提前学哦~"
                            data.canStudy = data.packAdvancedStudyFlag != null && data.packAdvancedStudyFlag == 0
                        } else {
                            data.canStudy = true
                        }
                    } else if (str_time_end_dt.before(str_time_dt)) {
                        // The same rule for a task whose end day is before today, using
                        // packExpiredStudyFlag. Tasks within their range keep the canStudy value
                        // they arrived with.
                        if (data.packExpiredStudyFlag == null || data.packExpiredStudyFlag != -1) {
                            content = "该任务不支持过期学哦~"
                            data.canStudy = data.packExpiredStudyFlag != null && data.packExpiredStudyFlag == 0
                        } else {
                            data.canStudy = true
                        }
                    }
                } else if (data.svcType == "5") {
                    data.canStudy = true
                }
                // A blocked tap shows a centred toast and opens nothing.
                if (!data.canStudy) {
                    val toast = Toast.makeText(this@StudyPlanActivity, content, Toast.LENGTH_SHORT)
                    //in the center of the screen
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    when (data.svcType) {
                        "0" -> {//直播回放
                            when (data.subTaskType) {
                                "0" -> {
                                    //录播
                                    SpUtils.putIsStudyPlan(true)
                                    // Builds the download label from the course id, service name
                                    // and subtask name, separated by ￥, with slashes and
                                    // backslashes removed. For example, course 12, service "A/B"
                                    // and subtask "C" give "12￥AB￥直播回放￥C".
                                    var valText = courseId.toString() + "￥" + data.svcName + "￥直播回放￥" + data.subTaskName
                                    if (valText.contains("/")) {
                                        valText = valText.replace("/", "")
                                        LGUtil.v("有/")
                                    }
                                    if (valText.contains("/")) {
                                        valText = valText.replace("/", "")
                                        LGUtil.v("有/")
                                    }
                                    if (valText.contains("\\")) {
                                        valText = valText.replace("\\", "")
                                        LGUtil.v("有\\")
                                    }
                                    // serviceId and subTaskId must be numeric strings here; toInt
                                    // throws NumberFormatException otherwise.
                                    val platformText = "￥" + data.svcName + "_" + data.serviceId.toInt() + "_" + data.svcType + "_" + studyPackageId + "学习计划"
                                    // The whole path is prefixed "Vod", and every colon in it
                                    // becomes a dot.
                                    data.videoDownloadPath = ("Vod" + valText + "￥vodVideo￥" + data.subTaskId.toInt() + "￥" + data.taskUniversal4 + platformText).replace(":", ".")
                                    // A sticky post keeps the event available, so VodVideoActivity
                                    // can receive the item once it registers, even though the
                                    // screen starts after the post.
                                    EventBus.getDefault().postSticky(EvBean(true, position, data, true, true))
                                    val intent = Intent(this@StudyPlanActivity, VodVideoActivity::class.java)
                                    intent.putExtra("videoDownloadPath", data.videoDownloadPath)
                                    startActivity(intent)
                                }
                                else -> {
                                    //直播
                                    SpUtils.putIsStudyPlan(true)
                                    // taskUniversal3 picks the live state: "1" replay, "2" not yet
                                    // started, "3" live now. Any other value does nothing.
                                    when (data.taskUniversal3) {
                                        "1" -> {
                                            // 回看
                                            val course = CourseDetailsBean()
                                            // On the class path the course info is built from the
                                            // task's own fields instead of eduCourse.
                                            if (comeClass) {
                                                val courseInfoBean = CourseDetailsBean.CourseInfoBean()
                                                courseInfoBean.name = data.svcName
                                                courseInfoBean.id = data.serviceId.toInt()
                                                courseInfoBean.coursetag = data.svcType
                                                courseInfoBean.provinceIds = studyPackageId
                                                courseInfoBean.logo = ""
                                                courseInfoBean.packageLogo = ""
                                                courseInfoBean.isok = true
                                                course.courseInfo = courseInfoBean
                                            } else course.courseInfo = eduCourse
                                            val videoBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                            videoBean.recordId = data.taskUniversal5// 回放实例id
                                            videoBean.videourl = ""
                                            videoBean.ccLiveId = data.taskUniversal6// 直播间id
                                            videoBean.parentId = this@StudyPlanActivity.courseId// 课程id
                                            var time: String? = data.taskStartTime// 开始时间
                                            // split always returns at least one part, so time
                                            // becomes the date before the first space. A
                                            // three-part date "Y-M-D" is then rewritten as
                                            // "Y年M月D日".
                                            if (data.taskStartTime.split(" ".toRegex()).toTypedArray().size > 0) {
                                                time = data.taskStartTime.split(" ".toRegex()).toTypedArray()[0]
                                            }
                                            if (time != null) {
                                                if (time.contains("-")) {
                                                    if (time.split("-".toRegex()).toTypedArray().size >= 3) {
                                                        time = time.split("-".toRegex()).toTypedArray()[0] + "年" + time.split("-".toRegex()).toTypedArray()[1] + "月" + time.split("-".toRegex()).toTypedArray()[2] + "日"
                                                    }
                                                }
                                            }
                                            // Without taskUniversal4 the replay is abandoned after
                                            // the tap was accepted, and only a toast is shown.
                                            if (data.taskUniversal4 == null) {
                                                ToastUtils.showToast("暂无回放视频")
                                                return@setOnItemClickListener
                                            }
                                            videoBean.parentName = time
                                            videoBean.name = data.subTaskName
                                            videoBean.id = data.subTaskId.toInt()
                                            // The plan name from the intent takes priority over
                                            // the course name.
                                            if (TextUtils.isEmpty(studyPlanName)) {
                                                videoBean.courseName = eduCourse.name
                                            } else {
                                                videoBean.courseName = studyPlanName
                                            }
                                            videoBean.courseId = this@StudyPlanActivity.courseId
                                            videoBean.courseVideoType = 1
                                            videoBean.isok = true
                                            var valText = courseId.toString() + "￥" + data.svcName + "￥直播回放￥" + data.subTaskName
                                            if (valText.contains("/")) {
                                                valText = valText.replace("/", "")
                                                LGUtil.v("有/")
                                            }
                                            if (valText.contains("/")) {
                                                valText = valText.replace("/", "")
                                                LGUtil.v("有/")
                                            }
                                            if (valText.contains("\\")) {
                                                valText = valText.replace("\\", "")
                                                LGUtil.v("有\\")
                                            }
                                            val platformText = "￥" + data.svcName + "_" + data.serviceId.toInt() + "_" + data.svcType + "_" + studyPackageId + "学习计划"
                                            // The same label scheme as the recorded-video case,
                                            // prefixed "Live" and with the live mode appended
                                            // before the platform text.
                                            videoBean.videoDownloadPath = ("Live" + valText + "￥liveVideo￥" + data.subTaskId.toInt() + "￥" + data.taskUniversal4 + "￥&liveModel=" + data.lvLiveMode + "&" + platformText).replace(":", ".")
                                            LiveReplayActivity.startAction(this@StudyPlanActivity, data, true, position, true, course, videoBean)
                                        }
                                        "2" -> {
                                            CommonUtils.showToast("直播暂未开始")
                                        }
                                        "3" -> {
                                            // The live screen is opened first and the study entry
                                            // recorded after. Because svcType is "0" here,
                                            // doPlan's callback does not navigate.
                                            LivePlayActivity.startAction(this@StudyPlanActivity, data, true, true)
                                            doPlan(data)
                                        }
                                    }
                                }
                            }
                        }
                        "1" -> {
                            // Types "1" and "3" open the task screen directly, carrying the
                            // package's correction type.
                            data.packCorrectType = mPackCorrectType
                            DaiLiTwoActivity.newInstance(this@StudyPlanActivity, DaiLiTwoActivity.PLAN_STUDY, data)
                        }
                        "2" -> {
                            // Treated as already recorded when recStatus is non-empty and not "0",
                            // or when attr4 is set; then it opens directly. Otherwise doPlan
                            // records it first and its callback opens the screen.
                            if ((data.recStatus != "0" && !TextUtils.isEmpty(data.recStatus)) || !TextUtils.isEmpty(data.attr4)) {
                                data.packCorrectType = mPackCorrectType
                                DaiLiTwoActivity.newInstance(this@StudyPlanActivity, DaiLiTwoActivity.PLAN_STUDY, data)
                            } else {
                                doPlan(data)
                            }
                        }
                        "3" -> {
                            data.packCorrectType = mPackCorrectType
                            DaiLiTwoActivity.newInstance(this@StudyPlanActivity, DaiLiTwoActivity.PLAN_STUDY, data)
                        }
                        "4" -> {
                            when (data.subTaskType) {
                                "0" -> {//讲义
                                    // A handout is recorded only on its first unrecorded tap. It
                                    // opens only when taskUniversal2 contains "pdf"; otherwise the
                                    // tap just records.
                                    if (data.recStatus == "0" || TextUtils.isEmpty(data.recStatus)) {
                                        doPlan(data)
                                    }
                                    if (!TextUtils.isEmpty(data.taskUniversal2) && data.taskUniversal2.contains("pdf")) {
                                        val videoBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                        videoBean.courseId = courseId
                                        videoBean.courseName = plan_detail_name.text.toString()
                                        videoBean.parentName = data.svcName
                                        videoBean.name = data.subTaskName
                                        videoBean.courseware = data.taskUniversal2
                                        PdfViewActivity.startAction(
                                            this@StudyPlanActivity,
                                            "",
                                            data.taskUniversal2,
                                            videoBean,
                                            "学习计划讲义下载")
                                    }
                                }
                                else -> {//图文资料
                                    PlanTaskImgDetailActivity.startAction(this@StudyPlanActivity, data, true)
                                }
                            }
                        }
                        "5" -> {//智能推题
                            // Question-type items open immediately. Other smart-push tasks need
                            // mIsZntuiMatchPaperFinish from the latest list load. Both paths
                            // change subTaskType to "5" before launching.
                            if (data.isQuestionType == 1) {
                                data.subTaskType = "5"
                                val model = StudyPlanDetailsBean.ZnttModel()
                                model.fkUser = SpUtils.getUserId().toString()
                                model.fkPackage = studyPackageId
                                DaiLiTwoActivity.newInstance(
                                    this@StudyPlanActivity,
                                    DaiLiTwoActivity.PLAN_STUDY,
                                    data,
                                    model)
                            } else {
                                if (mIsZntuiMatchPaperFinish) {
                                    data.subTaskType = "5"
                                    val model = StudyPlanDetailsBean.ZnttModel()
                                    model.fkUser = SpUtils.getUserId().toString()
                                    model.fkPackage = studyPackageId
                                    DaiLiTwoActivity.newInstance(
                                        this@StudyPlanActivity,
                                        DaiLiTwoActivity.PLAN_STUDY,
                                        data,
                                        model)
                                } else {
                                    ToastUtils.showToast("请先完成数学运算的任务")
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        } else {
            img_empty.visibility = View.VISIBLE
            rv_plan_list.visibility = View.GONE
        }
    }

    //课程数据
    private fun initViewData(courseDetails: StudyPlanDetailsBean) {
        // Copies the package flags and correction type into fields before anything else, because
        // the tile click handlers built below read those fields.
        mPackAdvancedStudyFlag = courseDetails.planStudyPackage.packAdvancedStudyFlag
        mPackExpiredStudyFlag = courseDetails.planStudyPackage.packExpiredStudyFlag
        if (courseDetails.planStudyPackage.packCorrectType != null)
            mPackCorrectType = courseDetails.planStudyPackage.packCorrectType
        mCourseDetails = courseDetails
        // Only the course path has teacher data. With an empty teacher list the adapter is not set
        // and rela_tae is left as the layout declares it.
        if (!comeClass) {
            eduCourse = courseDetails.eduCourse
            eduTeacherList = courseDetails.eduTeacherList
            if (eduTeacherList.size > 0) {
                rela_tae.visibility = View.VISIBLE
                val teacherAdapter: CourseDetailTeacherAdapter2 = CourseDetailTeacherAdapter2(this@StudyPlanActivity)
                teacherAdapter.setData(eduTeacherList)
                rv_teacher.adapter = teacherAdapter
            }
        }
        // Copied so the tiles appended below (-1 weekly report, -2 class mini program) do not
        // change the bean's list. The count set just below is taken before those extras are added.
        studyPackageIPage = ArrayList(courseDetails.studyPackageIPage)
        // Counts only the server tiles; lines further down overwrite this text with the size
        // including the synthetic tiles. For example, 8 server tiles plus the weekly tile end up
        // shown as 9.
        tv_zun_gui.text = courseDetails.studyPackageIPage.size.toString() + " 大尊贵特权持有中"
        if (TextUtils.isEmpty(studyPlanName)) {
            plan_detail_name.text = eduCourse.name
        } else {
            plan_detail_name.text = studyPlanName
        }
        plan_detail_total_days.text = courseDetails.totalDays
        // The week strip gets today's date and the stored day, which is empty unless a day was
        // picked earlier.
        val date = SpUtils.getCheckedData()
        //设置当前日期
        week.getData(DataUtils.getCurrDate("yyyy-MM-dd"), date)
        val timeFrom = courseDetails.taskStartTime
        // Needs "date time" in both fields. For example "yyyy-MM-dd HH:mm" gives "MM月dd日~MM月dd日";
        // any other shape leaves the range blank. endDate is assumed to have three parts once
        // fromDate does.
        val from = Regex("\\s+").split(timeFrom, 0).toTypedArray()
        val timeEnd = courseDetails.taskEndTime
        val end = Regex("\\s+").split(timeEnd, 0).toTypedArray()
        var timeRang = ""
        if (from.size == 2 && end.size == 2) {
            val fromDate = Regex("-").split(from[0], 0).toTypedArray()
            val endDate = Regex("-").split(end[0], 0).toTypedArray()
            if (fromDate.size == 3) {
                timeRang = fromDate[1] + "月" + fromDate[2] + "日~" + endDate[1] + "月" + endDate[2] + "日"
            }
        }
        plan_detail_time.text = timeRang
        // Today's, studied-days and unstudied counters are shown as sent by the server.
        plan_detail_today.text = courseDetails.todayStudy.toString() + "个"
        plan_detail_still_study.text = courseDetails.studyTotalDays.toString() + "天"
        plan_detail_unstudy.text = courseDetails.unStudy.toString() + "个"
        val packAdapter: StudyRvPlanListAdapter
        // The weekly-report tile (svcType "-1") is added only when the package's weekly display
        // flag equals 1.
        val isShowJKZB =
            mCourseDetails?.planStudyPackage != null && mCourseDetails?.planStudyPackage?.packWeeklyStatisticsDisplayFlag == 1
        if (isShowJKZB) {
            studyPackageIPage.run { add(StudyPlanDetailsBean.StudyPackageIPageBean().also { it.svcType = "-1" }) }
        }
        //获取数据
        if (!TextUtils.isEmpty(date)) {
            // Usually skipped on first load, because initView cleared the stored day.
            getPlanListByTime(date)
        }
        //设置布局数据
        if (studyPackageIPage.size > 0) {
            //任务包数据大于0且小于4个设置背景图片
            if (1 <= studyPackageIPage.size && studyPackageIPage.size < 4) {
                // The background is chosen by tile count, including a -1 tile but before any -2
                // tile is added: 1–3 use plan_detail_bg, 4–6 use bg1, 7–9 use bg2. Ten or more
                // switch to the expandable layout below.
                lin_plan_detail_bg.background = resources.getDrawable(com.cylavia.academy.R.mipmap.plan_detail_bg)
            }
            //任务包数据大于或等于4且小于7个设置背景图片
            if (4 <= studyPackageIPage.size && studyPackageIPage.size < 7) {
                lin_plan_detail_bg.background = resources.getDrawable(com.cylavia.academy.R.mipmap.plan_detail_bg1)
            }
            //任务包数据大于或等于7且小于10个设置背景图片
            if (7 <= studyPackageIPage.size && studyPackageIPage.size < 10) {
                lin_plan_detail_bg.background = resources.getDrawable(com.cylavia.academy.R.mipmap.plan_detail_bg2)
            }
            //任务包数据大于9个设置背景图片,以及显示下拉箭头等
            if (studyPackageIPage.size > 9) {
                // With ten or more tiles, a second grid, rv_plan1, lists all of them (setIsAll
                // true) and the arrow toggles between the two grids.
                rv_plan1.layoutManager = GridLayoutManager(this, 3)
                (rv_plan1.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                rv_plan1.isNestedScrollingEnabled = false
                //设置是否获取焦点为否
                rv_plan1.isFocusableInTouchMode = false
                val adapter = StudyRvPlanListAdapter()
                // In this branch the class-path mini-program tile is added before either adapter
                // gets the list.
                if (comeClass) {
                    val bean = StudyPlanDetailsBean.StudyPackageIPageBean()
                    bean.svcType = "-2"
                    studyPackageIPage.add(bean)
                }
                adapter.setList(studyPackageIPage)
                tv_zun_gui.text = studyPackageIPage.size.toString() + " 大尊贵特权持有中"
                adapter.setIsAll(true)
                rv_plan1.adapter = adapter
                // Tile routing: -1 opens the weekly report, -2 the mini program, "6" the error
                // book, "5" smart push and "0" StudyMSCourseActivity. Every other type falls
                // through to StudyInterViewActivity.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val data = adapter.getItem(position) as StudyPlanDetailsBean.StudyPackageIPageBean
                    when (data.svcType) {
                        "-1" -> {
                            WeekReportWebActivity.startAction(this, studyPackageId, true, "")
                            return@setOnItemClickListener
                        }
                        "-2" -> {
                            WxUtil.goToMiNiAPP(
                                this@StudyPlanActivity,
                                "pages/mine-class/mine-class",
                                "YOUR_MINI_PROGRAM_ID")
                            return@setOnItemClickListener
                        }
                        "6" -> {//易错题本
                            val intent = Intent(this, PlanErrorBookActivity::class.java)
                            intent.putExtra("studyPackageId", studyPackageId)
                            startActivity(intent)
                            return@setOnItemClickListener
                        }
                        "5" -> {//智能推题
                            val intent = Intent(this, StudyPlanZnttActivity::class.java)
                            intent.putExtra("courseId", courseId)
                            intent.putExtra("studyPackageId", studyPackageId)
                            intent.putExtra("data", data)
                            startActivity(intent)
                            return@setOnItemClickListener
                        }
                        "0" -> {
                            val intent = Intent(this, StudyMSCourseActivity::class.java)
                            intent.putExtra("data", data)
                            intent.putExtra("studyPackageId", studyPackageId)
                            intent.putExtra("courseId", courseId)
                            intent.putExtra("packAdvancedStudyFlag", mPackAdvancedStudyFlag)
                            intent.putExtra("packExpiredStudyFlag", mPackExpiredStudyFlag)
                            startActivity(intent)
                            return@setOnItemClickListener
                        }
                    }
                    // The tile's title is set to the header name before it is passed on.
                    data.title = plan_detail_name.text.toString()
                    val intent = Intent(this, StudyInterViewActivity::class.java)
                    // Only types 1, 2 and 4 receive the package date flags.
                    if (data.svcType == "1" || data.svcType == "2" || data.svcType == "4") {
                        intent.putExtra("packAdvancedStudyFlag", mPackAdvancedStudyFlag)
                        intent.putExtra("packExpiredStudyFlag", mPackExpiredStudyFlag)
                    }
                    intent.putExtra("courseId", courseId)
                    intent.putExtra("data", data)
                    intent.putExtra("studyPackageId", studyPackageId)
                    intent.putExtra("packCorrectType", mPackCorrectType)
                    startActivity(intent)
                }
                // isShown is true only if rv_plan1 and all its ancestors are visible, so the
                // starting arrow and background follow the layout's initial visibility.
                if (rv_plan1.isShown) {
                    iv_up.setImageResource(com.cylavia.academy.R.mipmap.plan_up)
                } else {
                    lin_plan_detail_bg.background = resources.getDrawable(com.cylavia.academy.R.mipmap.plan_detail_bg2)
                    iv_up.setImageResource(com.cylavia.academy.R.mipmap.plan_detail_down)
                }
                // Each tap swaps which grid is visible and switches between the expanded (bg3) and
                // collapsed (bg2) backgrounds.
                iv_up.setOnClickListener {
                    isUp = !isUp
                    if (isUp) {
                        rv_plan.visibility = View.GONE
                        rv_plan1.visibility = View.VISIBLE
                        iv_up.setImageResource(com.cylavia.academy.R.mipmap.plan_up)
                        lin_plan_detail_bg.background = resources.getDrawable(com.cylavia.academy.R.mipmap.plan_detail_bg3)
                    } else {
                        rv_plan.visibility = View.VISIBLE
                        rv_plan1.visibility = View.GONE
                        lin_plan_detail_bg.background = resources.getDrawable(com.cylavia.academy.R.mipmap.plan_detail_bg2)
                        iv_up.setImageResource(com.cylavia.academy.R.mipmap.plan_detail_down)
                    }
                }
            } else {
                // With nine or fewer tiles the arrow is hidden but keeps its space in the layout.
                iv_up.visibility = View.INVISIBLE
            }
            // The collapsed grid is built for any non-empty tile list, whatever its size.
            packAdapter = StudyRvPlanListAdapter()
            // The -2 tile is appended here unless the longer-list branch above already added it;
            // both adapters hold this same list.
            if (comeClass && studyPackageIPage.none { it.svcType == "-2" }) {
                val bean = StudyPlanDetailsBean.StudyPackageIPageBean()
                bean.svcType = "-2"
                studyPackageIPage.add(bean)
            }
            packAdapter.setList(studyPackageIPage)
            // The final count text, including synthetic tiles, is set here for every non-empty
            // list.
            tv_zun_gui.text = studyPackageIPage.size.toString() + " 大尊贵特权持有中"
            packAdapter.setIsAll(false)
            rv_plan.adapter = packAdapter
            // Same routing as the expanded grid, so the two grids behave the same.
            packAdapter.setOnItemClickListener { adapter, view, position ->
                val data = adapter.getItem(position) as StudyPlanDetailsBean.StudyPackageIPageBean
                when (data.svcType) {
                    "-1" -> {
                        WeekReportWebActivity.startAction(this, studyPackageId, true, "")
                        return@setOnItemClickListener
                    }
                    "-2" -> {
                        WxUtil.goToMiNiAPP(
                            this@StudyPlanActivity,
                            "pages/mine-class/mine-class",
                            "YOUR_MINI_PROGRAM_ID")
                        return@setOnItemClickListener
                    }
                    "6" -> {//易错题本
                        val intent = Intent(this, PlanErrorBookActivity::class.java)
                        intent.putExtra("studyPackageId", studyPackageId)
                        startActivity(intent)
                        return@setOnItemClickListener
                    }
                    "5" -> {//智能推题
                        val intent = Intent(this, StudyPlanZnttActivity::class.java)
                        intent.putExtra("courseId", courseId)
                        intent.putExtra("studyPackageId", studyPackageId)
                        intent.putExtra("data", data)
                        startActivity(intent)
                        return@setOnItemClickListener
                    }
                    "0" -> {
                        val intent = Intent(this, StudyMSCourseActivity::class.java)
                        intent.putExtra("data", data)
                        intent.putExtra("studyPackageId", studyPackageId)
                        intent.putExtra("courseId", courseId)
                        intent.putExtra("packAdvancedStudyFlag", mPackAdvancedStudyFlag)
                        intent.putExtra("packExpiredStudyFlag", mPackExpiredStudyFlag)
                        startActivity(intent)
                        return@setOnItemClickListener
                    }
                }
                data.title = plan_detail_name.text.toString()
                val intent = Intent(this, StudyInterViewActivity::class.java)
                // As above, only types 1, 2 and 4 receive the package date flags.
                if (data.svcType == "1" || data.svcType == "2" || data.svcType == "4") {
                    intent.putExtra("packAdvancedStudyFlag", mPackAdvancedStudyFlag)
                    intent.putExtra("packExpiredStudyFlag", mPackExpiredStudyFlag)
                }
                intent.putExtra("courseId", courseId)
                intent.putExtra("data", data)
                intent.putExtra("studyPackageId", studyPackageId)
                intent.putExtra("packCorrectType", mPackCorrectType)
                startActivity(intent)
            }
        }
    }
}
