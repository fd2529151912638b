/*
 * Posts a request for one page of the user's exercise history and routes the reply back to the
 * delegate. Success hands the list, which may be null, to initTestHistory. A failed result or a
 * network error goes to onTestHistoryFail, so the delegate's page counter stays in step.
 */
package com.cylavia.testlib.ui.wu_xia_practice_plan_record

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.TestHistoryBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class WuXiaPracticePlanRecordPresenter(private val delegate: WuXiaPracticePlanRecordDelegate) {


    /**
     * 获取我的测试历史详情
     */
    fun getTestHistoryData(
        userId: Int,
        paperSubject: Subject,
        page: Int,
        needLoader: Boolean
    ) {
        // The request is tagged with the delegate, which OkGo can use to cancel requests by that
        // tag. The fixed filters are 50 per page, state 3 and type 9.
        OkGo.post<Model<TestHistoryBean>>(TestAddress.MY_TEST_HISTORY).tag(delegate)
            .params("answerRecordUserId", userId)
            .params("fkExamV2PaperCategroy", paperSubject.value)
            .params("page", page).params("limit", 50)
            .params("answerRecordStates", 3)
            .params(
                "answerRecordTypes", 9
            )
            .execute(object :
                LoaderNetCallBacks<Model<TestHistoryBean>>(
                    delegate,
                    needLoader
                ) {
                override fun onResult(result: Model<TestHistoryBean>) {
                    val data = result.entity?.myExercisesHistoryRecord?.list
                    // 获取数据并处理数据
                    if (result.success) {
                        delegate.initTestHistory(data)
                    } else {
                        ToastUtils.showToast(result.message)
                        delegate.onTestHistoryFail()
                    }
                }

                override fun onError(response: Response<Model<TestHistoryBean>>?) {
                    // The base handling runs first, then the delegate rolls back its page and
                    // stops the refresh indicator.
                    super.onError(response)
                    delegate.onTestHistoryFail()
                }
            })
    }
}
