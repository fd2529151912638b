/*
 * Shows the subtasks of one study-plan service as a folder-grouped list and sends a tapped subtask
 * to the screen for its kind. onCreate reads the intent extras into dataStudyPackageIPageBean and
 * the study flags. Each onResume refetches the service's subtasks, and
 * onGetPlanServiceDetailsSuccess rebuilds courseItems, gives it to StudyPlanInterviewListAdapter
 * and restores the scroll position. setOnItemClick checks the task's date window against the
 * package's advance and expired flags, may post a status through doPlan, then opens
 * DaiLiTwoActivity, PdfViewActivity or PlanTaskImgDetailActivity. Scroll position and the ids of
 * items with isShowSecondItem set live in fields, go into the saved-state bundle and are reapplied
 * after each reload.
 */
package com.cylavia.module.plan.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.PdfViewActivity
import com.cylavia.core.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.plan.adapter.StudyPlanInterviewListAdapter
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.toArrayList
import cpm.nzh.core.manager.ActivityStack
import java.text.SimpleDateFormat
import java.util.Date

class StudyInterViewActivity :AppCompatActivity(){
    /**
     * Set once in initData during onCreate and read by onResume, the grouping code and the
     * resource branch of setOnItemClick, so it must be initialised before any of them run.
     */
    lateinit var dataStudyPackageIPageBean: StudyPlanDetailsBean.StudyPackageIPageBean
    /**
     * lastOffset and lastPosition hold the first visible row and its top offset in pixels, updated
     * by the scroll listener and reapplied by scrollToPosition after each reload.
     */
    private var lastOffset = 0
    private var lastPosition = 0
    /**
     * Filled from the intent in initData and sent as fkPackage by every request and by the search
     * screen.
     */
    var studyPackageId = ""
    /**
     * planType and serviceId are copied from the package bean on each onResume, so they are set
     * before the search button can be tapped.
     */
    var planType = ""
    var serviceId = ""
    /**
     * The top-level rows: one entry per loose task (fkFolder "-1") and one head per folder, whose
     * courserRecords list holds that folder's tasks.
     */
    var courseItems: ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean> = ArrayList()
    /**
     * -1 means no rule; 0 allows opening a task whose start date is after today; any other value
     * blocks it with a toast.
     */
    var mPackAdvancedStudyFlag = -1
    /**
     * Same convention as mPackAdvancedStudyFlag, applied to tasks whose end date is before today.
     */
    var mPackExpiredStudyFlag = -1
    var mCourseId = -1
    /**
     * This default is always replaced by initData, whose intent default is 0, not 1.
     */
    var mPackCorrectType = 1
    /**
     * Ids of rows with isShowSecondItem set, each followed by "|", e.g. "12|15|"; built in
     * onPause, saved with the instance state, and used after the next load to clear the flag on
     * every other row.
     */
    private var showItemId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The boolean resource comes from the resource qualifiers, so tablets may rotate while
        // phones are locked to portrait.
        if (resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Restoring here, before the first load, lets scrollToPosition and the showItemId filter
        // in the first success callback use the saved values.
        if (savedInstanceState != null) {
            //获取保存的值
            lastOffset = savedInstanceState.getInt("lastOffset")
            lastPosition = savedInstanceState.getInt("lastPosition")
            // Falls back to "" when the key is absent, which leaves every row's isShowSecondItem
            // as loaded.
            showItemId = savedInstanceState.getString("showItemId","")
        }
        ActivityStack.getInstance().addActivity(this)
        // initView and initData both look up views, so they must run after setContentView;
        // initView runs first, and its listeners read only fields filled later.
        setContentView(com.cylavia.academy.R.layout.plan_interview_list)
        initView()
        initData()
    }

    private fun initView() {
        // Back simply finishes through onBackPressed; no result is returned.
        findViewById<ImageView>(com.cylavia.academy.R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        // Passes the current plan identifiers so the search screen queries the same service,
        // package and course.
        findViewById<ImageView>(com.cylavia.academy.R.id.img_search).setOnClickListener {
            var intent=Intent(this, com.cylavia.module.plan.activity.PlanSearchActivity::class.java)
            intent.putExtra("planType", planType)
            intent.putExtra("studyPackageId", studyPackageId)
            intent.putExtra("serviceId", serviceId)
            intent.putExtra("courseId", mCourseId)
            startActivity(intent)
        }
        // scrollToPosition and getPositionAndOffset cast this layout manager to
        // LinearLayoutManager, so it must stay a LinearLayoutManager.
        findViewById<RecyclerView>(com.cylavia.academy.R.id.rv_plan_list).layoutManager = LinearLayoutManager(this)
        ((findViewById<RecyclerView>(com.cylavia.academy.R.id.rv_plan_list).itemAnimator) as SimpleItemAnimator).supportsChangeAnimations = false

        //滚动状态变化时记录位置，刷新数据后恢复
        findViewById<RecyclerView>(com.cylavia.academy.R.id.rv_plan_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Called on every change of scroll state, including the return to idle, so the stored
            // position tracks the last place the user stopped.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (findViewById<RecyclerView>(com.cylavia.academy.R.id.rv_plan_list).layoutManager != null) {
                    getPositionAndOffset()
                }
            }
        })
    }

    /**
     * Reads the launch extras; the caller must supply "data" as a
     * StudyPlanDetailsBean.StudyPackageIPageBean, or the cast throws and the screen cannot open.
     */
    private fun initData() {
        dataStudyPackageIPageBean =
            intent.getSerializableExtra("data") as StudyPlanDetailsBean.StudyPackageIPageBean
        mPackExpiredStudyFlag = intent.getIntExtra("packExpiredStudyFlag", -1)
        mPackAdvancedStudyFlag = intent.getIntExtra("packAdvancedStudyFlag", -1)
        mCourseId = intent.getIntExtra("courseId", -1)
        // A missing extra gives 0 here; the value is stamped onto every correction-training row as
        // packCorrectType.
        mPackCorrectType = intent.getIntExtra("packCorrectType",0)
        // getStringExtra returns null when the key is missing, and toString() then yields the text
        // "null", which would be sent as fkPackage.
        studyPackageId = intent.getStringExtra("studyPackageId").toString()
        findViewById<TextView>(com.cylavia.academy.R.id.tv_title).text = dataStudyPackageIPageBean.svcShortTitle
    }
    /**
     * Reloading on every resume means a return from a task screen shows the subtasks' current
     * statuses; the reload keeps the remembered scroll position and row flags.
     */
    override fun onResume() {
        super.onResume()
        planType = dataStudyPackageIPageBean.svcType
        serviceId = dataStudyPackageIPageBean.serviceId
        getPlanServiceDetailsById(dataStudyPackageIPageBean.serviceId, dataStudyPackageIPageBean.svcType)
    }

    /**
     * Fetches one page of up to 100 subtasks for the service, filtered by package, user and
     * course; only the first page is requested.
     */
    fun getPlanServiceDetailsById(id: String, svcType: String) {//查询单个计划服务的信息，返回其包含的全部子任务列表
        OkGo.get<PublicBean<CoursePlanSubTaskCorrectionList>>(Address.PLAN_SERVICE_DETAIL)
            .params("id", id)
            .params("fkPackage", studyPackageId)
            .params("svcType", svcType)
            .params("userId", SpUtils.getUserId())
            .params("current", 1)
            .params("size", 100)
            .params("courseId", mCourseId)
            .execute(object : LoaderNetCallBacks<PublicBean<CoursePlanSubTaskCorrectionList>>(this, true) {

                override fun onResult(result: PublicBean<CoursePlanSubTaskCorrectionList>) {
                    val courseDetails = result.entity
                    // A row list is built only when the call succeeded and carried an entity;
                    // otherwise the server message is shown and the list is left unchanged.
                    if (result.success && courseDetails != null) {
                        onGetPlanServiceDetailsSuccess(courseDetails, svcType)
                    } else {
                        onGetOnlineCourseInfoFail(result.message)
                    }
                }

                override fun onError(response: Response<PublicBean<CoursePlanSubTaskCorrectionList>>?) {
                }
            })
    }

    /**
     * Turns the list for the given svcType into courseItems, then rebinds the adapter. Example for
     * records in order A(-1), B(7), C(7), D(-1), E(9): the first pass gives [A, B, D, E]; the
     * second adds B and C to B's list and E to E's, while A and D each hold only themselves.
     */
    private fun onGetPlanServiceDetailsSuccess(
        courseDetails: CoursePlanSubTaskCorrectionList,
        type: String
    ) { //获取单个计划服务的信息，返回其包含的全部子任务列表  成功
        // Cleared first so repeated onResume loads do not append duplicate rows.
        if (courseItems.isNotEmpty()) {
            courseItems.clear()
        }
        // Only the five codes "0" to "4" are handled; any other type leaves courseItems empty and
        // shows an empty list.
        when (type) {
            "0" -> { //在线课程的类型
                // Online courses are used as they arrive, with no copying, unlike the other four
                // types, which build fresh RecordsBean rows.
                for (beanCourse in courseDetails.planSubTaskOnlineCourseList.records) {
                    // A loose task becomes its own one-item group by pointing courserRecords at a
                    // list holding itself.
                    if (beanCourse.fkFolder == "-1") {
                        val mArrayList: ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean> =
                            ArrayList()
                        mArrayList.add(beanCourse)
                        beanCourse.courserRecords = mArrayList
                        courseItems.add(beanCourse)
                    }
                    // The lookup also matches the loose task added just above, so loose tasks are
                    // not added twice, and only the first record of each folder becomes that
                    // folder's head.
                    val folderHead = courseItems.filter { it.fkFolder == beanCourse.fkFolder }
                        .firstOrNull()
                    if (folderHead == null) {
                        courseItems.add(beanCourse)
                    }
                }
                // Second pass: every record in a folder, the head included, is appended to the
                // head's courserRecords in response order.
                for (beanCourseRecords in courseItems) {
                    for (beanCourse in courseDetails.planSubTaskOnlineCourseList.records) {
                        // Loose tasks are excluded, otherwise every "-1" row would collect every
                        // other loose task.
                        if (beanCourseRecords.fkFolder == beanCourse.fkFolder&& beanCourseRecords.fkFolder!="-1") {
                            beanCourseRecords.courserRecords.add(beanCourse)
                        }
                    }

                }
            }
            "1" -> { ////纠错训练
                // Correction-training records are copied into RecordsBean rows, mapping
                // corrTaskName, corrType and the paper fields onto the shared names the adapter
                // and setOnItemClick read.
                for (beanCorr in courseDetails.planSubTaskCorrectionList.records) {
                    // Unlike a folder head, a loose task is replaced by a copy, and the copy's
                    // courserRecords is a list holding only that copy.
                    if (beanCorr.fkFolder == "-1") {
                        val mArrayList: ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean> =
                            ArrayList()
                        val courserRecords =
                            CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        courserRecords.id = beanCorr.id
                        courserRecords.fkFolder = beanCorr.fkFolder
                        courserRecords.fkService = beanCorr.fkService
                        courserRecords.taskName = beanCorr.corrTaskName
                        courserRecords.subTaskType = beanCorr.corrType
                        courserRecords.recStatus = beanCorr.recStatus
                        courserRecords.taskUniversal1 = beanCorr.fkExaminationPaper
                        courserRecords.attr1 = beanCorr.paperMainAnswerTime
                        courserRecords.attr2 = beanCorr.attr2
                        courserRecords.attr3 = beanCorr.attr3
                        courserRecords.recRemark = beanCorr.paperQuestionTotalNum
                        courserRecords.fkPlanStudyRecord = beanCorr.fkPlanStudyRecord
                        courserRecords.startTime = beanCorr.corrTaskStartTime
                        courserRecords.endTime = beanCorr.corrTaskEndTime
                        courserRecords.corrType = beanCorr.corrType
                        courserRecords.questionTotalNum = beanCorr.questionTotalNum
                        courserRecords.examV2BigTotalNum = beanCorr.examV2BigTotalNum
                        // Every correction row carries the package-wide correction type read from
                        // the intent.
                        courserRecords.packCorrectType=mPackCorrectType
                        mArrayList.add(courserRecords)
                        courserRecords.courserRecords = mArrayList
                        courseItems.add(courserRecords)
                    }
                    // Because a loose task's copy was just added with fkFolder "-1", later loose
                    // tasks still find a match and are not appended again.
                    val folderHead = courseItems.filter { it.fkFolder == beanCorr.fkFolder }
                        .firstOrNull()
                    // A folder head is the original response object; only the entries put into its
                    // courserRecords are copies.
                    if (folderHead == null) {
                        courseItems.add(beanCorr)
                    }
                }
                // Each head receives fresh copies of all records in its folder, its own copy
                // included.
                for (beanCourse in courseItems) {
                    for (beanCorr in courseDetails.planSubTaskCorrectionList.records) {
                        if (beanCourse.fkFolder == beanCorr.fkFolder && beanCourse.fkFolder != "-1") {
                            val courserRecords =
                                CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            courserRecords.id = beanCorr.id
                            courserRecords.fkFolder = beanCorr.fkFolder
                            courserRecords.fkService = beanCorr.fkService
                            courserRecords.taskName = beanCorr.corrTaskName
                            courserRecords.subTaskType = beanCorr.corrType
                            courserRecords.recStatus = beanCorr.recStatus
                            courserRecords.taskUniversal1 = beanCorr.fkExaminationPaper
                            courserRecords.attr1 = beanCorr.paperMainAnswerTime
                            courserRecords.attr2 = beanCorr.attr2
                            courserRecords.attr3 = beanCorr.attr3
                            courserRecords.recRemark = beanCorr.paperQuestionTotalNum
                            courserRecords.fkPlanStudyRecord = beanCorr.fkPlanStudyRecord
                            courserRecords.startTime = beanCorr.corrTaskStartTime
                            courserRecords.endTime = beanCorr.corrTaskEndTime
                            courserRecords.corrType = beanCorr.corrType
                            courserRecords.questionTotalNum = beanCorr.questionTotalNum
                            courserRecords.examV2BigTotalNum = beanCorr.examV2BigTotalNum
                            courserRecords.packCorrectType=mPackCorrectType
                            beanCourse.courserRecords.add(courserRecords)
                        }
                    }
                }
            }
            "2" -> { //作业类型
                // Homework rows also carry attr4, which setOnItemClick reads to tell whether the
                // homework has been started.
                for (beanHw in courseDetails.planSubTaskHomeworkList.records) {
                    if (beanHw.fkFolder == "-1") {
                        val mArrayList: ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean> =
                            ArrayList()
                        val courserRecords =
                            CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        courserRecords.id = beanHw.id
                        courserRecords.fkFolder = beanHw.fkFolder
                        courserRecords.fkService = beanHw.fkService
                        courserRecords.subTaskType = beanHw.hwType
                        courserRecords.taskName = beanHw.hwTaskName
                        courserRecords.startTime = beanHw.hwTaskStartTime
                        courserRecords.endTime = beanHw.hwTaskEndTime
                        courserRecords.recStatus = beanHw.recStatus
                        courserRecords.taskUniversal1 = beanHw.fkExaminationPaper
                        courserRecords.attr1 = beanHw.paperMainAnswerTime
                        courserRecords.attr2 = beanHw.attr2
                        courserRecords.attr3 = beanHw.attr3
                        courserRecords.attr4 = beanHw.attr4
                        courserRecords.recRemark = beanHw.paperQuestionTotalNum
                        courserRecords.fkPlanStudyRecord = beanHw.fkPlanStudyRecord
                        mArrayList.add(courserRecords)
                        courserRecords.courserRecords = mArrayList
                        courseItems.add(courserRecords)
                    }
                    // Same head rule as the other types: the first record seen for a folder
                    // becomes the row shown for that folder.
                    val folderHead = courseItems.filter { it.fkFolder == beanHw.fkFolder }
                        .firstOrNull()
                    if (folderHead == null) {
                        courseItems.add(beanHw)
                    }
                }
                for (beanCourse in courseItems) {
                    for (beanHw in courseDetails.planSubTaskHomeworkList.records) {
                        if (beanCourse.fkFolder == beanHw.fkFolder && beanCourse.fkFolder != "-1") {
                            val courserRecords =
                                CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            courserRecords.id = beanHw.id
                            courserRecords.fkFolder = beanHw.fkFolder
                            courserRecords.fkService = beanHw.fkService
                            courserRecords.subTaskType = beanHw.hwType
                            courserRecords.taskName = beanHw.hwTaskName
                            courserRecords.startTime = beanHw.hwTaskStartTime
                            courserRecords.endTime = beanHw.hwTaskEndTime
                            courserRecords.recStatus = beanHw.recStatus
                            courserRecords.taskUniversal1 = beanHw.fkExaminationPaper
                            courserRecords.attr1 = beanHw.paperMainAnswerTime
                            courserRecords.attr2 = beanHw.attr2
                            courserRecords.attr3 = beanHw.attr3
                            courserRecords.attr4 = beanHw.attr4
                            courserRecords.recRemark = beanHw.paperQuestionTotalNum
                            courserRecords.fkPlanStudyRecord = beanHw.fkPlanStudyRecord
                            beanCourse.courserRecords.add(courserRecords)
                        }
                    }
                }
            }
            "3" -> { // 考试类型
                // Mock-exam rows carry fkExamV2MockExamId; unlike homework and correction rows,
                // they do not set subTaskType or taskUniversal1.
                for (beanMock in courseDetails.planSubTaskMockExamList.records) {
                    if (beanMock.fkFolder == "-1") {
                        val mArrayList: ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean> =
                            ArrayList()
                        val courserRecords =
                            CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        courserRecords.id = beanMock.id
                        courserRecords.fkFolder = beanMock.fkFolder
                        courserRecords.fkService = beanMock.fkService
                        courserRecords.taskName = beanMock.examTaskName
                        courserRecords.startTime = beanMock.examTaskStartTime
                        courserRecords.endTime = beanMock.examTaskEndTime
                        // A null status is stored as "", which setOnItemClick treats the same as
                        // "0" (not started) for the types it checks.
                        courserRecords.recStatus = beanMock.recStatus ?: ""
                        courserRecords.fkExamV2MockExamId = beanMock.fkExamV2MockExamId
                        courserRecords.attr1 = beanMock.attr1
                        courserRecords.attr2 = beanMock.attr2
                        courserRecords.attr3 = beanMock.attr3
                        // recRemark falls back to questionTotalNum when the server sends none.
                        courserRecords.recRemark = beanMock.recRemark ?: beanMock.questionTotalNum
                        courserRecords.fkPlanStudyRecord = beanMock.fkPlanStudyRecord
                        mArrayList.add(courserRecords)
                        courserRecords.courserRecords = mArrayList
                        courseItems.add(courserRecords)
                    }
                    val folderHead = courseItems.filter { it.fkFolder == beanMock.fkFolder }
                        .firstOrNull()
                    if (folderHead == null) {
                        courseItems.add(beanMock)
                    }
                }
                for (beanCourse in courseItems) {
                    for (beanCorr in courseDetails.planSubTaskMockExamList.records) {
                        if (beanCourse.fkFolder == beanCorr.fkFolder && beanCourse.fkFolder != "-1") {
                            val courserRecords =
                                CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            courserRecords.id = beanCorr.id
                            courserRecords.fkFolder = beanCorr.fkFolder
                            courserRecords.fkService = beanCorr.fkService
                            courserRecords.taskName = beanCorr.examTaskName
                            courserRecords.startTime = beanCorr.examTaskStartTime
                            courserRecords.endTime = beanCorr.examTaskEndTime
                            courserRecords.recStatus = beanCorr.recStatus ?: ""
                            courserRecords.fkExamV2MockExamId = beanCorr.fkExamV2MockExamId
                            courserRecords.attr1 = beanCorr.attr1
                            courserRecords.attr2 = beanCorr.attr2
                            courserRecords.attr3 = beanCorr.attr3
                            courserRecords.recRemark = beanCorr.recRemark ?: beanCorr.questionTotalNum
                            courserRecords.fkPlanStudyRecord = beanCorr.fkPlanStudyRecord
                            beanCourse.courserRecords.add(courserRecords)
                        }
                    }
                }
            }
            "4" -> { //资源类型
                // Resource rows keep rsrcType as subTaskType; setOnItemClick opens type "0" as an
                // attachment and every other type in PlanTaskImgDetailActivity.
                for (beanResource in courseDetails.planSubTaskResourceList.records) {
                    if (beanResource.fkFolder == "-1") {
                        val mArrayList: ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean> =
                            ArrayList()
                        val courserRecords =
                            CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        courserRecords.id = beanResource.id
                        courserRecords.fkFolder = beanResource.fkFolder
                        courserRecords.fkService = beanResource.fkService
                        courserRecords.taskName = beanResource.rsrcTaskName
                        courserRecords.startTime = beanResource.rsrcTaskStartTime
                        courserRecords.endTime = beanResource.rsrcTaskEndTime
                        courserRecords.recStatus = beanResource.recStatus ?: ""
                        courserRecords.subTaskType = beanResource.rsrcType
                        courserRecords.attr1 = beanResource.attr1
                        courserRecords.attr2 = beanResource.attr2
                        courserRecords.attr3 = beanResource.attr3
                        courserRecords.richContent = beanResource.richContent
                        courserRecords.recRemark = beanResource.recRemark
                        // Null study-record ids become "", so later isEmpty checks see a missing
                        // record.
                        courserRecords.fkPlanStudyRecord = beanResource.fkPlanStudyRecord?:""
                        // taskUniversal2 holds the attachment URL that setOnItemClick checks for
                        // "pdf".
                        courserRecords.taskUniversal2 = beanResource.rsrcAttachmentUrl
                        mArrayList.add(courserRecords)
                        courserRecords.courserRecords = mArrayList
                        courseItems.add(courserRecords)
                    }
                    val folderHead = courseItems.filter { it.fkFolder == beanResource.fkFolder }
                        .firstOrNull()
                    if (folderHead == null) {
                        courseItems.add(beanResource)
                    }
                }
                // Only folder members get folderName; loose resource rows leave it unset, and it
                // is later passed as the PDF's parentName.
                for (beanCourse in courseItems) {
                    for (beanCorr in courseDetails.planSubTaskResourceList.records) {
                        if (beanCourse.fkFolder == beanCorr.fkFolder&& beanCourse.fkFolder != "-1") {
                            val courserRecords =
                                CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            courserRecords.id = beanCorr.id
                            courserRecords.fkFolder = beanCorr.fkFolder
                            courserRecords.fkService = beanCorr.fkService
                            courserRecords.taskName = beanCorr.rsrcTaskName
                            courserRecords.folderName = beanCorr.folderName
                            courserRecords.startTime = beanCorr.rsrcTaskStartTime
                            courserRecords.endTime = beanCorr.rsrcTaskEndTime
                            courserRecords.recStatus = beanCorr.recStatus ?: ""
                            courserRecords.subTaskType = beanCorr.rsrcType
                            courserRecords.attr1 = beanCorr.attr1
                            courserRecords.attr2 = beanCorr.attr2
                            courserRecords.attr3 = beanCorr.attr3
                            courserRecords.richContent = beanCorr.richContent
                            courserRecords.recRemark = beanCorr.recRemark
                            courserRecords.fkPlanStudyRecord = beanCorr.fkPlanStudyRecord?:""
                            courserRecords.taskUniversal2=beanCorr.rsrcAttachmentUrl
                            beanCourse.courserRecords.add(courserRecords)
                        }
                    }
                }
            }
        }

        // A new adapter is made per load, keyed by the service type.
        val adapter = StudyPlanInterviewListAdapter(type,false)
        adapter.setNewInstance(courseItems)
        findViewById<RecyclerView>(com.cylavia.academy.R.id.rv_plan_list).adapter = adapter
        // Runs only when ids were remembered; if none were, every row keeps the isShowSecondItem
        // value it was loaded with.
        if (showItemId.length > 0) {
            // The trailing "|" leaves an empty last element after the split, which matches no id.
            val itemIds = showItemId.split("|").toArrayList()
            if (itemIds.size > 0) {
                courseItems.forEach {
                    // Both sides use id.toString(), the same form onPause wrote, so the comparison
                    // matches rows across reloads.
                    if(!itemIds.contains(it.id.toString())){
                        it.isShowSecondItem = false
                    }
                }
            }
        }
        // Applied after the adapter is set so the restored position refers to the rebuilt list.
        scrollToPosition()
    }

    /**
     * Shows the server's message for an unsuccessful or empty response, using a long toast.
     */
    private fun onGetOnlineCourseInfoFail(message: String) {
        ToastUtils.showLongToast(message)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Handles a tap on a subtask row: stores its identifiers, applies the date rules, then opens
     * the screen for its type or shows why it is blocked.
     */
    fun setOnItemClick(
        svcType: String,
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean
    ) {
        // These three values are stored on every tap, even when the date check below then blocks
        // the task.
        SpUtils.putFkPackage(studyPackageId)
        SpUtils.putFkService(data.fkService)
        SpUtils.putFkSubTask(data.id.toString())
        //请求过期和提前学的逻辑
        var isClickEnable = true
        // Set whenever a flag other than -1 applies, but shown only when isClickEnable ends up
        // false.
        var toaseString = ""
        // Only correction, homework and resource tasks, and online-course items whose subTaskType
        // is "0", are date-gated; mock exams never are.
        if (svcType == "1" || svcType == "2" || svcType == "4" || (svcType == "0" && data.subTaskType == "0")){
            // Format and parse with the same date-only pattern, so all comparisons are by calendar
            // day.
            val simpleDateFormat=SimpleDateFormat("yyyy-MM-dd")
            // Formatting then parsing drops the time of day, so today is midnight; a task starting
            // today is not "after" it and is not treated as early.
            val today= simpleDateFormat.parse(simpleDateFormat.format(Date(System.currentTimeMillis())))
            // parse reads the leading date and ignores trailing text such as a time part; a string
            // with no leading yyyy-MM-dd date throws ParseException.
            val planStartDate=simpleDateFormat.parse(data.startTime)
            val planEndDate=simpleDateFormat.parse(data.endTime)
            // Example: start tomorrow with mPackAdvancedStudyFlag 1 gives isClickEnable false and
            // the centered toast; with the flag 0 the task opens; with -1 no rule applies.
            if (planStartDate.after(today)){
                if (mPackAdvancedStudyFlag != -1) {
                    // The end-date check runs only when the start date is not in the future, so a
                    // task cannot hit both rules.
                    isClickEnable = mPackAdvancedStudyFlag == 0
                    toaseString = "\u8be5\u4efb\u52a1\u4e0d\u652f\u6301\u63d0\u524d\u5b66\u54e6~"
                }
            }else if (planEndDate.before(today)){
                // Example: end yesterday with mPackExpiredStudyFlag 0 still opens the task; any
                // value other than 0 or -1 blocks it.
                if (mPackExpiredStudyFlag != -1) {
                    isClickEnable = mPackExpiredStudyFlag == 0
                    toaseString = "\u8be5\u4efb\u52a1\u4e0d\u652f\u6301\u8fc7\u671f\u5b66\u54e6~"
                }
            }
        }
        // The when has no "0" branch, so online-course items pass the date check but start nothing
        // here.
        if (isClickEnable) {
            when (svcType) {
                "1" -> { //纠错训练
                    // Correction tasks always open directly, whatever their status.
                    DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
                }
                "2" -> { //作业
                    // A status of "0" or empty counts as not started.
                    if (data.recStatus == "0" || TextUtils.isEmpty(data.recStatus)) {
                        // An empty attr4 means the homework was never begun; doPlan then records
                        // the start and opens DaiLiTwoActivity only after the server accepts it.
                        if (TextUtils.isEmpty(data.attr4)) {//作业计划子任务是否已经开始
                            // If that request fails, the user stays on the list and sees the
                            // server message instead.
                            doPlan(data, svcType)
                        } else {
                            DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
                        }
                    } else {
                        // Homework already past status "0" opens directly without posting
                        // anything.
                        DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
                    }
                }
                "3" -> { //考试
                    // Mock exams open directly; they skip the date check as well.
                    DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
                }
                "4" -> { //资源
                    // Resource type "0" is an attachment; every other resource type opens in
                    // PlanTaskImgDetailActivity.
                    if (data.subTaskType == "0") {
                        // doPlan for this type only posts recStatus "1" and does not navigate, so
                        // the attachment below opens whatever the request's outcome.
                        if (data.recStatus == "0" || TextUtils.isEmpty(data.recStatus)) {
                            doPlan(data, svcType)
                        }


                        Log.e("biaoti ", dataStudyPackageIPageBean.title.toString())
                        // A resource with no attachment URL shows nothing after its status is
                        // posted.
                        if (!TextUtils.isEmpty(data.taskUniversal2)) {
                            val taskUniversal2 = data.taskUniversal2
                            // The check is a case-sensitive substring test anywhere in the URL;
                            // URLs without "pdf" open nothing.
                            if (taskUniversal2.contains("pdf")) {
                                // The viewer needs a course-point bean, so one is filled from the
                                // course id, the package title, the row's folder name and task
                                // name, and the URL.
                                val fKpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                fKpointsBean.courseId = mCourseId
                                fKpointsBean.courseName = dataStudyPackageIPageBean.title
                                fKpointsBean.parentName = data.folderName
                                fKpointsBean.name = data.taskName
                                fKpointsBean.courseware = data.taskUniversal2
                                PdfViewActivity.startAction(this, "", data.taskUniversal2, fKpointsBean,"\u5b66\u4e60\u8ba1\u5212\u8bb2\u4e49\u4e0b\u8f7d")
                            }
                        }
                    } else {
                        // The last argument passes the package id on to the detail screen.
                        PlanTaskImgDetailActivity.startAction(this, data, true,studyPackageId)
                    }
                }
            }
        } else {
            // A blocked task shows the message chosen above, centered and short.
            val toast = Toast.makeText(this, toaseString, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    /**
     * Posts the user's progress on a subtask; homework sends attr4 "1" with recStatus "0", and
     * other types send recStatus "1". Only homework opens a screen after success.
     */
    private fun doPlan(
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean,
        svcType: String
    ) {
        val simpleDateFormat=SimpleDateFormat("YYYY-MM-dd HH:mm:ss")
        val currentTimeMillis = simpleDateFormat.parse(simpleDateFormat.format(Date())).time
        // Type-specific fields collected here are merged into the request with the fixed ones
        // below.
        val map: HashMap<String, String> = HashMap()
        if (svcType == "2") {
            // The existing study-record id is sent only when the row already has one.
            if (!TextUtils.isEmpty(data.fkPlanStudyRecord)) {
                map["id"] = data.fkPlanStudyRecord
            }
            map["attr4"] = "1"//如果是作业类型，点击作业后要记录一个字段 表示开始作业
            map["recStatus"] = "0"
        } else {
            map["recStatus"] = "1"
        }
        //至少开始学习
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
            .params("fkService", data.fkService)
            .params("fkUser", SpUtils.getUserId())
            .params("fkSubTask", data.id)
            .params(map)
            .params("fkPackage", studyPackageId)
            .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, true) {
                // On success, only homework goes further; other types stay on the list until the
                // next onResume reload refreshes their status.
                override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                    val entity = result.entity
                    if (result.success) {
                        if (svcType == "2") {
                            if (entity != null) {
                                // The returned record id is written onto the tapped row before it
                                // is handed to the next screen.
                                data.fkPlanStudyRecord = entity.planStudyRecord.id
                            }
                            DaiLiTwoActivity.newInstance(this@StudyInterViewActivity, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
                        }
                    } else {
                        // Failures show the server message through a different ToastUtils than
                        // onGetOnlineCourseInfoFail uses.
                        cpm.nzh.core.utils.ToastUtils.showShort(result.message)
                    }

                }

                override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {
                }
            })
    }

    /*
    * 获取当前position和偏移量
    */
    private fun getPositionAndOffset() {
        // The cast holds because initView installs a LinearLayoutManager.
        val layoutManager = findViewById<RecyclerView>(com.cylavia.academy.R.id.rv_plan_list).layoutManager as LinearLayoutManager
        //获取可视的第一个view
        val topView = layoutManager.getChildAt(0)
        // With no attached children, for example an empty or not yet laid-out list, the previous
        // values are kept.
        if (topView != null) {

            //获取与该view的顶部的偏移量
            lastOffset = topView.top
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView)
        }
    }

    /**
     * 跳转到指定位置
     */
    private fun scrollToPosition() {
        // lastPosition starts at 0, so with nothing saved the first load shows the top of the list
        // at offset 0.
        if (findViewById<RecyclerView>(com.cylavia.academy.R.id.rv_plan_list).layoutManager != null && lastPosition >= 0) {
            val layoutManager = findViewById<RecyclerView>(com.cylavia.academy.R.id.rv_plan_list).layoutManager as LinearLayoutManager
            // Puts the saved item at its saved offset; e.g. position 5 with offset -40 shows item
            // 5 with its top 40 px scrolled off.
            layoutManager.scrollToPositionWithOffset(lastPosition, lastOffset)
        }
    }

    /**
     * Records which rows have isShowSecondItem set so the next load, after resume or re-creation,
     * can restore them.
     */
    override fun onPause() {
        super.onPause()
        val stringBuilder=StringBuilder()
        // An empty list keeps the previous value, so pausing before the first load finishes does
        // not erase the remembered ids.
        if (courseItems.size>0){
            for (bean in courseItems) {
                if (bean.isShowSecondItem) {
                    stringBuilder.append(bean.id.toString())
                    stringBuilder.append("|")
                }
            }
            // If no row is flagged this becomes "", and the next load leaves every row as loaded
            // instead of clearing flags.
            showItemId = stringBuilder.toString()
        }
    }

    /**
     * Saves the same three keys onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("showItemId", showItemId)
        outState.putInt("lastOffset", lastOffset)
        outState.putInt("lastPosition", lastPosition)
    }

    /**
     * The persistable overload writes the same three keys into outState, matching the other
     * overload.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putString("showItemId", showItemId)
        outState.putInt("lastOffset", lastOffset)
        outState.putInt("lastPosition", lastPosition)
    }
}
