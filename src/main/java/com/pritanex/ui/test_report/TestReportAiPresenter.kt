/*
 * Loads one answer record by id for TestReportAiDelegate, tagging the request with that delegate.
 * It draws the report only when the response succeeds and carries an examV2UserAnswerRecord;
 * otherwise it toasts the server message.
 */
package com.pritanex.ui.test_report

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class TestReportAiPresenter(private val delegate: TestReportAiDelegate) {
	fun getReportDetail(recordId: Int) {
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
}
