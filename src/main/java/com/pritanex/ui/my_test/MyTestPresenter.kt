/*
 * Fetches the user's paged history for MyTestDelegate from two endpoints: interview test records
 * and exam answer records. Each call posts the user id, the page and a limit of 50, is tagged with
 * the delegate and may show a loader through LoaderNetCallBacks. Results reach the delegate's
 * matching init method only when the success flag is set and the nested list is present. Every
 * other outcome, including network errors, ends in onGetHistoryFail.
 */
package com.pritanex.ui.my_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.InterviewTestRecordListBean
import com.pritanex.bean.Model
import com.pritanex.bean.TestHistoryBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class MyTestPresenter(private val delegate: MyTestDelegate) {

    /**
     * Fetches one page of 50 interview records; only a successful result with a non-null nested
     * list reaches the delegate, otherwise the message is toasted and onGetHistoryFail is called.
     */
    fun getInterviewTestHistory(userId: Int, page: Int, needLoader: Boolean) {
        OkGo.post<Model<InterviewTestRecordListBean>>(TestAddress.MY_INTERVIEW_TEST_HISTORY)
                .tag(delegate)
                .params("userId", userId)
                .params("page", page)
                .params("limit", 50)
                .execute(object : LoaderNetCallBacks<Model<InterviewTestRecordListBean>>(delegate, needLoader) {

                    override fun onResult(result: Model<InterviewTestRecordListBean>) {
                        if (result.success && result.entity?.list?.list != null) {
                            delegate.initInterviewTestHistory(result.entity?.list?.list!!)
                        } else {
                            ToastUtils.showToast(result.message)
                            delegate.onGetHistoryFail()
                        }
                    }

                    // Network failures share onGetHistoryFail with unsuccessful results, after the
                    // base callback has handled the error.
                    override fun onError(response: Response<Model<InterviewTestRecordListBean>>?) {
                        super.onError(response)
                        delegate.onGetHistoryFail()
                    }
                })


    }

    /**
     * Answer records are filtered by the paper category taken from paperSubject, by the states
     * "2,3" and by the seven record types listed below. The user id is sent as answerRecordUserId
     * rather than userId.
     */
    fun getTestHistoryData(userId: Int, paperSubject: Subject, page: Int, needLoader: Boolean) {
        OkGo.post<Model<TestHistoryBean>>(TestAddress.MY_TEST_HISTORY)
                .tag(delegate)
                .params("answerRecordUserId", userId)
                .params("fkExamV2PaperCategroy", paperSubject.value)
                .params("page", page)
                .params("limit", 50)
                .params("answerRecordStates", "2,3")
                .params("answerRecordTypes", "${Subject.TEST_PAPER.value},${Subject.TEST_SPECIAL.value},${Subject.TEST_CATEGORY.value},${Subject.TEST_SMART_COMBINE.value},${Subject.TEST_ANALYSE.value},${Subject.TEST_AI_CORRECT.value},${Subject.TEST_HOMEWORK.value}")
                .execute(object : LoaderNetCallBacks<Model<TestHistoryBean>>(delegate, needLoader) {

                    // Only success with a non-null myExercisesHistoryRecord list updates the
                    // delegate's list; otherwise the server message is shown and onGetHistoryFail
                    // is called.
                    override fun onResult(result: Model<TestHistoryBean>) {
                        if (result.success && result.entity?.myExercisesHistoryRecord?.list != null) {
                            delegate.initTestHistory(result.entity?.myExercisesHistoryRecord?.list!!)
                        } else {
                            ToastUtils.showToast(result.message)
                            delegate.onGetHistoryFail()
                        }
                    }

                    override fun onError(response: Response<Model<TestHistoryBean>>?) {
                        super.onError(response)
                        delegate.onGetHistoryFail()
                    }
                })


    }
}
