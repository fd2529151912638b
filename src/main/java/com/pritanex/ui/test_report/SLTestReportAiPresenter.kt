/*
 * Fetches one test report by record id and passes its answer record and the response message to
 * the delegate when the server reports success; every other outcome only shows the response
 * message as a toast.
 */
package com.pritanex.ui.test_report

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class SLTestReportAiPresenter(private val delegate: SLTestReportAiDelegate) {
    fun getReportDetail(recordId: Int) {
        // Tagged with the delegate, so OkGo requests can be cancelled by that tag.
        OkGo.post<Model<TestRecordBean>>(TestAddress.MY_REPORT_DETAIL)
                .tag(delegate)
                .params("id", recordId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, false) {
                    override fun onResult(result: Model<TestRecordBean>) {
                        val entity = result.entity
                        var examV2UserAnswerRecord: PaperAnswerRecordBean? = null
                        if (entity != null) {
                            examV2UserAnswerRecord = entity.examV2UserAnswerRecord
                        }

                        // A successful response whose entity or answer record is null still falls
                        // to the toast branch.
                        if (result.success && examV2UserAnswerRecord != null) {
                            delegate.initPaperCategory(examV2UserAnswerRecord, result.message)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }
}
