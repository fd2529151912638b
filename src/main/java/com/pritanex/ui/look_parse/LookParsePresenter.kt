/*
 * Fetches exam records, homework corrections, category reports, single-question analyses and
 * favourite states by HTTP POST through OkGo, and hands each usable reply to the LookParseDelegate
 * it was built with. Each public method builds one request from form params and handles the reply
 * in an anonymous callback. No state is kept between calls, so they can run in any order. Requests
 * that load a page use LoaderNetCallBacks bound to the delegate with a true flag, while the
 * favourite requests use plain NetCallBacks. All requests except the homework send are tagged with
 * the delegate, so OkGo can cancel them together by that tag.
 */
package com.pritanex.ui.look_parse

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.CategoryReportBean
import com.pritanex.bean.CollectBean
import com.pritanex.bean.HomeCorrectRecordBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.SingleQuestionBean
import com.pritanex.bean.TestCollectStatusBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

/**
 * Holds only the delegate, and every reply goes back through it on the callback.
 */
class LookParsePresenter(private val delegate: LookParseDelegate) {

    /**
     * The record reaches initPaperRecord only when the reply is successful and carries
     * examV2UserAnswerRecord. A successful reply with no record still falls into the else branch
     * and shows result.message as a toast.
     */
    fun getRecordData(recordId: Int) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
                .tag(delegate)
                .params("id", recordId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                    override fun onResult(result: Model<TestRecordBean>) {
                        val paperAnswerRecord = result.entity?.examV2UserAnswerRecord
                        if (result.success && paperAnswerRecord != null) {
                            delegate.initPaperRecord(paperAnswerRecord)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * This request has no tag, so cancelling by the delegate tag does not reach it. Both an
     * unsuccessful reply and a transport error end in onSendHomeworkCorrectDataFail, so the
     * delegate always hears back.
     */
    fun sendHomeworkCorrectData(correctId: Int) {
        OkGo.post<Model<Any>>(TestAddress.SEND_HOMEWORK_CORRECT_DATA)
                .params("id", correctId)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onSendHomeworkCorrectDataSuccess()
                        } else {
                            delegate.onSendHomeworkCorrectDataFail(result.message)
                        }
                    }

                    // Replaces the callback's error handling so the delegate also gets a failure
                    // call when no usable reply arrives. It passes a fixed message because there
                    // is no server message in this case.
                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onSendHomeworkCorrectDataFail("网络错误")
                    }
                })
    }

    /**
     * The correction detail does not contain an answer record. The method builds a
     * PaperAnswerRecordBean from examV2PaperMain so the same initPaperRecord path can be reused.
     * The category is copied from the paper, and answerRecordType is set to
     * Subject.TEST_HOMEWORK's value so the delegate can tell this record comes from homework.
     */
    fun getHomeworkCorrectRecordData(recordId: Int) {
        OkGo.post<Model<HomeCorrectRecordBean>>(TestAddress.QUERY_COURSE_HOMEWORK_CORRECTION_DETAIL)
                .tag(delegate)
                .params("id", recordId)
                .execute(object : LoaderNetCallBacks<Model<HomeCorrectRecordBean>>(delegate, true) {
                    override fun onResult(result: Model<HomeCorrectRecordBean>) {
                        val paperMain = result.entity?.examV2PaperMain
                        if (result.success && paperMain != null) {
                            val paperAnswerRecord = PaperAnswerRecordBean()
                            paperAnswerRecord.examV2PaperMain = paperMain
                            paperAnswerRecord.fkExamV2PaperCategroy = paperMain.fkExamV2PaperCategroy
                            paperAnswerRecord.answerRecordType = Subject.TEST_HOMEWORK.value
                            delegate.initPaperRecord(paperAnswerRecord)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * The nullable path is sent as attr1 beside the user and question ids. The reply's body is not
     * read, and the delegate is told the question is now collected.
     */
    fun collectAdd(userId: Int, questionId: Int, path: String?) {
        OkGo.post<Model<CollectBean>>(TestAddress.ADD_QUESTION_COLLECT)
                .tag(delegate)
                .params("userId", userId)
                .params("fkExamV2SmallQuestionMain", questionId)
                .params("attr1", path)
                .execute(object : NetCallBacks<Model<CollectBean>>() {
                    override fun onResult(result: Model<CollectBean>) {
                        delegate.changeCollectStatus(true)
                    }
                })
    }

    /**
     * This mirrors collectAdd without attr1 and sets the delegate's collect state to false.
     */
    fun collectRemove(userId: Int, questionId: Int) {
        OkGo.post<Model<CollectBean>>(TestAddress.REMOVE_QUESTION_COLLECT)
                .tag(delegate)
                .params("userId", userId)
                .params("fkExamV2SmallQuestionMain", questionId)
                .execute(object : NetCallBacks<Model<CollectBean>>() {
                    override fun onResult(result: Model<CollectBean>) {
                        delegate.changeCollectStatus(false)
                    }
                })
    }

    /**
     * All question ids travel together in one string param. The delegate is called only for a
     * successful, non-empty collectionList, so an empty or failed reply leaves the current state
     * alone and shows no toast.
     */
    fun getCollectStatus(userId: Int, questionIds: String) {
        OkGo.post<Model<TestCollectStatusBean>>(TestAddress.CHECK_IS_COLLECT)
                .tag(delegate)
                .params("userId", userId)
                .params("fkExamV2SmallQuestionMainIds", questionIds)
                .execute(object : NetCallBacks<Model<TestCollectStatusBean>>() {
                    override fun onResult(result: Model<TestCollectStatusBean>) {
                        val collectionListBeans = result.entity?.collectionList
                        if (result.success && collectionListBeans != null && collectionListBeans.isNotEmpty()) {
                            delegate.initCollectStatus(collectionListBeans)
                        }
                    }
                })
    }

    /**
     * The path and type are sent unchanged. Only the paperMain part of the report is passed on,
     * and a missing paperMain is handled like a failure.
     */
    fun getCategoryData(userId: Int, path: String, type: String) {
        OkGo.post<Model<CategoryReportBean>>(TestAddress.QUERY_CATEGORY_RECORD)
                .tag(delegate)
                .params("userId", userId)
                .params("path", path)
                .params("type", type)
                .execute(object : LoaderNetCallBacks<Model<CategoryReportBean>>(delegate, true) {
                    override fun onResult(result: Model<CategoryReportBean>) {
                        val paperMain = result.entity?.paperMain
                        if (result.success && paperMain != null) {
                            delegate.initCategoryRecord(paperMain)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * This has the same shape as getRecordData, but it reads a SingleQuestionBean and hands its
     * answer record to initSingleQuestionParse.
     */
    fun getSingleQuestionParse(id: Int) {
        OkGo.post<Model<SingleQuestionBean>>(TestAddress.QUERY_SINGLE_QUESTION_PARSE)
                .tag(delegate)
                .params("id", id)
                .execute(object : LoaderNetCallBacks<Model<SingleQuestionBean>>(delegate, true) {
                    override fun onResult(result: Model<SingleQuestionBean>) {
                        val paperAnswerRecord = result.entity?.examV2UserAnswerRecord
                        if (result.success && paperAnswerRecord != null) {
                            delegate.initSingleQuestionParse(paperAnswerRecord)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }
}
