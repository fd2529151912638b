/*
 * Searches the tasks of one study plan by keyword, lists the matches, and opens the right player
 * when a listed task is chosen. initData reads the plan, package, service and course ids from the
 * intent. Typing turns the top-right button into a search trigger that stores the keyword and
 * calls searchCourse. Its reply goes to onGetPlanServiceDetailsSuccess, which groups the records
 * by folder and fills the list. setOnItemClick writes the chosen task's ids to SpUtils before
 * starting a player, and doPlan reads those stored ids back to post a study record, so the writes
 * must come first.
 */
package com.cylavia.module.plan.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.EvBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.plan.adapter.StudyPlanCourseListAdapter
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import kotlinx.android.synthetic.main.activity_plan_search.*
import org.greenrobot.eventbus.EventBus

class PlanCourseSearchActivity : BaseActivity() {
    /**
     * Plan package passed in as courseData. Its svcName, serviceId and svcType build the download
     * paths and replay details, so it must be set before any result or click is handled.
     */
    private var mData: StudyPlanDetailsBean.StudyPackageIPageBean? = null
    private var mCurrentKey = ""    //当前搜索关键字
    private var planType: String = ""
    var studyPackageId: String = ""
    var id: String = ""
    var fKpoints: ArrayList<CourseDetailsBean.FKpointsBean> = ArrayList()
    /**
     * Stays -1 when the courseId extra is missing. It is sent as a query parameter and placed at
     * the start of every download path.
     */
    var mCourseId = -1
    /**
     * Existing study record id, chosen in setOnItemClick and read by doPlan. When it is empty, no
     * id is sent, so the request carries no record id.
     */
    private var fkPlanStudyRecord = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_search)
        initView()
        initData()
    }

    private fun initView() {
        tv_cancel.setOnClickListener {
            hideInput()
            finish()
        }
        rv_plan_list_search.layoutManager = LinearLayoutManager(this)
        //关闭动画
        ((rv_plan_list_search.itemAnimator) as SimpleItemAnimator).supportsChangeAnimations = false
        iv_clear_input.setOnClickListener {
            // Clearing the text also fires afterTextChanged, which hides this icon and sets the
            // button back to closing the screen.
            et_search_input.setText("")
            rv_plan_list_search.visibility = View.GONE
        }

        showSoftInput(et_search_input)
    }

    private fun initData() {
        // The string templates turn a missing extra into the text "null", not an empty string. A
        // missing planType therefore never equals "0" in the result handler.
        planType = "${intent.getStringExtra("planType")}"
        studyPackageId = "${intent.getStringExtra("studyPackageId")}"
        id = "${intent.getStringExtra("serviceId")}"
        mCourseId = intent.getIntExtra("courseId", -1)
        // courseData must hold a StudyPackageIPageBean, because this non-null cast throws on
        // anything else.
        mData =
            intent.getSerializableExtra("courseData") as StudyPlanDetailsBean.StudyPackageIPageBean
        // The button's click handler is replaced on every edit. One button closes the screen while
        // the field is empty and runs the search once text is present.
        et_search_input.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    tv_cancel.text = "取消"
                    iv_clear_input.visibility = View.GONE
                    tv_cancel.setOnClickListener {
                        finish()
                        hideInput()
                    }
                } else {
                    tv_cancel.text = "搜索"
                    iv_clear_input.visibility = View.VISIBLE
                    tv_cancel.setOnClickListener {
                        // The keyword is read and trimmed when the button is clicked, saved
                        // through SpUtils, and only then sent by searchCourse.
                        mCurrentKey = et_search_input.text.toString().trim()
                        SpUtils.putPlanSearchName(mCurrentKey)
                        searchCourse()
                        rv_plan_list_search.visibility = View.VISIBLE
                        hideInput()
                    }
                }
            }
        })
    }

    /**
     * 按关键字搜索计划内课程
     */
    private fun searchCourse() {
        // Requests page 1 with a page size of 100, filtered by taskName. A successful reply with
        // an entity goes to onGetPlanServiceDetailsSuccess; any other reply shows the server
        // message as a toast.
        OkGo.get<PublicBean<CoursePlanSubTaskCorrectionList>>(Address.PLAN_SERVICE_DETAIL)
            .params("id", id)
            .params("fkPackage", studyPackageId)
            .params("svcType", planType)
            .params("taskName", mCurrentKey)
            .params("userId", SpUtils.getUserId())
            .params("current", 1)
            .params("size", 100)
            .params("courseId", mCourseId)
            .execute(object :
                LoaderNetCallBacks<PublicBean<CoursePlanSubTaskCorrectionList>>(this, true) {
                override fun onResult(publicBean: PublicBean<CoursePlanSubTaskCorrectionList>) {
                    val data = publicBean.entity
                    if (publicBean.success && data != null) {
                        onGetPlanServiceDetailsSuccess(data, planType)
                    } else {
                        onGetOnlineCourseInfoFail(publicBean.message)
                    }
                }

                override fun onError(response: Response<PublicBean<CoursePlanSubTaskCorrectionList>>?) {
                }
            })
    }

    /**
     * Only svcType "0" builds rows. For any other type the list stays empty, so the empty image is
     * shown.
     */
    private fun onGetPlanServiceDetailsSuccess(
        courseDetails: CoursePlanSubTaskCorrectionList,
        svcType: String
    ) {
        val testListTest =
            ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean>()
        //直播回放
        if (svcType == "0") {
            for (onlineTest in courseDetails.planSubTaskOnlineCourseList.records) {
                // Joins the course id, service name, a fixed marker and the task name with ￥;
                // slashes and backslashes are stripped below. Example: course 12, service "Math",
                // task "Unit 1/2" gives "12￥Math￥…￥Unit 12".
                var bfname = mCourseId.toString() + "￥" + mData!!.svcName + "￥直播回放￥" + onlineTest.courseTaskName
                if (bfname.contains("/")) {
                    bfname = bfname.replace("/", "")
                    LGUtil.v("有/")
                }
                // courseType 1 selects the Live path format below; every other value uses the Vod
                // format.
                val isLive = if (onlineTest.courseType == 1) 1 else 0
                if (bfname.contains("/")) {
                    bfname = bfname.replace("/", "")
                    LGUtil.v("有/")
                }
                if (bfname.contains("\\")) {
                    bfname = bfname.replace("\\", "")
                    LGUtil.v("有\\")
                }
                // serviceId.toInt() needs a numeric serviceId, and the same holds wherever it is
                // used below.
                val bodyName =
                    "￥" + mData!!.svcName + "_" + mData!!.serviceId.toInt() + "_" + mData!!.svcType + "_" + studyPackageId
                if (isLive != 0) {
                    // Colons in the finished path become dots, so a task named "Part 1: Intro"
                    // ends up as "Part 1. Intro".
                    onlineTest.videoDownloadPath =
                        ("Live" + bfname + "￥liveVideo￥" + onlineTest.id + "￥" + onlineTest.lvLiveId + "￥&liveModel=" +
                                onlineTest.lvLiveMode + "&" + bodyName).replace(":", ".")
                } else {
                    onlineTest.videoDownloadPath = ("Vod" + bfname + "￥vodVideo￥" + onlineTest.id + "￥" + onlineTest.courseLiveRoomId + bodyName
                        ).replace(":", ".")
                }

                // Records whose fkFolder is "-1" belong to no folder and become rows that hold
                // only themselves.
                if ("-1" == onlineTest.fkFolder) {
                    val list =
                        ArrayList<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                    list.add(onlineTest)
                    onlineTest.courserRecords = list
                    testListTest.add(onlineTest)

                }
                // For a record in a folder, only the first record seen with that fkFolder becomes
                // the folder's row. A "-1" record was already added just above, so this check
                // matches it and it is not added twice.
                if (testListTest.none {
                        it.fkFolder == onlineTest.fkFolder
                    }) {
                    testListTest.add(onlineTest)
                }
            }
            // The second pass adds every record with the same fkFolder, the row's own record
            // included, to that row's courserRecords, and skips "-1" rows. Example: A(f1), B(f1),
            // C(-1) give rows A and C; A gains A and B, and C holds only C.
            testListTest.forEachIndexed { _, onlineTest ->
                courseDetails.planSubTaskOnlineCourseList.records.forEachIndexed { _, child ->
                    if (onlineTest.fkFolder == child.fkFolder && onlineTest.fkFolder != "-1") {
                        onlineTest.courserRecords.add(child)
                    }
                }
            }
        }
        if (testListTest.size > 0) {
            rv_plan_list_search.visibility = View.VISIBLE
            img_empty_search.visibility = View.GONE
            // Every search builds a new adapter rather than updating the previous one.
            val studyPlanCourseListAdapter = StudyPlanCourseListAdapter(svcType, true)
            studyPlanCourseListAdapter.setNewInstance(testListTest)
            rv_plan_list_search.adapter = studyPlanCourseListAdapter
        } else {
            rv_plan_list_search.visibility = View.GONE
            img_empty_search.visibility = View.VISIBLE
        }
    }

    private fun onGetOnlineCourseInfoFail(message: String?) {
        ToastUtils.showLongToast(message)
    }

    /**
     * Stores the package, service and subtask ids in SpUtils first, because doPlan reads them
     * back. courseType 0 opens the VOD player. Other types branch on liveStatus: 3 opens the live
     * player, 2 only shows a toast, 1 opens the replay, and any other value does nothing.
     */
    fun setOnItemClick(
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean,
        position: Int
    ) {
        SpUtils.putFkPackage(studyPackageId)
        SpUtils.putFkService(data.fkService)
        SpUtils.putFkSubTask(data.id.toString())
        if (data.courseType == 0) {
            SpUtils.putIsStudyPlan(true)
            // The event is sticky, so it stays available for the player to pick up after that
            // screen starts and registers.
            EventBus.getDefault().postSticky(EvBean(true, position, data, true))
            startActivity(Intent(this, VodVideoActivity::class.java))
        } else {
            SpUtils.putIsStudyPlan(true)
            // 判断直播状态
            when (data.liveStatus) {
                // While a class is live, the player is opened and a study record is submitted. The
                // existing record id is reused only when recStatus is "1"; otherwise no record
                // id is sent.
                3 -> { // 直播中
                    LivePlayActivity.startAction(this, data, true)
                    if (data.recStatus == "1") {
                        fkPlanStudyRecord = data.fkPlanStudyRecord
                    } else {
                        fkPlanStudyRecord = ""
                    }
                    // Runs after the live player has started, using the ids stored at the top of
                    // this method and the record id chosen just above.
                    doPlan()
                }
                2 -> ToastUtils.showToast("直播尚未开始")
                1 -> {
                    // The replay needs teacher names. Without them, only a toast is shown and no
                    // screen opens.
                    if (TextUtils.isEmpty(data.courseTeacherNames)) {
                        ToastUtils.showLongToast("未添加网课老师~")
                    } else {
                        // Converts the plan package and the task into the course-info and chapter
                        // beans that LiveReplayActivity.startAction takes. The logo fields are
                        // left empty.
                        val planCourseDetailsBean = CourseDetailsBean()
                        val courseDetailsBean = CourseDetailsBean.CourseInfoBean()
                        courseDetailsBean.apply {
                            name = mData!!.svcName
                            id = mData!!.serviceId.toInt()
                            coursetag = mData!!.svcType
                            provinceIds = studyPackageId
                            logo = ""
                            packageLogo = ""
                            isok = true
                        }

                        planCourseDetailsBean.courseInfo = courseDetailsBean
                        val bean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        bean.apply {
                            recordId = data.lvReplayId
                            videourl = data.courseLiveRoomId
                            ccLiveId = data.lvLiveId
                            parentId = mCourseId
                            parentName = data.folderName
                            name = data.courseTaskName
                            courseName = mData!!.svcName
                            courseId = mData!!.serviceId.toInt()
                            courseVideoType = 1
                            isok = true
                        }
                        EventBus.getDefault()
                            .postSticky(
                                EvBean(
                                    position,
                                    data,
                                    true
                                )
                            )
                        LiveReplayActivity.startAction(
                            this,
                            data.courseTeacherNames,
                            data.courseTeacherIds,
                            true,
                            planCourseDetailsBean,
                            bean
                        )
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 提交学习计划的学习记录
     */
    private fun doPlan() {
        // The id is added only when a record id is known. The text "null" is treated like an empty
        // value, since it can come from a missing field turned into a string.
        val map: MutableMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(fkPlanStudyRecord) && fkPlanStudyRecord != "null") {
            map["id"] = fkPlanStudyRecord
        }

        // svcType is always sent as "0" and recStatus as "1", whatever planType holds. The other
        // ids come from SpUtils, so setOnItemClick must store them first.
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
            .params("fkService", SpUtils.getFkService())//科目ID
            .params("fkUser", SpUtils.getUserId())//用户ID
            .params("fkSubTask", SpUtils.getFkSubTask())//子任务ID
            .params("fkPackage", SpUtils.getFkPackage())//方案ID
            .params("svcType", "0")//服务类型
            .params("recStatus", "1")//课程记录修改状态
            .params(map)
            .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, true) {
                override fun onResult(publicBean: PublicBean<StudyPlanDetailsBean>) {
                    publicBean.let {
                        // A successful reply needs no action; a failed one shows the server
                        // message.
                        if (it.success) {
                        } else {
                            cpm.nzh.core.utils.ToastUtils.showShort(it.message)
                        }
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
