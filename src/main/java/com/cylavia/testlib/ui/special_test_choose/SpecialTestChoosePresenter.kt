/*
 * Sends paper and answer-record requests for the special test screen through OkGo and hands each
 * parsed Model result back to the delegate. Each request is tagged with the delegate, so it can be
 * cancelled by that tag, and runs through a LoaderNetCallBacks built with the delegate and true.
 * The paper request reports failure as a toast, while both record requests share one success path
 * and one failure path on the delegate.
 */
package com.cylavia.testlib.ui.special_test_choose

import com.lzy.okgo.OkGo
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperDetailBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class SpecialTestChoosePresenter(private val delegate: SpecialTestChooseDelegate) {

    fun getTestPaper(paperId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL)
            .tag(delegate)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    // The paper is used only when success is true and examV2PaperMain is present;
                    // otherwise the server's message is shown as a toast.
                    val bean = result.entity?.examV2PaperMain
                    if (result.success && bean != null) {
                        delegate.initTestPaper(bean)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /**
     * 获取无夏测试结果
     */
    fun getWuXiaRecord(recordId: Int) {
        OkGo.post<Model<TestRecordBean?>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean?>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean?>) {
                    val bean = result.entity?.examV2UserAnswerRecord
                    // Success is reported even when examV2UserAnswerRecord is absent, so
                    // onGetTestRecordSuccess can receive null.
                    if (result.success) {
                        delegate.onGetTestRecordSuccess(bean)
                    } else {
                        delegate.onGetTestRecordFail(result.message)
                    }
                }
            })
    }

    /**
     * 检查练习状态
     */
    fun checkTestPaperDoneStatus(userId: Int, paperId: Int) {
        OkGo.post<Model<TestRecordBean?>>(TestAddress.CHECK_PAPER_DONE_STATUS)
            .tag(delegate)
            .params("userId", userId)
            .params("paperId", paperId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean?>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean?>) {
                    // Same handling as getWuXiaRecord, but the record is looked up by user and
                    // paper instead of by record id, and a null record still counts as success.
                    val bean = result.entity?.examV2UserAnswerRecord
                    if (result.success) {
                        delegate.onGetTestRecordSuccess(bean)
                    } else {
                        delegate.onGetTestRecordFail(result.message)
                    }
                }
            })
    }
}
