/*
 * Sends the course-details screen's network requests with OkGo and reports each outcome back to
 * CourseDetailsActivity through its callback methods. Every request is tagged with the activity,
 * and its callback is a LoaderNetCallBacks bound to that same activity. changeUserCourseFav always
 * shows loading, while getOnlineCourseInfo shows it only when isShowLoading is true.
 */
package com.cylavia.module.course.activity

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean

class CourseDetailsPresenter(private val delegate: CourseDetailsActivity) : IBasePresenter {

    fun changeUserCourseFav(userId: Int, courseId: Int, isFav: Boolean) {
        // isFav chooses the endpoint: true posts to ADD_COURSE_COLLECT and false posts to
        // CANCEL_COLLECT. The same flag is handed back to the activity on success.
        OkGo.post<PublicBean<Any>>(if (isFav) Address.ADD_COURSE_COLLECT else Address.CANCEL_COLLECT)
            .params("userId", userId)
            .params("courseId", courseId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<Any>>(delegate, true) {
                // Any result delivered here is passed on as success, and the result's success flag
                // and message are not read.
                override fun onResult(result: PublicBean<Any>) {
                    delegate.onChangeUerCourseFavSuccess(isFav)
                }

                override fun onError(response: Response<PublicBean<Any>>?) {
                    // A transport failure reports a fixed message string instead of anything from
                    // the response.
                    delegate.onChangeUserCourseFavFail("网络错误")
                }
            })
    }

    fun getOnlineCourseInfo(userId: Int, courseId: Int, isShowLoading: Boolean) {
        LGUtil.v("getOnlineCourseInfo")
        OkGo.post<PublicBean<CourseDetailsBean>>(Address.QUERY_COURSE_DETAILS)
            .params("userId", userId)
            .params("courseId", courseId).tag(this.delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<CourseDetailsBean>>(delegate, isShowLoading) {
                override fun onResult(result: PublicBean<CourseDetailsBean>) {
                    val entity = result.entity
                    // Success needs both the server's success flag and a non-null entity. In every
                    // other case the server's message goes to the fail callback.
                    if (result.success && entity != null) {
                        delegate.onGetOnlineCourseInfoSuccess(entity, isShowLoading)
                    } else {
                        delegate.onGetOnlineCourseInfoFail(result.message)
                    }
                }

                override fun onError(response: Response<PublicBean<CourseDetailsBean>>?) {
                    delegate.onGetOnlineCourseInfoFail("网络错误")
                }

            })
    }
}
