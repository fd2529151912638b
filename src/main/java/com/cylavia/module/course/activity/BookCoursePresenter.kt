/*
 * Sends the booking request for a chapter as a POST with userId and kpointId and reports the
 * outcome back to BookCourseActivity.
 */
package com.cylavia.module.course.activity

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.model.PublicBean

class BookCoursePresenter (private val delegate: BookCourseActivity) : IBasePresenter {

    fun bookCourse(userId: Int, chapterId: Int) {
        OkGo.post<PublicBean<Any>>(Address.BOOK_COURSE)
                .params("userId", userId)
                .params("kpointId", chapterId)
                .execute(object : LoaderNetCallBacks<PublicBean<Any>>(delegate, true) {
                    override fun onResult(result: PublicBean<Any>) {
                        // Success depends on the response message containing the success text, not
                        // on a status field, so a null message counts as a failure.
                        if (result.message?.contains("成功") == true) {
                            delegate.onBookCourseSuccess()
                        } else {
                            // Passes an empty message if the failure response carries none.
                            delegate.onBookCourseFail(result.message ?: "")
                        }
                    }

                    override fun onError(response: Response<PublicBean<Any>>?) {
                        // Any transport error is reported with the fixed network-error text, not
                        // with anything from the response.
                        delegate.onBookCourseFail("网络错误")
                    }
                })
    }

}
