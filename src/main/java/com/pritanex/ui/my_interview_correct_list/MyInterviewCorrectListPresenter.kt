/*
 * Requests one page of interview corrections for a teacher and reports the outcome to the delegate
 * through its success, failure and finish methods. The request is built from the teacher id and
 * page number, and can be narrowed by status. It then runs with a callback that turns the server
 * model or an error into one of those calls, and the finish hook is reported afterwards.
 */
package com.pritanex.ui.my_interview_correct_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.InterviewTestCorrectBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class MyInterviewCorrectListPresenter(private val delegate: MyInterviewCorrectListDelegate) {

    /**
     * needLoader is passed, together with the delegate, straight into LoaderNetCallBacks.
     * currentPage is sent exactly as given, so the caller keeps track of paging.
     */
    fun getCorrectData(teacherId: Int, currentPage: Int, status: Int, needLoader: Boolean) {
        val request = OkGo.post<Model<InterviewTestCorrectBean>>(TestAddress.QUERY_CLASS_INTERVIEW_CORRECT_LIST)
                .params("teacherId", teacherId)
                .params("currentPage", currentPage)
        // status 0 means no filter
        if (status != 0) {
            request.params("status", status)
        }
        request.execute(object : LoaderNetCallBacks<Model<InterviewTestCorrectBean>>(delegate, needLoader) {
            override fun onResult(result: Model<InterviewTestCorrectBean>) {
                val correctBean: InterviewTestCorrectBean? = result.entity
                // A non-null entity counts as success whatever the message says. Only a null
                // entity falls through to the message, and an empty message is replaced by the
                // fixed network-error text, so the delegate never gets a blank reason here.
                if (correctBean != null) {
                    delegate.onGetCorrectDataSuccess(correctBean)
                } else {
                    val message = result.message
                    if (message.isNotEmpty()) {
                        delegate.onGetCorrectDataFail(message)
                    } else {
                        delegate.onGetCorrectDataFail("网络错误")
                    }
                }
            }

            // The error response is not read, and the same fixed network-error text is reported.
            override fun onError(response: Response<Model<InterviewTestCorrectBean>>?) {
                delegate.onGetCorrectDataFail("网络错误")
            }

            override fun onFinish() {
                // The base class's onFinish runs before the delegate's finish hook.
                super.onFinish()
                delegate.onGetCorrectDataFinish()
            }
        })
    }
}
