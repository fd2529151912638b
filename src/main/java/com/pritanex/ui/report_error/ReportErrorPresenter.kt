/*
 * Sends one error report per call as a POST and, when the callback yields a result, hands control
 * back to the delegate to confirm and close.
 */
package com.pritanex.ui.report_error

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.bean.ReportErrorBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils

/**
 * 题纠错Presenter
 */
class ReportErrorPresenter(private val delegate: ReportErrorDelegate) {
    
    /**
     * 提交题纠错
     */
    fun reportError(questionId: Int, content: String, recordType: Int) {
        // Tagging with the delegate ties the request to that screen in OkGo; the record type
        // travels as attr1 beside the user id, question id and text.
        OkGo.post<Any>(TestAddress.REPORT_ERROR)
                .tag(delegate)
                .params("userId", SpUtils.getUserId())
                .params("attr1", recordType)
                .params("questionid", questionId)
                .params("content", content)
                .execute(object : NetCallBacks<Model<ReportErrorBean>>() {

                    override fun onResult(result: Model<ReportErrorBean>) {
                        delegate.onReportSuccess()
                    }
                })
    }
    
}
