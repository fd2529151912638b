/*
 * Loads the user's test history, one page of at most 50 records per call, from two endpoints: the
 * general history filtered by paper subject, and the interview history. Each request is tagged
 * with the MyTestDelegate and sent through LoaderNetCallBacks with the caller's needLoader flag. A
 * successful answer that has a list goes to initTestHistory or initInterviewTestHistory. A failed
 * answer, one with no list, or a request error ends in onTestHistoryFail. The presenter keeps no
 * state, so paging depends only on the page the caller passes.
 */
package com.cylavia.testlib.ui.my_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.InterviewTestRecordListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.TestHistoryBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class MyTestPresenter(internal val delegate: MyTestDelegate) {

    /**
     * The request asks only for records with answerRecordStates 3. answerRecordTypes is one
     * comma-joined string built from the values of five Subject constants, so a single request
     * covers all five record types.
     */
    fun getTestHistoryData(userId: Int, paperSubject: Subject, page: Int, needLoader: Boolean) {
        OkGo.post<Model<TestHistoryBean?>?>(TestAddress.MY_TEST_HISTORY)
                .tag(delegate)
                .params("answerRecordUserId", userId)
                .params("fkExamV2PaperCategroy", paperSubject.value)
                .params("page", page)
                .params("limit", 50)
                .params("answerRecordStates", 3)
                .params("answerRecordTypes", "${Subject.TEST_PAPER.value},${Subject.TEST_CATEGORY.value},${Subject.TEST_SMART_COMBINE.value},${Subject.TEST_AI_CORRECT.value},${Subject.TEST_HOMEWORK.value}")
                .execute(object : LoaderNetCallBacks<Model<TestHistoryBean?>?>(delegate, needLoader) {
                    override fun onResult(result: Model<TestHistoryBean?>) {
                        val list = result.entity?.myExercisesHistoryRecord?.list
                        // A successful answer with no list counts as a failure, the same as when
                        // success is false: the server message is toasted and the delegate is told
                        // the load failed.
                        if (result.success && list != null) {
                            delegate.initTestHistory(list)
                        } else {
                            ToastUtils.showToast(result.message)
                            delegate.onTestHistoryFail()
                        }
                    }

                    // The base callback's onError still runs, and then the delegate gets the same
                    // failure signal as for a rejected answer.
                    override fun onError(response: Response<Model<TestHistoryBean?>?>?) {
                        super.onError(response)
                        delegate.onTestHistoryFail()
                    }
                })
    }

    fun getInterviewTestHistory(userId: Int, page: Int, needLoader: Boolean) {
        OkGo.post<Model<InterviewTestRecordListBean?>?>(TestAddress.MY_INTERVIEW_TEST_HISTORY)
                .tag(delegate)
                .params("userId", userId)
                .params("page", page)
                .params("limit", 50)
                .execute(object : LoaderNetCallBacks<Model<InterviewTestRecordListBean?>?>(delegate, needLoader) {
                    override fun onResult(result: Model<InterviewTestRecordListBean?>) {
                        // Here the records sit one level deeper, under entity.list.list. Failures
                        // also go to onTestHistoryFail, so that call alone does not tell the
                        // delegate which of the two loads failed.
                        val list = result.entity?.list?.list
                        if (result.success && list != null) {
                            delegate.initInterviewTestHistory(list)
                        } else {
                            ToastUtils.showToast(result.message)
                            delegate.onTestHistoryFail()
                        }
                    }

                    override fun onError(response: Response<Model<InterviewTestRecordListBean?>?>?) {
                        super.onError(response)
                        delegate.onTestHistoryFail()
                    }
                })
    }
}
