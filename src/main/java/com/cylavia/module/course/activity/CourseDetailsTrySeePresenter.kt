/*
 * Fetches a course's activity info, its details and pages of its comments, and adds or removes the
 * course as a user favourite, each by a POST whose result goes to the owning activity's callbacks.
 * All requests carry the activity as their tag and are handled by LoaderNetCallBacks subclasses.
 * No state is kept between calls, so each request and its reply stand alone and may come in any
 * order.
 */
package com.cylavia.module.course.activity

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.ActiveBean
import com.cylavia.model.CourseCommentBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean

class CourseDetailsTrySeePresenter(private val delegate: CourseDetailsTrySeeActivity) : IBasePresenter {

    fun getActiveInfo(courseId: Int) {
        OkGo.post<PublicBean<ActiveBean>>(Address.QUERY_COURSE_ACTIVE).run {
            params("courseId", courseId)
            tag(delegate)
            execute(object : LoaderNetCallBacks<PublicBean<ActiveBean>>(delegate, true) {
                override fun onResult(bean: PublicBean<ActiveBean>) {
                    // Only a non-null entity reaches initActiveInfo, and the success flag is not
                    // checked, so the activity gets no call when there is no entity.
                    if (bean.entity != null)
                        delegate.initActiveInfo(bean.entity)
                }

                override fun onError(response: Response<PublicBean<ActiveBean>>?) {
                    // Errors go only to the base callback's handling, and the activity itself is
                    // not told of the failure.
                    super.onError(response)
                }
            })
        }
    }

    /**
     * extraTag never goes into the request; it is only passed unchanged to
     * onGetOnlineCourseInfoSuccess, and it defaults to true.
     */
    fun getOnlineCourseInfo(userId: Int, courseId: Int, extraTag: Boolean = true) {
        LGUtil.v("getOnlineCourseInfo")
        OkGo.post<PublicBean<CourseDetailsBean>>(Address.QUERY_COURSE_DETAILS).run {
            params("userId", userId)
            params("courseId", courseId)
            tag(delegate)
            execute(object : LoaderNetCallBacks<PublicBean<CourseDetailsBean>>(delegate, true) {
                override fun onResult(bean: PublicBean<CourseDetailsBean>) {
                    val entity = bean.entity
                    // Success needs both the flag and an entity; in every other case the server's
                    // message is passed to the fail callback.
                    if (bean.success && entity != null) {
                        delegate.onGetOnlineCourseInfoSuccess(entity, extraTag)
                    } else {
                        delegate.onGetOnlineCourseInfoFail(bean.message)
                    }
                }

                override fun onError(response: Response<PublicBean<CourseDetailsBean>>?) {
                    delegate.onGetOnlineCourseInfoFail("网络错误")
                }
            })
        }
    }

    fun getOnlineCourseComments(courseId: Int, currentPage: Int) {
        OkGo.post<PublicBean<CourseCommentBean>>(Address.QUERY_COURSE_COMMENT_LIST).run {
            params("courseId", courseId)
            params("currentPage", currentPage)
            // Pages hold 20 comments. If 1 is the first page, currentPage 3 asks for comments 41
            // to 60.
            params("pageSize", 20)
            tag(delegate)
            // The second callback argument is true for the first page only, and false for every
            // later page.
            execute(object : LoaderNetCallBacks<PublicBean<CourseCommentBean>>(delegate, currentPage == 1) {
                override fun onResult(bean: PublicBean<CourseCommentBean>) {
                    val entity = bean.entity
                    if (bean.success && entity != null) {
                        delegate.onGetOnlineCourseCommentSuccess(entity)
                    } else {
                        // Server-side failures are reported with the same fixed text as a network
                        // error.
                        delegate.onGetOnlineCourseCommentFail("网络错误")
                    }
                }

                override fun onError(response: Response<PublicBean<CourseCommentBean>>?) {
                    delegate.onGetOnlineCourseCommentFail("网络错误")
                }
            })
        }
    }

    fun changeUserCourseFav(userId: Int, courseId: Int, isFav: Boolean) {
        // isFav selects the endpoint: true adds the course to favourites, false cancels it.
        OkGo.post<PublicBean<Any>>(if (isFav) Address.ADD_COURSE_COLLECT else Address.CANCEL_COLLECT).run {
            params("userId", userId)
            params("courseId", courseId)
            tag(delegate)

            execute(object : LoaderNetCallBacks<PublicBean<Any>>(delegate, true) {
                override fun onResult(bean: PublicBean<Any>) {
                    // Any reply that reaches onResult reports the requested isFav back to the
                    // activity.
                    delegate.onChangeUerCourseFavSuccess(isFav)
                }

                override fun onError(response: Response<PublicBean<Any>>?) {
                    delegate.onChangeUserCourseFavFail("网络错误")
                }
            })
        }
    }

}
