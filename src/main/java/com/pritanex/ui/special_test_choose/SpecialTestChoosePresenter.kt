/*
 * Sends POST requests for a special test's paper and for a user's answer record, and reports the
 * results to SpecialTestChooseDelegate. Each request is tagged with the delegate and wrapped in
 * LoaderNetCallBacks built from that same delegate, and only onResult is handled here. Both record
 * lookups share one result path, so the delegate cannot tell from the callback which request
 * answered.
 */
package com.pritanex.ui.special_test_choose

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.bean.PaperDetailBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class SpecialTestChoosePresenter(private val  delegate: SpecialTestChooseDelegate) {

    fun getTestPaper(paperId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL).tag(delegate)
            .params("id", paperId).execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val bean = result.entity?.examV2PaperMain
                    // The paper reaches the delegate only when the call succeeded and the entity
                    // carries examV2PaperMain. Any other result just shows the server message as a
                    // toast, with no delegate callback.
                    if (result.success && bean != null) {
                        delegate.initTestPaper(bean)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    fun getWuXiaRecord(recordId: Int) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD).tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val bean = result.entity?.examV2UserAnswerRecord
                    // Only the success flag is checked here, so onGetTestRecordSuccess may get
                    // null when the entity or its record is missing.
                    if (result.success) {
                        delegate.onGetTestRecordSuccess(bean)
                    } else {
                        delegate.onGetTestRecordFail(result.message)
                    }
                }
            })
    }

    fun checkTestPaperDoneStatus(userId: Int, paperId: Int) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.CHECK_PAPER_DONE_STATUS).tag(delegate)
            .params("userId", userId)
            .params("paperId", paperId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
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
