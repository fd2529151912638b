/*
 * Lets the user search the sub-tasks of one study-plan service by name and opens the row they tap.
 * initData reads the service, package, course and plan type from the launching intent, and a text
 * watcher turns the top-right button into a search trigger while the field holds text. Pressing it
 * stores the key, calls searchCourse and shows the list. The reply is grouped by folder into one
 * row per folder or per loose task, with each type's fields copied into a common RecordsBean
 * shape, and handed to a fresh adapter or replaced by an empty view. setOnItemClick routes a
 * tapped row by plan type, sometimes posting progress through doPlan first.
 */
package com.cylavia.module.plan.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.PdfViewActivity
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.plan.adapter.StudyPlanInterviewListAdapter
import com.cylavia.ui.DaiLiTwoActivity
import java.text.SimpleDateFormat
import java.util.Date

class PlanSearchActivity : BaseActivity() {
    /**
     * Trimmed query captured when the search button is pressed; it is sent as taskName and is
     * otherwise only stored through SpUtils.
     */
    private var mCurrentKey = ""
    /**
     * Plan type from the intent. The values "0" to "4" select which list of the reply is grouped,
     * the adapter mode, and how a tapped row is routed.
     */
    private var planType = ""
    /**
     * Package id sent as fkPackage on both requests and saved through SpUtils whenever a row is
     * tapped.
     */
    var studyPackageId = ""
    /**
     * Read from the "serviceId" extra and sent as the search request's id parameter.
     */
    var id = ""
    /**
     * Stays -1 when the launching intent carries no courseId, and is passed unchanged to the
     * search.
     */
    var mCourseId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_search)
        // Views are wired before the watcher is attached, so the watcher's listeners replace the
        // cancel listener set up in initView.
        initView()
        initData()
    }

    private fun initView() {
        // Starting behaviour of the button while the field is empty; the text watcher rebinds this
        // listener on every edit.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { hideInput();finish() }
        // Change animations are switched off on this list just below, so rebinding a row does not
        // cross-fade it.
        findViewById<RecyclerView>(R.id.rv_plan_list_search).layoutManager = LinearLayoutManager(this)

        (findViewById<RecyclerView>(R.id.rv_plan_list_search).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Clearing through setText("") also fires afterTextChanged with empty text, which hides
        // this icon and puts the button back into cancel mode; the results list is hidden here
        // directly.
        findViewById<ImageView>(R.id.iv_clear_input).setOnClickListener {
            findViewById<EditText>(R.id.et_search_input).setText("")
            findViewById<RecyclerView>(R.id.rv_plan_list_search).visibility = View.GONE
        }

        // Raises the keyboard on the search field as soon as the screen is built.
        showSoftInput(findViewById<EditText>(R.id.et_search_input))
    }


    private fun initData() {
        // The string templates turn a missing extra into the text "null" rather than null, so
        // these fields are never null; a "null" planType then matches no branch in grouping or
        // routing.
        planType = "${intent.getStringExtra("planType")}"
        studyPackageId = "${intent.getStringExtra("studyPackageId")}"
        mCourseId = intent.getIntExtra("courseId", -1)
        id = "${intent.getStringExtra("serviceId")}"

        // Each edit re-evaluates the field and rebinds the button's click listener, so the
        // button's action always matches whether any text is present.
        findViewById<EditText>(R.id.et_search_input).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // With text present the button is relabelled as the search action, the clear icon
                // is shown, and a click runs the search.
                if (s != null && s.length > 0) {
                    findViewById<TextView>(R.id.tv_cancel).text = "搜索"
                    findViewById<ImageView>(R.id.iv_clear_input).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        // The key is read from the field at click time, not from s, and trimmed,
                        // so a field holding only spaces sends an empty taskName. It is persisted
                        // before the request starts.
                        mCurrentKey = findViewById<EditText>(R.id.et_search_input).text.toString().trim()
                        SpUtils.putPlanSearchName(mCurrentKey)
                        searchCourse()
                        // The list is made visible before the reply arrives;
                        // onGetPlanServiceDetailsSuccess later chooses between the list and the
                        // empty view.
                        findViewById<RecyclerView>(R.id.rv_plan_list_search).visibility = View.VISIBLE

                        hideInput()
                    }
                } else {
                    // With an empty field the button goes back to hiding the keyboard and closing
                    // the screen.
                    findViewById<TextView>(R.id.tv_cancel).text = "取消"
                    findViewById<ImageView>(R.id.iv_clear_input).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish();hideInput() }
                }

            }
        })

    }

    /**
     * Asks for page 1 with size 100 only, so matches beyond the first page are never requested.
     * Parameters are read from the fields at call time, so mCurrentKey must be set first.
     */
    private fun searchCourse() {
        OkGo.get<PublicBean<CoursePlanSubTaskCorrectionList>>(Address.PLAN_SERVICE_DETAIL)
                .params("id", id)
                .params("fkPackage", studyPackageId)
                .params("svcType", planType)
                .params("taskName", mCurrentKey)
                .params("userId", SpUtils.getUserId())
                .params("current", 1)
                .params("size", 100)
                .params("courseId", mCourseId)
                .execute(object : LoaderNetCallBacks<PublicBean<CoursePlanSubTaskCorrectionList>>(this, true) {
                    override fun onResult(result: PublicBean<CoursePlanSubTaskCorrectionList>) {
                        val entity = result.entity
                        // Grouping runs only when the success flag is set and an entity is
                        // present; any other reply shows the server message.
                        if (result.success && entity != null) {
                            onGetPlanServiceDetailsSuccess(entity, planType)
                        } else {
                            onGetOnlineCourseInfoFail(result.message)
                        }
                    }

                    override fun onError(response: Response<PublicBean<CoursePlanSubTaskCorrectionList>>?) {

                    }
                })
    }

    /**
     * Builds adapter rows from the reply list chosen by svcType. Each record whose fkFolder is
     * "-1" becomes its own row whose courserRecords holds just that record. For any other folder,
     * the first record seen becomes the row head, and a second pass appends every record of that
     * folder, the head included, to its courserRecords. Example: A(-1), B(7), C(7), D(-1) gives
     * rows [A, B, D], and B's list gains B and C. An unmatched svcType leaves the list empty.
     */
    private fun onGetPlanServiceDetailsSuccess(courseDetails: CoursePlanSubTaskCorrectionList, svcType: String) {
        // Rows handed to the adapter: loose tasks and folder heads, in the order they first appear
        // in the reply.
        val recordList = ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean>()
        when (svcType) {
            "0" -> {
                // Online course records already have the row shape, so they are used directly, and
                // a loose record's child list holds the record itself.
                for (itemBeanCourse in courseDetails.planSubTaskOnlineCourseList.records) {
                    if (itemBeanCourse.fkFolder == "-1") {
                        val childRecords = arrayListOf<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        childRecords.add(itemBeanCourse)
                        itemBeanCourse.courserRecords = childRecords
                        recordList.add(itemBeanCourse)
                    }
                    // For a "-1" record the row just added matches here, so it is not added twice;
                    // for a folder record this check keeps only the first record of that folder as
                    // its head.
                    val bean = recordList.firstOrNull { itemBeanCourse.fkFolder == it.fkFolder }
                    if (bean == null) {
                        recordList.add(itemBeanCourse)
                    }
                }
                // Second pass over the finished rows. Loose rows are skipped by the "-1" check,
                // and folder heads gather every record that shares their fkFolder, in reply order.
                for (item in recordList) {
                    for (itemBeanCourse in courseDetails.planSubTaskOnlineCourseList.records) {
                        if (item.fkFolder == itemBeanCourse.fkFolder && item.fkFolder != "-1") {
                            item.courserRecords.add(itemBeanCourse)
                        }
                    }
                }
            }
            "1" -> {
                // Correction records are copied into new RecordsBean objects: corrTaskName becomes
                // taskName, corrType becomes subTaskType, the corr times become startTime and
                // endTime, and fkExaminationPaper becomes taskUniversal1.
                for (itemBean in courseDetails.planSubTaskCorrectionList.records) {

                    if (itemBean.fkFolder == "-1") {
                        val childRecords = arrayListOf<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        val itemBeanCourse = CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        itemBeanCourse.id = itemBean.id
                        itemBeanCourse.fkFolder = itemBean.fkFolder
                        itemBeanCourse.fkService = itemBean.fkService
                        itemBeanCourse.taskName = itemBean.corrTaskName
                        itemBeanCourse.subTaskType = itemBean.corrType
                        itemBeanCourse.recStatus = itemBean.recStatus
                        itemBeanCourse.taskUniversal1 = itemBean.fkExaminationPaper
                        itemBeanCourse.attr1 = itemBean.attr1
                        itemBeanCourse.attr2 = itemBean.attr2
                        itemBeanCourse.attr3 = itemBean.attr3
                        // recRemark falls back to questionTotalNum when the server leaves it null.
                        itemBeanCourse.recRemark = itemBean.recRemark ?: itemBean.questionTotalNum
                        itemBeanCourse.fkPlanStudyRecord = itemBean.fkPlanStudyRecord
                        itemBeanCourse.startTime = itemBean.corrTaskStartTime
                        itemBeanCourse.endTime = itemBean.corrTaskEndTime
                        childRecords.add(itemBeanCourse)
                        itemBeanCourse.courserRecords = childRecords
                        recordList.add(itemBeanCourse)
                    }
                    val bean = recordList.firstOrNull { itemBean.fkFolder == it.fkFolder }
                    if (bean == null) {
                        // The folder head is the raw record, not a converted copy; only the
                        // children added in the second pass are copies.
                        recordList.add(itemBean)
                    }
                }
                for (item in recordList) {
                    for (itemBeanCourse in courseDetails.planSubTaskCorrectionList.records) {
                        if (item.fkFolder == itemBeanCourse.fkFolder && item.fkFolder != "-1") {
                            // Each child is a fresh copy made with the same mapping as the loose
                            // rows, so the head also shows up in its own child list as a copy.
                            val itemBean = CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            itemBean.id = itemBeanCourse.id
                            itemBean.fkFolder = itemBeanCourse.fkFolder
                            itemBean.fkService = itemBeanCourse.fkService
                            itemBean.taskName = itemBeanCourse.corrTaskName
                            itemBean.subTaskType = itemBeanCourse.corrType
                            itemBean.recStatus = itemBeanCourse.recStatus
                            itemBean.taskUniversal1 = itemBeanCourse.fkExaminationPaper
                            itemBean.attr1 = itemBeanCourse.attr1
                            itemBean.attr2 = itemBeanCourse.attr2
                            itemBean.attr3 = itemBeanCourse.attr3
                            itemBean.recRemark = itemBeanCourse.recRemark ?: itemBeanCourse.questionTotalNum
                            itemBean.fkPlanStudyRecord = itemBeanCourse.fkPlanStudyRecord
                            itemBean.startTime = itemBeanCourse.corrTaskStartTime
                            itemBean.endTime = itemBeanCourse.corrTaskEndTime
                            item.courserRecords.add(itemBean)
                        }
                    }
                }
            }
            "2" -> {
                // Homework maps the hw fields and also carries attr4, which setOnItemClick checks
                // before it decides whether to call doPlan.
                for (itemBean in courseDetails.planSubTaskHomeworkList.records) {

                    if (itemBean.fkFolder == "-1") {
                        val childRecords = arrayListOf<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        val itemBeanCourse = CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        itemBeanCourse.id = itemBean.id
                        itemBeanCourse.fkFolder = itemBean.fkFolder
                        itemBeanCourse.fkService = itemBean.fkService
                        itemBeanCourse.subTaskType = itemBean.hwType
                        itemBeanCourse.taskName = itemBean.hwTaskName
                        itemBeanCourse.startTime = itemBean.hwTaskStartTime
                        itemBeanCourse.endTime = itemBean.hwTaskEndTime
                        itemBeanCourse.recStatus = itemBean.recStatus
                        itemBeanCourse.taskUniversal1 = itemBean.fkExaminationPaper
                        itemBeanCourse.attr1 = itemBean.attr1
                        itemBeanCourse.attr2 = itemBean.attr2
                        itemBeanCourse.attr3 = itemBean.attr3
                        itemBeanCourse.attr4 = itemBean.attr4
                        // Same recRemark fallback to questionTotalNum as for corrections.
                        itemBeanCourse.recRemark = itemBean.recRemark ?: itemBean.questionTotalNum
                        itemBeanCourse.fkPlanStudyRecord = itemBean.fkPlanStudyRecord
                        childRecords.add(itemBeanCourse)
                        itemBeanCourse.courserRecords = childRecords
                        recordList.add(itemBeanCourse)
                    }
                    val bean = recordList.firstOrNull { itemBean.fkFolder == it.fkFolder }
                    if (bean == null) {
                        recordList.add(itemBean)
                    }
                }
                for (item in recordList) {
                    for (itemBeanCourse in courseDetails.planSubTaskHomeworkList.records) {
                        if (item.fkFolder == itemBeanCourse.fkFolder && item.fkFolder != "-1") {
                            val itemBean = CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            itemBean.id = itemBeanCourse.id
                            itemBean.fkFolder = itemBeanCourse.fkFolder
                            itemBean.fkService = itemBeanCourse.fkService
                            itemBean.subTaskType = itemBeanCourse.hwType
                            itemBean.taskName = itemBeanCourse.hwTaskName
                            itemBean.startTime = itemBeanCourse.hwTaskStartTime
                            itemBean.endTime = itemBeanCourse.hwTaskEndTime
                            itemBean.recStatus = itemBeanCourse.recStatus
                            itemBean.taskUniversal1 = itemBeanCourse.fkExaminationPaper
                            itemBean.attr1 = itemBeanCourse.attr1
                            itemBean.attr2 = itemBeanCourse.attr2
                            itemBean.attr3 = itemBeanCourse.attr3
                            itemBean.attr4 = itemBeanCourse.attr4
                            itemBean.recRemark = itemBeanCourse.recRemark ?: itemBeanCourse.questionTotalNum
                            itemBean.fkPlanStudyRecord = itemBeanCourse.fkPlanStudyRecord
                            item.courserRecords.add(itemBean)
                        }
                    }
                }
            }
            "3" -> {
                // Mock exams carry fkExamV2MockExamId instead of an examination paper, and a null
                // recStatus becomes "".
                for (itemBean in courseDetails.planSubTaskMockExamList.records) {

                    if (itemBean.fkFolder == "-1") {
                        val childRecords = arrayListOf<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        val itemBeanCourse = CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        itemBeanCourse.id = itemBean.id
                        itemBeanCourse.fkFolder = itemBean.fkFolder
                        itemBeanCourse.fkService = itemBean.fkService
                        itemBeanCourse.taskName = itemBean.examTaskName
                        itemBeanCourse.startTime = itemBean.examTaskStartTime
                        itemBeanCourse.endTime = itemBean.examTaskEndTime
                        itemBeanCourse.recStatus = itemBean.recStatus ?: ""
                        itemBeanCourse.fkExamV2MockExamId = itemBean.fkExamV2MockExamId
                        itemBeanCourse.attr1 = itemBean.attr1
                        itemBeanCourse.attr2 = itemBean.attr2
                        itemBeanCourse.attr3 = itemBean.attr3
                        itemBeanCourse.recRemark = itemBean.recRemark ?: itemBean.questionTotalNum
                        itemBeanCourse.fkPlanStudyRecord = itemBean.fkPlanStudyRecord
                        childRecords.add(itemBeanCourse)
                        itemBeanCourse.courserRecords = childRecords
                        recordList.add(itemBeanCourse)
                    }
                    val bean = recordList.firstOrNull { itemBean.fkFolder == it.fkFolder }
                    if (bean == null) {
                        recordList.add(itemBean)
                    }
                }
                for (item in recordList) {
                    for (itemBeanCourse in courseDetails.planSubTaskMockExamList.records) {
                        if (item.fkFolder == itemBeanCourse.fkFolder && item.fkFolder != "-1") {
                            val itemBean = CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            itemBean.id = itemBeanCourse.id
                            itemBean.fkFolder = itemBeanCourse.fkFolder
                            itemBean.fkService = itemBeanCourse.fkService
                            itemBean.taskName = itemBeanCourse.examTaskName
                            itemBean.startTime = itemBeanCourse.examTaskStartTime
                            itemBean.endTime = itemBeanCourse.examTaskEndTime
                            itemBean.recStatus = itemBeanCourse.recStatus ?: ""
                            itemBean.fkExamV2MockExamId = itemBeanCourse.fkExamV2MockExamId
                            itemBean.attr1 = itemBeanCourse.attr1
                            itemBean.attr2 = itemBeanCourse.attr2
                            itemBean.attr3 = itemBeanCourse.attr3
                            itemBean.recRemark = itemBeanCourse.recRemark ?: itemBeanCourse.questionTotalNum
                            itemBean.fkPlanStudyRecord = itemBeanCourse.fkPlanStudyRecord
                            item.courserRecords.add(itemBean)
                        }
                    }
                }
            }
            "4" -> {
                // Resources keep richContent and put the attachment URL in taskUniversal2.
                // recRemark has no fallback here, and a null fkPlanStudyRecord becomes "".
                for (itemBean in courseDetails.planSubTaskResourceList.records) {

                    if (itemBean.fkFolder == "-1") {
                        val childRecords = arrayListOf<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        val itemBeanCourse = CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        itemBeanCourse.id = itemBean.id
                        itemBeanCourse.fkFolder = itemBean.fkFolder
                        itemBeanCourse.fkService = itemBean.fkService
                        itemBeanCourse.taskName = itemBean.rsrcTaskName
                        itemBeanCourse.startTime = itemBean.rsrcTaskStartTime
                        itemBeanCourse.endTime = itemBean.rsrcTaskEndTime
                        itemBeanCourse.recStatus = itemBean.recStatus ?: ""
                        itemBeanCourse.subTaskType = itemBean.rsrcType
                        itemBeanCourse.attr1 = itemBean.attr1
                        itemBeanCourse.attr2 = itemBean.attr2
                        itemBeanCourse.attr3 = itemBean.attr3
                        itemBeanCourse.richContent = itemBean.richContent
                        itemBeanCourse.recRemark = itemBean.recRemark
                        itemBeanCourse.fkPlanStudyRecord = itemBean.fkPlanStudyRecord ?: ""
                        // taskUniversal2 is the value that setOnItemClick tests for "pdf" before
                        // it opens the viewer.
                        itemBeanCourse.taskUniversal2 = itemBean.rsrcAttachmentUrl
                        childRecords.add(itemBeanCourse)
                        itemBeanCourse.courserRecords = childRecords
                        recordList.add(itemBeanCourse)
                    }
                    val bean = recordList.firstOrNull { itemBean.fkFolder == it.fkFolder }
                    if (bean == null) {
                        recordList.add(itemBean)
                    }

                }
                for (item in recordList) {
                    for (itemBeanCourse in courseDetails.planSubTaskResourceList.records) {
                        if (item.fkFolder == itemBeanCourse.fkFolder && item.fkFolder != "-1") {
                            val itemBean = CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            itemBean.id = itemBeanCourse.id
                            itemBean.fkFolder = itemBeanCourse.fkFolder
                            itemBean.fkService = itemBeanCourse.fkService
                            itemBean.taskName = itemBeanCourse.rsrcTaskName
                            itemBean.startTime = itemBeanCourse.rsrcTaskStartTime
                            itemBean.endTime = itemBeanCourse.rsrcTaskEndTime
                            itemBean.recStatus = itemBeanCourse.recStatus ?: ""
                            itemBean.subTaskType = itemBeanCourse.rsrcType
                            itemBean.attr1 = itemBeanCourse.attr1
                            itemBean.attr2 = itemBeanCourse.attr2
                            itemBean.attr3 = itemBeanCourse.attr3
                            itemBean.richContent = itemBeanCourse.richContent
                            itemBean.recRemark = itemBeanCourse.recRemark
                            itemBean.fkPlanStudyRecord = itemBeanCourse.fkPlanStudyRecord ?: ""
                            itemBean.taskUniversal2 = itemBeanCourse.rsrcAttachmentUrl
                            item.courserRecords.add(itemBean)
                        }
                    }
                }
            }
        }
        // A new adapter is created for every search and replaces the previous one, so earlier
        // results do not linger.
        if (recordList.size > 0) {
            findViewById<RecyclerView>(R.id.rv_plan_list_search).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.img_empty_search).visibility = View.GONE
            val courseDetailsListAdapter = StudyPlanInterviewListAdapter(svcType, true)
            courseDetailsListAdapter.setNewInstance(recordList)
            findViewById<RecyclerView>(R.id.rv_plan_list_search).adapter = courseDetailsListAdapter
        } else {
            // An empty result, including an unmatched svcType, shows the empty view instead of the
            // list.
            findViewById<RecyclerView>(R.id.rv_plan_list_search).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.img_empty_search).visibility = View.VISIBLE
        }
    }

    /**
     * Search failures are shown as a long toast carrying the server message as given.
     */
    private fun onGetOnlineCourseInfoFail(message: String?) {
        ToastUtils.showLongToast(message)
    }

    /**
     * Saves the package, service and sub-task ids through SpUtils before any routing, so this also
     * happens for plan type "0", which has no branch and opens nothing. Types "1" and "3" always
     * open DaiLiTwoActivity with PLAN_STUDY_ZI.
     */
    fun setOnItemClick(svcType: String, data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean) {
        SpUtils.putFkPackage(studyPackageId)
        SpUtils.putFkService(data.fkService)
        SpUtils.putFkSubTask(data.id.toString())
        when (svcType) {
            "1" -> {
                DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
            }
            "2" -> {
                // Homework with recStatus "0" or empty and no attr4 goes through doPlan, which
                // opens DaiLiTwoActivity only after the server accepts the post. Any other
                // homework row opens it at once.
                if ((data.recStatus == "0" || TextUtils.isEmpty(data.recStatus)) && TextUtils.isEmpty(data.attr4)) {
                    doPlan(data, svcType)
                } else {
                    DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
                }
            }
            "3" -> {
                DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
            }
            "4" -> {
                // For resources of subTaskType "0", progress is posted when recStatus is "0" or
                // empty, and separately the PDF viewer opens when taskUniversal2 contains "pdf".
                // The two checks are independent, so both can run, and the viewer opens while
                // doPlan's request is still in flight.
                if (data.subTaskType == "0") {
                    if (data.recStatus == "0" || TextUtils.isEmpty(data.recStatus)) {
                        doPlan(data, svcType)
                    }
                    if (!TextUtils.isEmpty(data.taskUniversal2) && data.taskUniversal2.contains("pdf")) {
                        PdfViewActivity.startAction(this, "", data.taskUniversal2, null, "")
                    }
                } else {
                    // Every other resource type opens the image detail screen, which also receives
                    // the package id.
                    PlanTaskImgDetailActivity.startAction(this, data, true, studyPackageId)
                }
            }
        }
    }

    /**
     * Posts a progress record for the tapped sub-task, with extra fields chosen by svcType. Only
     * for homework does it then open the task screen.
     */
    private fun doPlan(data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, svcType: String) {
        val format = SimpleDateFormat("YYYY-MM-dd HH:mm:ss")
        val finishTime = format.parse(format.format(Date())).time
        // Extra parameters merged into the request by params(map).
        val map = HashMap<String, String>()
        // Homework sends recStatus "0" and attr4 "1", reusing the existing record id when the row
        // already has one; every other type sends only recStatus "1".
        if (svcType == "2") {
            if (!TextUtils.isEmpty(data.fkPlanStudyRecord)) {
                map["id"] = data.fkPlanStudyRecord
            }
            map["attr4"] = "1"
            map["recStatus"] = "0"
        } else {
            map["recStatus"] = "1"
        }
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
                .params("fkService", data.fkService)
                .params("fkUser", SpUtils.getUserId())
                .params("fkSubTask", data.id)
                .params(map)
                .params("fkPackage", studyPackageId)
                .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, true) {
                    override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                        val entity = result.entity
                        if (result.success) {
                            if (svcType == "2") {
                                if (entity != null) {
                                    // Keeps the returned record id on the row, so a later doPlan
                                    // call for the same row sends it as id.
                                    data.fkPlanStudyRecord = entity.planStudyRecord.id
                                }
                                // For homework, navigation waits for this reply; other types get
                                // no follow-up on success.
                                DaiLiTwoActivity.newInstance(this@PlanSearchActivity, DaiLiTwoActivity.PLAN_STUDY_ZI, data, svcType)
                            }
                        } else {
                            // A rejected post is reported as a short toast with the server
                            // message.
                            cpm.nzh.core.utils.ToastUtils.showShort(result.message)
                        }
                    }

                    override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {

                    }

                })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
