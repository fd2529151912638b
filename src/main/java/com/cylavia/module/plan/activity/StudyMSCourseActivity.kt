/*
 * Shows one study-plan service as a list of course tasks, along with a card for the most recent
 * study record and buttons for search and download. onCreate wires the views, then initData reads
 * the plan item and the flags from the launching Intent. Each onResume fetches the service detail
 * again. onGetPlanServiceDetailsSuccess turns the response into adapter rows, rebuilds the
 * fKpoints tree handed to the download screen, and fills the last-studied card. Card taps and the
 * public setOnItemClick apply the same date gate to recorded tasks and route live tasks by
 * liveStatus. Live-now taps write package, service and sub-task ids into SpUtils before doPlan,
 * which reads those ids back.
 */
package com.cylavia.module.plan.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseDetailsBean.CourseInfoBean
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean
import com.cylavia.model.EvBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.course.activity.CourseDownloadActivity
import com.cylavia.module.plan.adapter.StudyPlanCourseListAdapter
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.view.NoScrollRecyclerView
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Fields are filled only from the launching Intent in initData or from the detail response;
 * savedInstanceState is not read beyond super.onCreate.
 */
class StudyMSCourseActivity : BaseActivity() {

    /**
     * Set in initData from the "data" extra. Reading it before initData throws, but every listener
     * that uses it runs only after onCreate has finished.
     */
    lateinit var data: StudyPlanDetailsBean.StudyPackageIPageBean
    /**
     * Created once in initData; each detail response replaces its rows via setNewInstance and sets
     * it on the list again.
     */
    private lateinit var lyadapter: StudyPlanCourseListAdapter
    private var mIsAdapterAttachedToRv = false
    /**
     * Set just before each doPlan call. An empty value or the text "null" makes doPlan leave out
     * the "id" parameter.
     */
    private var fkPlanStudyRecord = ""
    var studyPackageId = ""
    /**
     * Sent as "current" with a fixed "size" of 100. Nothing here changes it, so each request asks
     * for page 1.
     */
    var mCurrentPage = 1
    val courseChapterItems: ArrayList<CoursePlanSubTaskCorrectionListBean.RecordsBean> = ArrayList()
    /**
     * Rebuilt on every svcType "0" response. It is cleared first, then gets one nameless entry per
     * task outside any folder in response order, then one entry per folder.
     */
    var fKpoints = ArrayList<CourseDetailsBean.FKpointsBean>()
    var serviceId = ""
    /**
     * When the Intent passes false, initData hides the download button.
     */
    var isShowDownload = true
    /**
     * A value of -1 (no "courseId" extra) is still sent as the request's courseId and used as
     * parentId for replay beans.
     */
    var mCourseId = -1
    /**
     * A value of -1 means no rule and play is allowed. For a start date after today, play is
     * allowed only when the flag is 0; any other value blocks it.
     */
    var mPackAdvancedStudyFlag = -1
    /**
     * Same rule as mPackAdvancedStudyFlag, applied to recorded tasks whose end date is before
     * today.
     */
    var mPackExpiredStudyFlag = -1
    /**
     * initView only registers listeners that read data later, so it can safely run before initData
     * assigns data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.plan_ms_course_list)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.img_search).setOnClickListener {
            // Opens the search screen with planType "0", the package, service and course ids, and
            // the whole plan item.
            startActivity(Intent(this, PlanCourseSearchActivity::class.java).apply {
                putExtra("planType", "0")
                putExtra("studyPackageId", studyPackageId)
                putExtra("serviceId", serviceId)
                putExtra("courseId", mCourseId)
                putExtra("courseData", data)
            })
        }
        (findViewById<NoScrollRecyclerView>(R.id.rv_plan_list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        // The list does not take touch focus, and nested scrolling is off, so the list does not
        // run its own nested scroll.
        findViewById<NoScrollRecyclerView>(R.id.rv_plan_list).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_plan_list).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_plan_list).layoutManager =
            LinearLayoutManager(this)
        // On API 33 and above the download button checks the three READ_MEDIA permissions; below
        // that it checks legacy external storage read and write. Without permission, it falls into
        // the first-time request flow.
        findViewById<ImageView>(R.id.iv_down).setOnClickListener {
            if (Build.VERSION.SDK_INT >= 33) {
                if (EasyPermissions.hasPermissions(
                        this, Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    // fKpoints is filled only after a svcType "0" response arrives, so a tap
                    // before that hands over an empty list.
                    val mCourseInfoData = CourseDetailsBean().apply {
                        val courseInfoData = CourseInfoBean()
                        courseInfoData.name = data.svcName
                        // toInt throws NumberFormatException if serviceId is not a plain integer
                        // string.
                        courseInfoData.id = data.serviceId.toInt()
                        courseInfoData.coursetag = data.svcType
                        // provinceIds carries the study package id, not a province.
                        courseInfoData.provinceIds = studyPackageId
                        courseInfoData.logo = ""
                        courseInfoData.packageLogo = ""
                        courseInfoData.isok=true
                        courseInfo = courseInfoData
                        fKpoints = this@StudyMSCourseActivity.fKpoints
                    }
                    CourseDownloadActivity.startAction(this, mCourseInfoData, true)
                } else {
                    getPermission33()
                }
            } else {
                if (EasyPermissions.hasPermissions(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val mCourseInfoData = CourseDetailsBean().apply {
                        val courseInfoData = CourseInfoBean()
                        courseInfoData.name = data.svcName
                        courseInfoData.id = data.serviceId.toInt()
                        courseInfoData.coursetag = data.svcType
                        courseInfoData.provinceIds = studyPackageId
                        courseInfoData.logo = ""
                        courseInfoData.packageLogo = ""
                        courseInfoData.isok=true
                        courseInfo = courseInfoData
                        fKpoints = this@StudyMSCourseActivity.fKpoints
                    }
                    CourseDownloadActivity.startAction(this, mCourseInfoData, true)
                } else {
                    // The first-time flag is cleared before the system request. Every later denied
                    // tap therefore shows only the settings notice, even if the first dialog was
                    // dismissed.
                    if (SpUtils.getIsFirstStoragePermission()) {
                        SpUtils.putIsFirstStoragePermission(false)
                        EasyPermissions.requestPermissions(
                            this,
                            "星河学堂正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        showPermissionNotice(
                            "权限申请温馨提示",
                            "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及视频答题等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
                        )
                    } else {
                        showPermissionNoticeSetting(
                            "权限申请温馨提示",
                            "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、讲义下载等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
                        )
                    }
                }
            }

        }
    }

    /**
     * Runs the same first-time-then-settings flow for the three media permissions. It shares the
     * same SpUtils flag with the legacy storage path, so a request on either path uses up the
     * first-time branch for both.
     */
    private fun getPermission33() {
        if (SpUtils.getIsFirstStoragePermission()) {
            SpUtils.putIsFirstStoragePermission(false)
            EasyPermissions.requestPermissions(
                this,
                "星河学堂正常运行需要申请部分权限，请允许权限",
                PermissionUtils.REQUEST_PERMISSION_CODE,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO
            )
            showPermissionNotice(
                "权限申请温馨提示",
                "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及视频答题等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
            )
        } else {
            showPermissionNoticeSetting(
                "权限申请温馨提示",
                "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、讲义下载等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
            )
        }
    }


    /**
     * The cast throws if the "data" extra is missing or has another type.
     */
    private fun initData() {
        data =
            intent.getSerializableExtra("data") as StudyPlanDetailsBean.StudyPackageIPageBean
        // A missing extra gives null, and toString() turns it into the text "null". Later
        // studyPackageId.toInt() calls would then throw.
        studyPackageId = intent.getStringExtra("studyPackageId").toString()
        isShowDownload = intent.getBooleanExtra("isShowDownload", true)
        mPackExpiredStudyFlag = intent.getIntExtra("packExpiredStudyFlag", -1)
        mPackAdvancedStudyFlag = intent.getIntExtra("packAdvancedStudyFlag", -1)
        mCourseId = intent.getIntExtra("courseId", -1)
        if (!isShowDownload) {
            findViewById<ImageView>(R.id.iv_down).visibility = View.GONE
        }
        // The adapter gets its rows only when a response arrives; until then the list is empty.
        lyadapter = StudyPlanCourseListAdapter("0", false)
        findViewById<TextView>(R.id.tv_title).text = data.svcShortTitle
    }

    /**
     * Because the fetch runs in onResume, coming back from a player or search screen reloads the
     * list and the last-study card.
     */
    override fun onResume() {
        super.onResume()
        serviceId = data.serviceId
        getPlanServiceDetailsById(data.serviceId, data.svcType)
    }

    /**
     * Sends a GET with the service, package, type, user, page and course ids. A result passes
     * bean.entity to onGetPlanServiceDetailsSuccess. The afterAll, afterError and afterBefore
     * overrides here have empty bodies, so a failed call leaves the current screen unchanged.
     */
    fun getPlanServiceDetailsById(id: String, svcType: String) {
        OkGo.get<PublicBean<CoursePlanSubTaskCorrectionList>>(Address.PLAN_SERVICE_DETAIL)
            .apply {
                params("id", id)
                params("fkPackage", studyPackageId)
                params("svcType", svcType)
                params("userId", SpUtils.getUserId())
                params("current", mCurrentPage)
                params("size", 100)
                params("courseId", mCourseId)
            }
            .execute(object :
                SimpleJsonCallback<PublicBean<CoursePlanSubTaskCorrectionList>, StudyMSCourseActivity>(
                    this@StudyMSCourseActivity, false
                ) {
                override fun onResult(bean: PublicBean<CoursePlanSubTaskCorrectionList>) {
                    val coursePlanSubTaskCorrectionList = bean.entity
                    onGetPlanServiceDetailsSuccess(coursePlanSubTaskCorrectionList, svcType)
                }

                override fun afterAll() {

                }

                override fun afterError() {

                }

                override fun afterBefore() {
                }
            })

    }

    /**
     * 获取在线课程失败
     */
    private fun onGetOnlineCourseInfoFail(message: String?) {
        ToastUtils.showLongToast(message)
    }

    /**
     * 获取在线课程成功
     *
     * @param courseDetails 回传的数据封装成类
     */
    private fun onGetPlanServiceDetailsSuccess(
        courseDetails: CoursePlanSubTaskCorrectionList,
        svcType: String
    ) {
        // These become the adapter rows: one row per task outside any folder, and one per distinct
        // folder, led by that folder's first task. For svcType other than "0" this stays empty, so
        // the list is cleared.
        val courserRecords = ArrayList<CoursePlanSubTaskCorrectionListBean.RecordsBean>()
        if (svcType == "0") {
            fKpoints.clear()
            var childKpoints = ArrayList<ChildKpointsBean>()
            // LinkedHashMap keeps folders in the order of their first task. The key joins folder
            // id and folder name, so the same id with two names gives two entries.
            var fkFolderList = LinkedHashMap<String, ArrayList<ChildKpointsBean>>()
            if (courseDetails.planSubTaskOnlineCourseList.records.isNotEmpty()) {
                //先分组
                var i = 0
                courseDetails.planSubTaskOnlineCourseList.records.forEach { records ->
                    val bean = ChildKpointsBean()
                    bean.name = records.courseTaskName
                    bean.teacherName = records.courseTeacherNames
                    bean.courseVideoType = records.courseType
                    bean.videourl = records.courseLiveRoomId
                    bean.recordId = records.lvReplayId
                    bean.ccLiveId = records.lvLiveId
                    // Built from course id, service name, a fixed label and task name, joined by
                    // "￥". Slashes and backslashes are then removed from the result.
                    var videoPath =
                        mCourseId.toString() + "￥" + data.svcName + "￥直播回放￥" + records.courseTaskName
                    if (videoPath.contains("/")) {
                        videoPath = videoPath!!.replace("/", "")
                        LGUtil.v("有/")
                    }

                    // 判断是否为直播课程
                    val isVideo = records.courseType == 1
                    if (videoPath.contains("/")) {
                        videoPath = videoPath!!.replace("/", "")
                        LGUtil.v("有/")
                    }
                    if (videoPath.contains("\\")) {
                        videoPath = videoPath!!.replace("\\", "")
                        LGUtil.v("有\\")
                    }
                    // Suffix shared by both download paths: service name, numeric service id,
                    // type, package id and a fixed plan label. The toInt calls throw on
                    // non-numeric ids.
                    val courseInfo =
                        "￥" + data.svcName + "_" + data.serviceId.toInt() + "_" + data.svcType + "_" +
                                studyPackageId + "学习计划" + ""
                    if (isVideo) {
                        // Example: course 5, service "Math", task "T", record 9, room "R7", mode
                        // 2, service 30, type "0", package 44 gives
                        // "Live5￥Math￥<label>￥T￥liveVideo￥9￥R7￥&liveModel=2&￥Math_30_0_44<plan
                        // label>".
                        val videoDownloadPath =
                            "Live" + videoPath + "￥" + "liveVideo" + "￥" + records.id + "￥" + records.courseLiveRoomId + "￥" + "&liveModel=" + records.lvLiveMode+"&" + courseInfo

                        // Colons become dots, so a task name containing "10:30" gives "10.30". The
                        // same path is written back onto the record, so setOnItemClick later hands
                        // it to the replay bean.
                        bean.videoDownloadPath = videoDownloadPath.replace(":", ".")
                        records.videoDownloadPath = bean.videoDownloadPath
                    } else {
                        // Recorded path: no liveModel part, and courseInfo follows the room id
                        // directly, using its own leading "￥" as the separator.
                        val videoDownloadPath =
                            "Vod" + videoPath + "￥" + "vodVideo" + "￥" + records.id + "￥" + records.courseLiveRoomId + courseInfo
                        bean.videoDownloadPath = videoDownloadPath.replace(":", ".")
                        records.videoDownloadPath = bean.videoDownloadPath
                    }
                    // Reverses the numbering: liveStatus 1 (replay) becomes livePlayStatu 3, 2
                    // (not started) stays 2, and 3 (live now) becomes 1. Any other value leaves
                    // livePlayStatu unset.
                    when (records.liveStatus) {
                        1 -> {
                            bean.livePlayStatu = 3
                        }

                        2 -> {
                            bean.livePlayStatu = 2
                        }

                        3 -> {
                            bean.livePlayStatu = 1
                        }
                    }
                    // Both id and courseId hold the study package id. toInt throws if that id is
                    // not numeric, including the "null" text from initData.
                    bean.id = studyPackageId.toInt()
                    bean.courseId = studyPackageId.toInt()
                    // 1是直播0是录播
                    if (records.courseType == 1) {
                        // Only live tasks carry start and end times into the child bean.
                        bean.liveStartTime = records.courseTaskStartTime
                        bean.liveEndTime = records.courseTaskEndTime
                    }

                    //-1表示不在专题下
                    if (records.fkFolder == "-1") {
                        records.folderName = ""
                    }
                    // Each task outside a folder gets its own nameless fKpoints entry, with
                    // parentId set to its index i in the response. Tasks inside a folder use the
                    // folder id as parentId instead, and that folder id must parse as an Int.
                    if (records.fkFolder == "-1") {
                        val pointsBean = CourseDetailsBean.FKpointsBean()
                        val tempChildKpoints = ArrayList<ChildKpointsBean>()
                        pointsBean.name = ""
                        bean.parentId = i
                        tempChildKpoints.add(bean)
                        pointsBean.childKpoints = tempChildKpoints
                        fKpoints.add(pointsBean)
                    } else {
                        bean.parentId = records.fkFolder.toInt()
                        if (fkFolderList.containsKey(records.fkFolder + "_" + records.folderName)) {
                            fkFolderList[records.fkFolder + "_" + records.folderName]?.add(bean)
                        } else {
                            // Starts a new child list only for a key not seen yet; later tasks
                            // with the same key are added through the map.
                            childKpoints = ArrayList()
                            childKpoints.add(bean)
                            fkFolderList[records.fkFolder + "_" + records.folderName] =
                                childKpoints
                        }
                    }

                    //构建专题列表
                    if (records.fkFolder == "-1") {
                        // A task outside any folder is its own row, and its child list holds just
                        // itself.
                        val tempRecords = ArrayList<CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        tempRecords.add(records)
                        records.courserRecords = tempRecords
                        courserRecords.add(records)
                    }
                    // Adds the first task of each folder as that folder's row. A task outside any
                    // folder was already added just above, so the lookup finds it and skips it.
                    // Example: A(-1), B(12), C(12), D(-1) gives rows A, B, D.
                    if (courserRecords.firstOrNull { it.fkFolder == records.fkFolder } == null) {
                        courserRecords.add(records)
                    }
                    i++
                }

                // Adds every task of a row's folder, including the row task itself, in response
                // order, onto the list the row already holds. In the example, B's list gains B and
                // C.
                courserRecords.forEachIndexed { index, records ->
                    courseDetails.planSubTaskOnlineCourseList.records.forEach { record ->
                        if (records.fkFolder == record.fkFolder && records.fkFolder != "-1") {
                            records.courserRecords.add(record)
                        }
                    }
                }
                // Folder entries come after all entries outside folders, unlike the adapter rows,
                // which keep response order. The name is the text between the first and second "_"
                // of the key, so a folder name containing "_" is cut short.
                fkFolderList.forEach {
                    val pointsBean = CourseDetailsBean.FKpointsBean()
                    pointsBean.name = it.key.split("_")[1]
                    pointsBean.childKpoints = it.value
                    fKpoints.add(pointsBean)
                }
            }
        }
        // The card uses only the first study record. An empty list hides the card (see the else
        // branch below).
        if (courseDetails.planStudyRecordList.size > 0) {
            // For a recorded task, an empty recRemark hides progress. recStatus "0" shows the
            // in-progress label with a value rounded half-up to two decimals; any other recStatus
            // shows the finished label.
            if (courseDetails.planStudyRecordList[0].courseType == 0) {//录播
                if (TextUtils.isEmpty(courseDetails.planStudyRecordList[0].recRemark)) {
                    findViewById<TextView>(R.id.tv_btn_con).setText("去观看")
                    findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_see_progress).visibility = View.GONE
                } else if (!TextUtils.isEmpty(courseDetails.planStudyRecordList[0].recRemark) && courseDetails.planStudyRecordList[0].recStatus == "0") {
                    findViewById<TextView>(R.id.tv_btn_con).setText("继续观看")
                    findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_see_progress).visibility = View.VISIBLE
                    // Example: "37.456" becomes 37.46f, so the bar shows 37 and the text shows
                    // 37.46%. A recRemark that is not a number makes BigDecimal throw.
                    val percent: Float = BigDecimal(courseDetails.planStudyRecordList[0].recRemark)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toFloat()
                    findViewById<ProgressBar>(R.id.pb_study_progress).progress = percent.toInt()
                    findViewById<TextView>(R.id.tv_see_progress).text = "已看${percent}%"
                } else {
                    findViewById<TextView>(R.id.tv_btn_con).setText("已看完")
                    findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_see_progress).visibility = View.VISIBLE
                    val percent: Float = BigDecimal(courseDetails.planStudyRecordList[0].recRemark)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toFloat()
                    findViewById<ProgressBar>(R.id.pb_study_progress).progress = percent.toInt()
                    // In this branch the text shows recRemark as received, not the rounded value;
                    // only the bar uses the rounded value.
                    findViewById<TextView>(R.id.tv_see_progress).text =
                        "已看${courseDetails.planStudyRecordList[0].recRemark}%"
                }
            } else { // 直播
                // For a live task, status 3 (live now) and 2 (not started) hide progress. Any
                // other status follows the replay rules, which match the recorded rules.
                if (courseDetails.planStudyRecordList[0].liveStatus == 3) {
                    findViewById<TextView>(R.id.tv_btn_con).setText("直播中")
                    findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_see_progress).visibility = View.GONE
                } else if (courseDetails.planStudyRecordList[0].liveStatus == 2
                ) {
                    findViewById<TextView>(R.id.tv_btn_con).setText("看直播")
                    findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_see_progress).visibility = View.GONE
                } else {
                    if (TextUtils.isEmpty(courseDetails.planStudyRecordList[0].recRemark)) {
                        findViewById<TextView>(R.id.tv_btn_con).setText("看回放")
                        findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_see_progress).visibility = View.GONE
                    } else if (!TextUtils.isEmpty(courseDetails.planStudyRecordList[0].recRemark) && courseDetails.planStudyRecordList[0].recStatus == "0") {
                        findViewById<TextView>(R.id.tv_btn_con).setText("继续观看")
                        findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_see_progress).visibility = View.VISIBLE
                        val percent: Float =
                            BigDecimal(courseDetails.planStudyRecordList[0].recRemark)
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toFloat()
                        findViewById<ProgressBar>(R.id.pb_study_progress).progress = percent.toInt()
                        findViewById<TextView>(R.id.tv_see_progress).text =
                            "已看${courseDetails.planStudyRecordList[0].recRemark}%"
                    } else {
                        findViewById<TextView>(R.id.tv_btn_con).setText("已看完")
                        findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_see_progress).visibility = View.VISIBLE
                        val percent: Float =
                            BigDecimal(courseDetails.planStudyRecordList[0].recRemark)
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toFloat()
                        findViewById<ProgressBar>(R.id.pb_study_progress).progress = percent.toInt()
                        findViewById<TextView>(R.id.tv_see_progress).text =
                            "已看${courseDetails.planStudyRecordList[0].recRemark}%"
                    }
                }
            }

            findViewById<CardView>(R.id.fl_child_content_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_last_name).text =
                courseDetails.planStudyRecordList[0].courseTaskName.toString()
            findViewById<TextView>(R.id.tv_last_teac).text =
                courseDetails.planStudyRecordList[0].courseTeacherNames

            // Characters 5 to 9 of a "yyyy-MM-dd ..." timestamp give "MM-dd". Strings shorter than
            // 10 characters throw StringIndexOutOfBoundsException.
            var startCommon = courseDetails.planStudyRecordList[0].courseTaskStartTime.substring(5,10)
            var endCommon = courseDetails.planStudyRecordList[0].courseTaskEndTime.substring(5,10)
            //录播课
            if (courseDetails.planStudyRecordList[0].courseType == 0){
                if (startCommon == endCommon){
                    startCommon = startCommon.toString()
                    endCommon = ""
                }else{
                    startCommon = courseDetails.planStudyRecordList[0].courseTaskStartTime.substring(5, 10)
                    endCommon = courseDetails.planStudyRecordList[0].courseTaskEndTime.substring(5, 10)
                }
            }else{//直播课
                if (startCommon == endCommon){
                    startCommon = startCommon.toString()
                    endCommon = ""
                }else{
                    startCommon = courseDetails.planStudyRecordList[0].courseTaskStartTime.substring(5, 10)
                    endCommon = courseDetails.planStudyRecordList[0].courseTaskEndTime.substring(5, 10)
                }
            }

            var startTime = ""
            // Turns "MM-dd" into "MM月dd日". Anything containing whitespace, or not splitting into
            // exactly two parts, leaves startTime empty.
            if (startCommon.split("\\s+".toRegex()).size == 1){
                val strArray = startCommon.split("-".toRegex())
                if (strArray.size == 2){
                    startTime = strArray[0]+"月"+strArray[1]+"日"
                }
            }

            var endTime = ""
            // When endCommon was cleared, splitting "" on "-" gives one part, so endTime stays
            // empty.
            if (endCommon?.split("\\s+".toRegex())?.size == 1){
                val strArray = endCommon?.split("-".toRegex())
                if (strArray?.size == 2){
                    endTime = strArray[0]+"月"+strArray[1]+"日"
                }
            }
            //录播课
            if (courseDetails.planStudyRecordList[0].courseType == 0){
                if (!TextUtils.isEmpty(endCommon.toString())){
                    findViewById<TextView>(R.id.tv_last_time).text = "$startTime"+" ~ "+endTime
                }else{
                    findViewById<TextView>(R.id.tv_last_time).text = "$startTime"
                }
            }else {
                //直播课
                if (!TextUtils.isEmpty(endCommon.toString())) {
                    findViewById<TextView>(R.id.tv_last_time).text = "$startTime"+" "+ courseDetails.planStudyRecordList[0].courseTaskStartTime.substring(10, 16) + " ~ " + endTime + " " + courseDetails.planStudyRecordList[0].courseTaskEndTime.substring(10, 16)
                }else{
                    findViewById<TextView>(R.id.tv_last_time).text = "$startTime"+" "+ courseDetails.planStudyRecordList[0].courseTaskStartTime.substring(10, 16)+" ~ " + courseDetails.planStudyRecordList[0].courseTaskEndTime.substring(10, 16)
                }
            }
            // The listener captures this response's courseDetails. It is replaced on each reload,
            // so it always acts on the latest first record.
            findViewById<CardView>(R.id.fl_child_content_container).setOnClickListener {
                val mBean = courseDetails.planStudyRecordList[0]
                if (mBean.courseType == 0) {
                    // Formatting and then parsing "now" drops its time of day. parse reads only
                    // the leading "yyyy-MM-dd" of each task timestamp, so the comparison uses
                    // dates alone. A task that starts or ends today passes.
                    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val now: Date = sdf.parse(sdf.format(Date(System.currentTimeMillis())))
                    var isClickPlay = true
                    var dialogContent = ""
                    val startTime = sdf.parse(mBean.courseTaskStartTime)
                    val endTime = sdf.parse(mBean.courseTaskEndTime)

                    if (startTime.after(now)) {
                        if (mPackAdvancedStudyFlag != -1) {
                            isClickPlay = mPackAdvancedStudyFlag == 0
                            dialogContent = "该任务不支持提前学哦~"
                        } else {
                            isClickPlay = true
                        }
                    } else if (endTime.before(now)) {
                        if (mPackExpiredStudyFlag != -1) {
                            isClickPlay = mPackExpiredStudyFlag == 0
                            dialogContent = "该任务不支持过期学哦~"
                        } else {
                            isClickPlay = true
                        }
                    }
                    if (!isClickPlay) {
                        val toast = Toast.makeText(
                            this,
                            dialogContent,
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        return@setOnClickListener
                    }
                    // The sticky post stays in EventBus for subscribers that register later. The
                    // player screen is started only after the post is made.
                    SpUtils.putIsStudyPlan(true)
                    EventBus.getDefault()
                        .postSticky(EvBean(true, 0, courseDetails.planStudyRecordList[0], true))
                    startActivity(Intent(this, VodVideoActivity::class.java))
                } else {
                    SpUtils.putIsStudyPlan(true)
                    // liveStatus 1 opens the replay screen only when the room id is non-empty, 2
                    // shows a toast, and 3 opens the live player and records the study. Any other
                    // value does nothing beyond the study-plan flag.
                    when (courseDetails.planStudyRecordList[0]?.liveStatus) {
                        1 -> {
                            val mCourseInfoData = CourseDetailsBean().apply {
                                val courseInfoData = CourseInfoBean()
                                courseInfoData.name = data.svcName
                                courseInfoData.id = data.serviceId.toInt()
                                courseInfoData.coursetag = data.svcType
                                courseInfoData.provinceIds = studyPackageId
                                courseInfoData.logo = ""
                                courseInfoData.packageLogo = ""
                                courseInfoData.isok=true
                                courseInfo = courseInfoData
                            }
                            val mChildKpointBean = ChildKpointsBean().apply {
                                recordId = courseDetails.planStudyRecordList[0]?.lvReplayId
                                videourl = courseDetails.planStudyRecordList[0]?.courseLiveRoomId
                                ccLiveId = courseDetails.planStudyRecordList[0]?.lvLiveId
                                parentId = mCourseId
                                parentName = courseDetails.planStudyRecordList[0]?.folderName
                                name = courseDetails.planStudyRecordList[0]?.courseTaskName
                                courseName = data.svcName
                                courseId = data.serviceId.toInt()
                                courseVideoType = 1
                                videoDownloadPath = courseDetails.planStudyRecordList[0]?.videoDownloadPath
                                isok=true
                            }
                            if (courseDetails.planStudyRecordList[0]?.courseLiveRoomId != null && !courseDetails.planStudyRecordList[0]?.courseLiveRoomId?.isEmpty()!!) {
                                LiveReplayActivity.startAction(
                                    this,
                                    courseDetails.planStudyRecordList[0].courseTeacherNames,
                                    courseDetails.planStudyRecordList[0].courseTeacherIds,
                                    true,
                                    mCourseInfoData,
                                    mChildKpointBean
                                )
                            } else {
                                ToastUtils.showLongToast("暂无回放视频")
                            }

                        }

                        2 -> {
                            ToastUtils.showToast("直播尚未开始")
                        }

                        3 -> {
                            val mBean = courseDetails.planStudyRecordList[0]
                            // These writes must happen before doPlan, which reads package, service
                            // and sub-task back from SpUtils.
                            SpUtils.putFkPackage(studyPackageId)
                            SpUtils.putFkService(mBean.fkService)
                            SpUtils.putFkSubTask(mBean.id.toString())
                            if (mBean?.recStatus == "1") {
                                // toString() on a null id gives "null", which doPlan treats the
                                // same as empty.
                                this@StudyMSCourseActivity.fkPlanStudyRecord = mBean.fkPlanStudyRecord.toString()
                            } else {
                                this@StudyMSCourseActivity.fkPlanStudyRecord = ""
                            }

                            LivePlayActivity.startAction(this, courseDetails.planStudyRecordList[0], true)
                            this.doPlan()
                        }
                    }
                }
            }
        } else {
            findViewById<CardView>(R.id.fl_child_content_container).visibility = View.GONE
        }
        // Sets the rows and attaches the adapter again after every response, whatever the svcType.
        lyadapter.setNewInstance(courserRecords)
        findViewById<NoScrollRecyclerView>(R.id.rv_plan_list).adapter = lyadapter
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Writes the SpUtils ids before any branch runs, so doPlan in the live-now case sends this
     * task's ids. position is forwarded inside the posted EvBean.
     */
    fun setOnItemClick(data: CoursePlanSubTaskCorrectionListBean.RecordsBean, position: Int) {
        SpUtils.putFkPackage(studyPackageId)
        SpUtils.putFkService(data.fkService)
        SpUtils.putFkSubTask(data.id.toString())

        // Uses the same date-only gate and flag rules as the last-study card.
        if (data.courseType == 0) {
            val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val now: Date = sdf.parse(sdf.format(Date(System.currentTimeMillis())))
            var isClickPlay = true
            var dialogContent = ""
            val startTime = sdf.parse(data.courseTaskStartTime)
            val endTime = sdf.parse(data.courseTaskEndTime)

            if (startTime.after(now)) {
                if (mPackAdvancedStudyFlag != -1) {
                    isClickPlay = mPackAdvancedStudyFlag == 0
                    dialogContent = "该任务不支持提前学哦~"
                } else {
                    isClickPlay = true
                }
            } else if (endTime.before(now)) {
                if (mPackExpiredStudyFlag != -1) {
                    isClickPlay = mPackExpiredStudyFlag == 0
                    dialogContent = "该任务不支持过期学哦~"
                } else {
                    isClickPlay = true
                }
            }
            if (!isClickPlay) {
                val toast = Toast.makeText(this, dialogContent, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                return
            }
            SpUtils.putIsStudyPlan(true)
            EventBus.getDefault().postSticky(EvBean(true, position, data, true))
            startActivity(Intent(this, VodVideoActivity::class.java))
        } else {
            SpUtils.putIsStudyPlan(true)
            when (data.liveStatus) {
                3 -> {
                    LivePlayActivity.startAction(this, data, true)
                    // Here the record id is taken only for recStatus "1". Otherwise doPlan posts
                    // with no id at all.
                    if (data.recStatus == "1") {
                        fkPlanStudyRecord = data.fkPlanStudyRecord
                    } else {
                        fkPlanStudyRecord = ""
                    }
                    this.doPlan()
                }

                2 -> {
                    ToastUtils.showToast("直播尚未开始")
                }

                1 -> {
                    // Unlike the card, a replay from the list is refused when the task has no
                    // teacher names.
                    if (TextUtils.isEmpty(data.courseTeacherNames)) {
                        ToastUtils.showLongToast("未添加网课老师~")
                        return
                    }
                    val mCourseInfoData = CourseDetailsBean().apply {
                        val mCourseInfoBean = CourseInfoBean()
                        mCourseInfoBean.name = this@StudyMSCourseActivity.data.svcName
                        mCourseInfoBean.id = this@StudyMSCourseActivity.data.serviceId.toInt()
                        mCourseInfoBean.coursetag = this@StudyMSCourseActivity.data.svcType
                        mCourseInfoBean.provinceIds = studyPackageId
                        mCourseInfoBean.logo = ""
                        mCourseInfoBean.packageLogo = ""
                        mCourseInfoBean.isok = true
                        courseInfo = mCourseInfoBean
                    }
                    val mChildKpointBean = ChildKpointsBean()
                    mChildKpointBean.recordId = data.lvReplayId
                    mChildKpointBean.videourl = data.courseLiveRoomId
                    mChildKpointBean.ccLiveId = data.lvLiveId
                    mChildKpointBean.parentId = mCourseId
                    mChildKpointBean.parentName = data.folderName
                    mChildKpointBean.name = data.courseTaskName
                    mChildKpointBean.courseName = this@StudyMSCourseActivity.data.svcName
                    mChildKpointBean.courseId = this@StudyMSCourseActivity.data.serviceId.toInt()
                    mChildKpointBean.courseVideoType = 1
                    mChildKpointBean.isok = true
                    mChildKpointBean.videoDownloadPath = data.videoDownloadPath

                    // Posts a sticky EvBean with the position before starting the replay screen;
                    // the card path does not post one.
                    if (data.courseLiveRoomId != null && !data.courseLiveRoomId.isEmpty()!!) {
                        EventBus.getDefault().postSticky(EvBean(position, data, true))
                        LiveReplayActivity.startAction(
                            this,
                            data.courseTeacherNames,
                            data.courseTeacherIds,
                            true,
                            mCourseInfoData,
                            mChildKpointBean
                        )
                    } else {
                        ToastUtils.showLongToast("暂无回放视频")
                    }
                }
            }
        }

    }

    /**
     * Posts a study record with fixed svcType "0" and recStatus "1", plus ids read from SpUtils.
     * "id" is added only for a non-empty record id other than the text "null", so without it the
     * request carries no record id.
     */
    private fun doPlan() {
        val params: MutableMap<String, String> = HashMap()
        if (!fkPlanStudyRecord.isNullOrEmpty() && fkPlanStudyRecord != "null") {
            params["id"] = fkPlanStudyRecord
        }
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
            .apply {
                params("fkService", SpUtils.getFkService())
                params("fkUser", SpUtils.getUserId())
                params("fkSubTask", SpUtils.getFkSubTask())
                params("fkPackage", SpUtils.getFkPackage())
                params("svcType", "0")
                params("recStatus", "1")
                // The map passed here holds at most the optional "id" entry.
                params(params)
            }.execute(object :
                LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, true) {
                override fun onResult(bean: PublicBean<StudyPlanDetailsBean>) {
                    // Only a response with success false shows anything: the server message,
                    // through a separate ToastUtils class named by its full path. onError does
                    // nothing.
                    if (!bean.success) {
                        cpm.nzh.core.utils.ToastUtils.showShort(bean.message)
                    }
                }

                override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {

                }
            })
    }
}
