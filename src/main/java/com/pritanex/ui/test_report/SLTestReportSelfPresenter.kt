/*
 * Sends the network requests behind the self-study test report screen and reports each outcome
 * back to the delegate it was built with. Each request is an OkGo POST tagged with that delegate.
 * Its callback either hands the parsed record or a success signal to the delegate, or shows the
 * server message as a toast. Most request fields are read from values saved through SpUtils, so
 * those values have to be stored before these methods run. submitPlanTask clears the saved plan
 * study record id once the server accepts the submit, and only submitPlanTask and addDiscuss
 * override onError to tell the delegate about transport errors themselves.
 */
package com.pritanex.ui.test_report

import android.text.TextUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.ClockDetailCouseBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils

/**
 * Keeps no state besides the delegate, so every call builds its request from its arguments and the
 * current SpUtils values.
 */
class SLTestReportSelfPresenter(private val delegate: SLTestReportSelfDelegate) {
    /**
     * Loads one answer record by id. The report is drawn only when the response is marked
     * successful and carries a non-null examV2UserAnswerRecord; otherwise the server message is
     * toasted and the screen is left unchanged.
     */
    fun getReportDetail(recordId: Int) {
        // The delegate is used as the OkGo tag, so requests can be cancelled by that tag.
        OkGo.post<Model<TestRecordBean>>(TestAddress.MY_REPORT_DETAIL)
                .tag(delegate)
                .params("id", recordId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, false) {

                    override fun onResult(result: Model<TestRecordBean>) {
                        val testReportBean = result.entity?.examV2UserAnswerRecord
                        if (result.success && testReportBean != null) {
                            delegate.initPaperCategory(testReportBean)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * Marks a clock task subtask as done. recordId is sent as the completion remark and the
     * record's answerRecordUpdateTime as the completion time, while taskType and completeStatus
     * are fixed strings. categoryList is used only for its update time.
     */
    fun submitTask(recordId: Int, fkClockCourseId: String, fkClockSubtaskListId: String, fkClockTaskListId: String, clockTaskContent: String, categoryList: PaperAnswerRecordBean) {
        OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_TASK)
                .tag(delegate)
                .params("fkClockUserId", SpUtils.getUserId())
                .params("fkClockSubtaskListId", fkClockSubtaskListId)
                .params("fkClockCourseId", fkClockCourseId)
                .params("fkClockTaskListId", fkClockTaskListId)
                .params("taskType", "4")
                .params("completeRemarks", recordId)
                .params("completeStatus", "1")
                .params("completeTime", categoryList.answerRecordUpdateTime)
                .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                    // Only a successful result calls submitTaskSuccess; a failed result just shows
                    // the server message and does not call submitTaskFaild.
                    override fun onResult(result: Model<ClockDetailCouseBean>) {
                        if (result.success) {
                            delegate.submitTaskSuccess()
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * 学习计划-做完了考试计划任务-提交到接口
     */
    fun submitPlanTask(recordId: Int, categoryList: PaperAnswerRecordBean) {
        // The map collects fields that are sent only under conditions. It is merged after the
        // fixed fields by params(params).
        val fkSubCodeType = SpUtils.getFkSvcType()
        val params = HashMap<String, String>()
        // attr4 is added only when the saved service type equals "2"; any other value, including
        // an empty one, leaves it out.
        if (fkSubCodeType == "2") {
            params["attr4"] = "2"
        }
        //添加状态
        if (!TextUtils.isEmpty(SpUtils.getPlanStudyRecordId())) {
            // Reached only when the saved plan study record id is non-empty, so id is sent only
            // when there is one. The value is read from SpUtils a second time here.
            val planStudyRecordId = SpUtils.getPlanStudyRecordId()
            params["id"] = planStudyRecordId
        }
        // The paper, package and service ids come from SpUtils, while the counts and the time are
        // taken as-is from the answer record passed in.
        OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_PLAN)
                .tag(delegate)
                .params("fkUser", SpUtils.getUserId())
                .params("recStatus", "1")
                //考试
                .params("fkPackage", SpUtils.getFkPackage())
                //考试
                .params("fkService", SpUtils.getFkService())
                //试卷id
                .params("fkSubTask", SpUtils.getFkSubTask())
                //总题数
                .params("recRemark", categoryList.answerRecordAllNum)
                //答对题数
                .params("attr2", categoryList.answerRecordRightNum)
                //试卷用时
                .params("attr1", categoryList.answerRecordAnswerTotalTime)
                //试卷记录id
                .params("attr3", recordId)
                .params(params)
                .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(delegate, false) {
                    override fun onResult(result: Model<ClockDetailCouseBean>) {
                        // Because the id is cleared only on success, a failed submit keeps it, and
                        // a later retry sends the same id.
                        if (result.success) {
                            //用完之后，清空一下
                            SpUtils.putPlanStudyRecordId("")
                            delegate.submitTaskSuccess()
                        } else {
                            // A failed result and a transport error (onError below) both end in
                            // submitTaskFaild, so the delegate can reset itself either way; only
                            // the failed result also toasts.
                            delegate.submitTaskFaild()
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<ClockDetailCouseBean>>?) {
                        delegate.submitTaskFaild()
                    }
                })
    }

    /**
     * 同学讨论->添加讨论
     */
    fun addDiscuss(categoryList: PaperAnswerRecordBean, fkExamV2UserAnswerRecord: Int, questionType: String, userId: Int, correctType: String) {
        // Both optional fields depend on SpUtils flags read at call time.
        val params: MutableMap<String, String> = HashMap()
        if (SpUtils.getIntelligentToManual()) {//是否需要修改成人工
            params["intellectUserAnswerRecord"] = SpUtils.getIntellectUserAnswerRecord().toString()
        }
        // 是否是学习计划发布的
        if (SpUtils.getIsPlan() && !SpUtils.getIsPlanCom()) {
            // Set only when getIsPlan is true and getIsPlanCom is false.
            params["checkCorrect"] = "studyPlan"
        }
        // The whole record is serialized with Gson and sent as examV2UserAnswerRecordBatch, so
        // every field of the bean goes into the request.
        val answerRecordList = Gson().toJson(categoryList)
        // 0:普通做题 1:学习计划做题 2：考试记录发表评论
        val correctSource = if (SpUtils.getIsPlan()) {
            // Only the plan flag picks the value: true gives 2 and false gives 0, so 1 is never
            // sent from here.
            2
        } else {
            0
        }
        OkGo.post<Model<Any>>(Address.URL_DISCUSS_ADD)
                .params("fkExamV2UserAnswerRecord", fkExamV2UserAnswerRecord)
                .params("questionType", questionType)
                //校正标示
                .params("correctType", correctType)
                //1.oss 2. 公共
                .params("discussFrom", 2)
                .params("discussUserId", userId)
                //同学讨论  主标示
                .params("fkTeaRecruitDiscussTag", 7)
                .params("correctSource", correctSource)
                .params(params)
                .params("discussImageFuzzy", SpUtils.getDiscussImageFuzzy())
                .params("examV2UserAnswerRecordBatch", answerRecordList)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            // Success alone is not enough. Only the exact message "发布成功" counts as
                            // posted, and any other message on a successful response goes to
                            // onAddDiscussFail.
                            if (result.message == "发布成功") {
                                delegate.onAddDiscussSuccess(result.message)
                            } else {
                                delegate.onAddDiscussFail(result.message)
                            }
                        } else {
                            delegate.onAddDiscussFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        // Transport errors pass a fixed text, so the delegate always has a message
                        // to show.
                        delegate.onAddDiscussFail("网络错误")
                    }
                })
    }



}
