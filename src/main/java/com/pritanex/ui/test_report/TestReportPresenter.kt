/*
 * Sends the test report screen's server requests with OkGo and passes each parsed result to the
 * TestReportDelegate given to the constructor. Each public method builds one POST, which is
 * usually tagged with the delegate. It wraps the reply in a LoaderNetCallBacks or JsonCallback,
 * whose overrides decide which delegate method to call or which message to toast.
 * getReportCategory reshapes a flat list of examination points into a tree before handing it over,
 * and getReportData only accepts a finished record. The AI-robot progress uploads use
 * TestReportAiRobotDelegate instead and only log the result, while the plan submission reads and
 * clears values kept in SpUtils.
 */
package com.pritanex.ui.test_report

import android.text.TextUtils
import android.util.Log
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.ClockDetailCouseBean
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.MockRankBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.SLAndZYCategoryTestCorrectData
import com.pritanex.bean.TestRecordBean
import com.pritanex.bean.TestRecordBeanCopy
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SafeGsonConverter
import com.pritanex.utils.SpUtils
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean

/**
 * The delegate is the OkGo tag for most calls and the target of every LoaderNetCallBacks here
 * except the AI-robot uploads.
 */
class TestReportPresenter(private val delegate: TestReportDelegate) {

    /**
     * Asks for the ranking of one mock. This is the only method where the caller chooses
     * needLoader for LoaderNetCallBacks, and the raw Model, success flag included, goes to the
     * delegate unchecked.
     */
    fun getMockRank(mockId: Int, mockSubId: Int, userId: Int, needLoader: Boolean) {
        OkGo.post<Any>(TestAddress.GET_MOCK_RANK).tag(delegate)
            .params("fkExamV2MockShell", mockId)
            .params("fkExamV2Mock", mockSubId)
            .params("userId", userId)
            .execute(
                object :
                    LoaderNetCallBacks<Model<MockRankBean>>(delegate, needLoader) {

                    override fun onResult(rstBean: Model<MockRankBean>) {
                        delegate.initMockRank(rstBean)
                    }

                    // OkGo calls onFinish after both success and error, so finishInitMockRank runs
                    // once per request whatever the outcome, after the base class's own finish
                    // handling.
                    override fun onFinish() {
                        super.onFinish()
                        delegate.finishInitMockRank()
                    }
                })
    }

    /**
     * Requests a PDF for a paper; unlike the other delegate requests this one carries no tag, and
     * it always shows the loader.
     */
    fun createPdf(paperId: Int) {
        OkGo.post<Any>(TestAddress.CREATE_PAPER_PDF)
            .params("id", paperId)
            .execute(
                object :
                    LoaderNetCallBacks<Model<String>>(delegate, true) {
                    override fun onResult(rstBean: Model<String>) {
                        // Only the entity string decides the outcome and the success flag is not
                        // read. A null, empty or whitespace-only entity reports failure with a
                        // fixed network-error message, and anything else is passed on as the PDF
                        // result.
                        rstBean.entity.let {
                            if (it.isNullOrBlank()) {
                                delegate.onCreatePdfFail("网络错误")
                            } else {
                                delegate.onCreatePdfSuccess(it)
                            }
                        }
                    }
                })
    }

    /**
     * Fetches one answer record and turns its flat examination-point list into a tree of top-level
     * categories for the subject given by typeSubject, with children hung off childCategory.
     */
    fun getReportCategory(recordId: Int, typeSubject: Subject) {
        OkGo.post<Any>(TestAddress.QUERY_TEST_RECORD_CATEGORY).tag(delegate)
            .params("id", recordId)
            .execute(object :
                LoaderNetCallBacks<Model<TestRecordBean>>(delegate, false) {
                override fun onResult(rstBean: Model<TestRecordBean>) {
                    val record = rstBean.entity?.examV2UserAnswerRecord
                    // A failed call or a missing record only toasts the server message. A record
                    // whose point list is null returns without calling the delegate at all, while
                    // an empty list yields an empty category list.
                    if (rstBean.success && record != null) {
                        val resultList = arrayListOf<ExamV2ExaminationPointListBean>()
                        val points = record.examV2ExaminationPoints ?: return
                        if (points.isNotEmpty()) {
                            // The point with parentId 0 is dropped before grouping, so it never
                            // appears among the children or in the result; if there is none, find
                            // gives null and the remove changes nothing.
                            val rootCategory = points.find { it.parentId == 0 }
                            points.remove(rootCategory)
                            // groupBy keeps the original order inside each parent's list, so
                            // isStart and isEnd mark the first and last child as the server sent
                            // them. A parent with a single child gets both flags on the same bean.
                            val groupCategory = points.groupBy { it.parentId }
                            groupCategory.forEach {
                                if (!it.value.isNullOrEmpty()) {
                                    it.value.first().isStart = true
                                    it.value.last().isEnd = true
                                }
                            }
                            // Points whose parentId equals the subject's value count as top-level.
                            // Top-level points always get hasChild true even when no point names
                            // them as parent, and their childCategory is then null; a nested point
                            // has children only if its id is a key of groupCategory.
                            val parentId = typeSubject.value
                            points.forEach { bean ->
                                //判断是否有父级
                                bean.hasParent = bean.parentId != parentId
                                //判断是否有子级，如果有父级，需要根据子级分类来判断是否有子级。
                                //如果有父级，并且没有子级，則无子级
                                bean.hasChild =
                                    !bean.hasParent || groupCategory.keys.contains(bean.id)
                                // Level is the number of comma-separated path entries minus three.
                                // A path "a,b,c,d" has four entries and gives level 1, three
                                // entries give level 0, and an empty path splits into one entry
                                // and gives -2.
                                val path = bean.path
                                val pathList = path.split(",")
                                val level = pathList.size - 3
                                bean.level = level
                                if (bean.hasChild) {
                                    bean.childCategory = groupCategory[bean.id]
                                }
                                //如果没有父级，是顶级分类
                                if (!bean.hasParent) {
                                    // Only top-level points go into the result; nested ones reach
                                    // the delegate through their parents' childCategory lists, and
                                    // the flags above are set on the same bean objects seen in
                                    // both places.
                                    resultList.add(bean)
                                }
                            }
                        }
                        delegate.initPaperCategory(resultList)
                    } else {
                        ToastUtils.showToast(rstBean.message)
                    }
                }
            })
    }

    /**
     * Reports AI-robot study progress for a specialized item tied to this answer record. Both
     * branches send studyType 2 and studyStatus 2.
     */
    fun doAiRobot(
        aiRobotData: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean,
        mRecordId: Int,
        isAiRobotThirdMock: Boolean
    ) {
        // The third-mock branch sends the subject name as the task name, adds the mock shell and
        // mock ids, and sends studyStage as a string. The other branch sends the specialized name
        // as the task name plus the subject name and id, with studyStage as a number.
        if (isAiRobotThirdMock) {
            OkGo.post<Any>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseSpecialized", aiRobotData.id)
                .params("fkAiCourseId", aiRobotData.fkAiCourseId)
                .params("studyTaskName", aiRobotData.specializedSubjectName)
                .params("fkAnswerRecordId", mRecordId.toString())
                .params("studyType", "2")
                .params("studyStatus", "2")
                .params("studySchedule", aiRobotData.studySchedule)
                .params("studyStage", "2")
                .params("fkAiUserInfo", aiRobotData.fkAiUserInfo)
                .params("fkExamV2MockShell", aiRobotData.fkParentId)
                .params("fkExamV2Mock", aiRobotData.id).execute(object :
                    com.pritanex.net.LoaderNetCallBacks<PublicBean<Any>>(
                        TestReportAiRobotDelegate,
                        false
                    ) {
                    // Only the success flag is logged; no delegate method is called, so callers
                    // get no signal of whether the progress was saved.
                    override fun onResult(rstBean: PublicBean<Any>) {
                        Log.d("tag", rstBean.success.toString())
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<PublicBean<Any>>?) {
                        super.onError(response)
                    }
                })
        } else {
            OkGo.post<Any>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkAiCourseSpecialized", aiRobotData.id)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", aiRobotData.fkAiCourseId)
                .params("studyTaskName", aiRobotData.specializedName)
                .params("studySubjectName", aiRobotData.specializedSubjectName)
                .params("studySubjectId", aiRobotData.specializedSubjectId)
                .params("fkAnswerRecordId", mRecordId.toString())
                .params("studyType", "2")
                .params("studyStatus", "2")
                .params("studySchedule", aiRobotData.studySchedule)
                .params("studyStage", 2)
                .params("fkAiUserInfo", aiRobotData.fkAiUserInfo)
                .execute(object :
                    com.pritanex.net.LoaderNetCallBacks<PublicBean<Any>>(
                        TestReportAiRobotDelegate,
                        false
                    ) {
                    override fun onResult(rstBean: PublicBean<Any>) {
                        Log.d("tag", rstBean.success.toString())
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<PublicBean<Any>>?) {
                        super.onError(response)
                    }
                })
        }
    }

    /**
     * Sends the same progress upload for a single examination point with studyType 3. The point
     * content goes out as both task and subject name, and the point id as both
     * fkAiCourseSpecialized and studySubjectId.
     */
    fun doAiRobotSe(
        aiRobotData: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean,
        mRecordId: Int,
        isAiRobotThirdMock: Boolean
    ) {
        OkGo.post<Any>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
            .tag(TestReportAiRobotDelegate)
            .params("fkAiCourseSpecialized", aiRobotData.id)
            .params("fkUserId", SpUtils.getUserId())
            .params("fkAiCourseId", aiRobotData.fkAiCourseId)
            .params("studyTaskName", aiRobotData.examinationPointContent)
            .params("studySubjectName", aiRobotData.examinationPointContent)
            .params("studySubjectId", aiRobotData.id)
            .params("fkAnswerRecordId", mRecordId.toString())
            .params("studyType", "3")
            .params("studyStatus", "2")
            .params("studySchedule", aiRobotData.studySchedule)
            .params("studyStage", 2)
            .params("fkAiUserInfo", aiRobotData.fkAiUserInfo)
            .execute(object :
                com.pritanex.net.LoaderNetCallBacks<PublicBean<Any>>(
                    TestReportAiRobotDelegate,
                    false
                ) {
                override fun onResult(rstBean: PublicBean<Any>) {
                    Log.d("tag", rstBean.success.toString())
                }

                override fun onError(response: com.lzy.okgo.model.Response<PublicBean<Any>>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * Loads correction data for one small question of an answer record, with the loader shown.
     */
    fun getSLAndZYCategoryReportData(recordId: Int, questionId: Int) {
        OkGo.post<Any>(TestAddress.GET_SL_AND_ZY_CATEGORY_TEST_REPORT).tag(delegate)
            .params("fkExamV2UserAnswerRecord", recordId)
            .params("smallQstions", questionId)
            .execute(object :
                LoaderNetCallBacks<Model<SLAndZYCategoryTestCorrectData>>(delegate, true) {
                override fun onResult(rstBean: Model<SLAndZYCategoryTestCorrectData>) {
                    val correctData = rstBean.entity
                    // A reply without success or without an entity is reported with the server's
                    // message, so the fail method receives either that message or the fixed
                    // network-error text from onError.
                    if (rstBean.success && correctData != null) {
                        delegate.initSLAndZYCategoryReportSuccess(correctData)
                    } else {
                        delegate.initSLAndZYCategoryReportFail(rstBean.message)
                    }
                }

                // Replaces the base error handling, since super.onError is not called, and reports
                // a fixed network-error message.
                override fun onError(response: Response<Model<SLAndZYCategoryTestCorrectData>>?) {
                    delegate.initSLAndZYCategoryReportFail("网络错误")
                }
            })
    }

    /**
     * Loads the full report through SafeGsonConverter and a plain JsonCallback, so no loader is
     * tied to the delegate and only onSuccess is overridden.
     */
    fun getReportData(recordId: Int) {
        OkGo.post<Any>(TestAddress.QUERY_TEST_RECORD).tag(delegate)
            .converter(SafeGsonConverter())
            .params("id", recordId)
            .execute(object : JsonCallback<TestRecordBeanCopy>() {
                override fun onSuccess(response: Response<TestRecordBeanCopy>?) {
                    val rstBean = response?.body()
                    val recordBean = rstBean?.entity?.examV2UserAnswerRecord
                    // There are three outcomes. A missing body, a false success flag or a missing
                    // record give the network-error message, and a server message equal to the
                    // processing text is passed through. Otherwise the record is delivered only
                    // when answerRecordState is 3; a successful reply with state 2 still ends in
                    // initPaperRecordFail with the processing text, the same as when the server
                    // says so.
                    if (rstBean == null || !rstBean.success || recordBean == null) {
                        delegate.initPaperRecordFail("网络错误")
                    } else {
                        if (rstBean.message == "正在处理") {
                            delegate.initPaperRecordFail(rstBean.message)
                        } else {
                            if (recordBean.answerRecordState == 3) {
                                delegate.initPaperRecord(recordBean)
                            } else {
                                delegate.initPaperRecordFail("正在处理")
                            }
                        }
                    }
                }
            })
    }

    /**
     * Marks a clock task as done with taskType 3 and completeStatus 1. It sends
     * answerRecordAllNum, answerRecordRightNum and answerRecordAnswerTotalTime as content1 to
     * content3, and the record id as completeRemarks.
     */
    fun submitTask(
        recordId: Int,
        fkClockCourseId: String,
        fkClockSubtaskListId: String,
        fkClockTaskListId: String,
        clockTaskContent: String,
        categoryList: PaperAnswerRecordBean
    ) {
        OkGo.post<Any>(Address.URL_DO_TASK)
            .tag(delegate)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("fkClockSubtaskListId", fkClockSubtaskListId)
            .params("fkClockCourseId", fkClockCourseId)
            .params("fkClockTaskListId", fkClockTaskListId)
            .params("taskType", "3")
            .params("content1", categoryList.answerRecordAllNum)
            .params("content2", categoryList.answerRecordRightNum)
            .params("content3", categoryList.answerRecordAnswerTotalTime)
            .params("completeRemarks", recordId)
            .params("completeStatus", "1")
            .params("completeTime", categoryList.answerRecordUpdateTime)
            .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                override fun onResult(rstBean: Model<ClockDetailCouseBean>) {
                    // Only a successful reply notifies the delegate; otherwise the server message
                    // is toasted and submitTaskSuccess is not called.
                    if (rstBean.success) {
                        delegate.submitTaskSuccess()
                    } else {
                        ToastUtils.showToast(rstBean.message)
                    }
                }
            })

    }

    /**
     * Records a finished study-plan task. With no mZnttMode the user, package, service and subtask
     * ids come from SpUtils and svcType 2 is sent; with one they come from the model and
     * studyRecordType 5 is added.
     */
    fun submitPlanTask(
        recordId: Int,
        categoryList: PaperAnswerRecordBean,
        mZnttMode: StudyPlanDetailsBean.ZnttModel ?=null,
        score: Int=0
    ) {
        // In the second branch the map goes before the score, so the score is the attr4 that is sent.
        val map= HashMap<String,String>()
        // The map carries optional values for both branches: attr4 only when the stored svc type
        // is "2", and id only when a plan study record id is stored. For example, with svc type
        // "2" and a stored id, the first branch sends both.
        if (SpUtils.getFkSvcType()=="2")
            map["attr4"]="2"
        if (!TextUtils.isEmpty(SpUtils.getPlanStudyRecordId())){
            map["id"]=SpUtils.getPlanStudyRecordId()
        }
        if (mZnttMode==null){
            OkGo.post<Any>(Address.URL_DO_PLAN)
                .tag(delegate)
                .params("fkUser", SpUtils.getUserId())
                .params("recStatus", "1")
                .params("fkPackage", SpUtils.getFkPackage())
                .params("fkService", SpUtils.getFkService())
                .params("fkSubTask", SpUtils.getFkSubTask())
                .params("recRemark", categoryList.answerRecordAllNum)
                .params("attr2", categoryList.answerRecordRightNum)
                .params("attr1", categoryList.answerRecordAnswerTotalTime)
                .params("attr3", recordId)
                .params("svcType", "2")
                .params(map)
                .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                    // Clearing the stored plan record id on success keeps the next submission from
                    // sending it again as id. On failure the id is kept and neither a toast nor a
                    // delegate call happens.
                    override fun onResult(rstBean: Model<ClockDetailCouseBean>) {
                        if (rstBean.success) {
                            SpUtils.putPlanStudyRecordId("")
                            delegate.submitTaskSuccess()
                        }
                    }
                })
        }else{
            OkGo.post<Any>(Address.URL_DO_PLAN)
                .tag(delegate)
                .params("fkUser", mZnttMode.fkUser)
                .params("recStatus", "1")
                .params("fkPackage", mZnttMode.fkPackage)
                .params("fkService", mZnttMode.fkService)
                .params("fkSubTask", mZnttMode.fkSubTask)
                .params("recRemark", categoryList.answerRecordAllNum)
                .params("attr2", categoryList.answerRecordRightNum)
                .params("attr1", categoryList.answerRecordAnswerTotalTime)
                .params("attr3", recordId)
                .params(map)
                .params("attr4", score)
                .params("studyRecordType", "5")
                .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                    // Same handling as the first branch: the stored id is cleared and the delegate
                    // is notified only on success.
                    override fun onResult(rstBean: Model<ClockDetailCouseBean>) {
                        if (rstBean.success) {
                            SpUtils.putPlanStudyRecordId("")
                            delegate.submitTaskSuccess()
                        }
                    }
                })
        }

    }

    private var isAddDiscuss: Boolean = false

}
