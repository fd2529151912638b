/*
 * Fetches one page of the user's test history and hands the result back to the delegate.
 */
package com.pritanex.ui.wu_xia_practice_plan_record

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.TestHistoryBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

/**
 * Holds the delegate so that results and failures go straight back to it.
 */
class WuXiaPracticePlanRecordPresenter(private val delegate: WuXiaPracticePlanRecordDelegate) {

    /**
     * 获取  历史测试，
     */
    fun getTestHistoryData(userId: Int, paperSubject: Subject, page: Int, needLoader: Boolean) {
        // Asks for up to 50 records per page, filtered to record state 3 and the wu-xia test type.
        // The request is tagged with the delegate so OkGo can cancel it by that tag.
        OkGo.post<Model<TestHistoryBean>>(TestAddress.MY_TEST_HISTORY)
                .tag(delegate)
                .params("answerRecordUserId", userId)//用户id
                .params("fkExamV2PaperCategroy", paperSubject.value)
                .params("page", page)//分页数
                .params("limit", 50)//分页数
                .params("answerRecordStates", 3)
                .params("answerRecordTypes", Subject.TEST_WU_XIA.value)
                .execute(object : LoaderNetCallBacks<Model<TestHistoryBean>>(delegate, needLoader) {
                    override fun onResult(t: Model<TestHistoryBean>) {
                        // The list is null when the entity or its record is missing, and
                        // initTestHistory treats null like an empty page.
                        val listTestHistory = t.entity?.myExercisesHistoryRecord?.list
                        if (t.success) {
                            delegate.initTestHistory(listTestHistory)
                        } else {
                            // On failure a toast is shown and the delegate steps the page back and
                            // ends the list's loading state.
                            ToastUtils.showToast(t.message)
                            delegate.onTestHistoryFail()
                        }
                    }

                    // Network errors take the same path as a failed result, so the page count is
                    // stepped back here too.
                    override fun onError(response: Response<Model<TestHistoryBean>>?) {
                        super.onError(response)
                        delegate.onTestHistoryFail()
                    }
                })
    }
}
