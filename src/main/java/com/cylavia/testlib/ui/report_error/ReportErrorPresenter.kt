/*
 * Sends a report-error request on behalf of the delegate and calls back into it on success.
 * reportError posts the user id from SpUtils, the record type as attr1, the question id and the
 * text to TestAddress.REPORT_ERROR.
 */
package com.cylavia.testlib.ui.report_error

import com.lzy.okgo.OkGo
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.ReportErrorBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.NetCallBacks
import com.cylavia.testlib.utils.SpUtils

class ReportErrorPresenter(private val delegate: ReportErrorDelegate){

    fun reportError(questionId: Int,content: String,recordType: Int) {
        OkGo.post<Model<ReportErrorBean>>(TestAddress.REPORT_ERROR)
                .tag(delegate)
                .params("userId",SpUtils.getUserId())
                .params("attr1",recordType)
                .params("questionid", questionId)
                .params("content", content)
                .execute(object : NetCallBacks<Model<ReportErrorBean>>() {
                    // onResult is the only override, and onReportSuccess both toasts and closes
                    // the screen.
                    override fun onResult(result: Model<ReportErrorBean>) {
                        delegate.onReportSuccess()
                    }
                })
    }
}
