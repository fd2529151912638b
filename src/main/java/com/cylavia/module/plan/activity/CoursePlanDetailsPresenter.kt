/*
 * Sends the course plan screen's network requests through OkGo and reports each outcome back to
 * the owning CoursePlanDetailsActivity by calling its callback methods. Every request is tagged
 * with that activity, so they can all be cancelled by that one tag, and each reply is handled by a
 * LoaderNetCallBacks built with the activity. Most handlers accept a reply only when its success
 * flag is set and its entity is non-null. Otherwise they forward the server message, and on a
 * transport failure they forward a fixed network-error text. getServiceListByPackId hands the
 * package id back and getPlanServiceDetailsById echoes its list and position, so the activity can
 * chain these two calls.
 */
package com.cylavia.module.plan.activity

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.ActiveBean
import com.cylavia.model.CourseCommentBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CoursePlanDetailsBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.PublicBean
import com.cylavia.model.TrySeeBean

class CoursePlanDetailsPresenter(private val delegate: CoursePlanDetailsActivity) : IBasePresenter {
    
    /**
     * 收藏&取消收藏当前课程
     *
     * @param isFav 收藏标志
     */
    fun changeUserCourseFav(userId : Int, courseId : Int , isFav : Boolean){
        // isFav picks the endpoint: true adds the course to the user's collection and false
        // cancels it. The same flag is echoed to the activity, so the activity can set its state
        // without reading the reply.
        OkGo.post<PublicBean<Any>>(if (isFav) Address.ADD_COURSE_COLLECT else Address.CANCEL_COLLECT)
                .params("userId", userId)
                .params("courseId", courseId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<PublicBean<Any>>(delegate, true) {
                    override fun onResult(result: PublicBean<Any>) {
                        delegate.onChangeUerCourseFavSuccess(isFav)
                    }

                    override fun onError(response: Response<PublicBean<Any>>?) {
                        // A transport failure reports the fixed network-error text rather than a
                        // server message.
                        delegate.onChangeUserCourseFavFail("网络错误")
                    }

                })
    }
    
    /**
     * 获取课程详情
     * @param userId 用户id
     * @param courseId 课程id
     * @param extraTag 原样传给 onGetOnlineCourseInfoSuccess 的标志
     */
    fun getOnlineCourseInfo(userId: Int, courseId: Int,extraTag : Boolean = true) {
        LGUtil.v("getOnlineCourseInfo")
        OkGo.post<PublicBean<CourseDetailsBean?>>(Address.QUERY_COURSE_DETAILS)
            .params("userId", userId)
            .params("courseId", courseId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<CourseDetailsBean?>>(delegate, true) {
                override fun onResult(result: PublicBean<CourseDetailsBean?>) {
                    val courseDetailsBean = result.entity
                    // Both conditions are needed: a reply with a true success flag but a null
                    // entity still goes to the failure callback, carrying the server's message.
                    if (result.success && courseDetailsBean != null) {
                        // extraTag is never sent to the server; it is passed through unchanged and
                        // defaults to true.
                        delegate.onGetOnlineCourseInfoSuccess(courseDetailsBean,extraTag)
                    } else {
                        delegate.onGetOnlineCourseInfoFail(result.message)
                    }
                }

                override fun onError(response: Response<PublicBean<CourseDetailsBean?>>?) {
                    delegate.onGetOnlineCourseInfoFail("网络错误")
                }
            })
    }

    /**
     * 获取服务列表
     */
    fun getServiceListByPackId(studyPackageId : String ){
        // Fetches the package's service list; only studyPackageIPage from the entity is passed on.
        OkGo.post<PublicBean<CoursePlanDetailsBean?>>(Address.QUERY_PLAN_SERVICE)
                .params("studyPackageId", studyPackageId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<PublicBean<CoursePlanDetailsBean?>>(delegate, true) {
                    override fun onResult(result: PublicBean<CoursePlanDetailsBean?>) {
                        val courseDetails = result.entity
                        if (result.success && courseDetails != null) {
                            // studyPackageId is handed back with the list so the activity can pass
                            // it to getPlanServiceDetailsById, where it is sent as fkPackage.
                            delegate.onGetPlanServiceSuccess(courseDetails.studyPackageIPage,studyPackageId)
                        } else {
                            // Failures here reuse the course-info failure callback, so that
                            // callback alone does not tell the activity which request failed.
                            delegate.onGetOnlineCourseInfoFail(result.message)
                        }
                    }

                    override fun onError(response: Response<PublicBean<CoursePlanDetailsBean?>>?) {
                        delegate.onGetOnlineCourseInfoFail("网络错误")
                    }
                })
    }

    /**
     * 跟据服务ID获取相应的服务列表
     * @param id 服务ID
     * @param courseId 课程 id
     * @param svcType 服务类型
     * @param userId 用户 id
     * @param coursePlanDetails 课程服务的详情数据
     * @param position 位置
     * @param studyPackageId 学习包 id
     */
    fun getPlanServiceDetailsById(id: String,courseId: Int,svcType: String,userId: Int,
                                  coursePlanDetails : MutableList<CoursePlanDetailsBean.StudyPackageIPageBean>,position: Int,
                                  studyPackageId : String){
        // A GET with current 1 and size 1000 asks for a single page of up to 1000 entries, so
        // entries past the first 1000 are not fetched.
        OkGo.get<PublicBean<CoursePlanSubTaskCorrectionList?>>(Address.PLAN_SERVICE_DETAIL)
                .params("id", id)
                .params("fkPackage", studyPackageId)
                .params("svcType", svcType)
                .params("userId",userId)
                .params("current",1)
                .params("size", 1000)
                .params("courseId",courseId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<PublicBean<CoursePlanSubTaskCorrectionList?>>(delegate, true) {
                    override fun onResult(result: PublicBean<CoursePlanSubTaskCorrectionList?>) {
                        val courseDetailsBean = result.entity
                        if (result.success && courseDetailsBean != null) {
                            // coursePlanDetails and position are not sent to the server. They are
                            // held in the closure and returned with svcType, so the activity knows
                            // which list entry the result belongs to.
                            delegate.onGetPlanServiceDetailsSuccess(courseDetailsBean,svcType,coursePlanDetails,position)
                        } else {
                            delegate.onGetOnlineCourseInfoFail(result.message)
                        }
                    }

                    override fun onError(response: Response<PublicBean<CoursePlanSubTaskCorrectionList?>>?) {
                        delegate.onGetOnlineCourseInfoFail("网络错误")
                    }
                })

    }


    /**
     * 查询课程评论
     * @param packageId 学习包 id
     * @param currentPage 当前页
     */
    fun getOnlineCourseComments(packageId: String, currentPage: Int) {
        OkGo.get<PublicBean<CourseCommentBean?>>(Address.PLAN_EVALUATION)
                .params("fkPackage", packageId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<PublicBean<CourseCommentBean?>>(delegate, currentPage == 1) {
                    override fun onResult(result: PublicBean<CourseCommentBean?>) {
                        val courseCommentBean = result.entity
                        if (result.success && courseCommentBean != null) {
                            delegate.onGetOnlineCourseCommentSuccess(courseCommentBean)
                        } else {
                            // An unsuccessful reply shows the same fixed network-error text as a
                            // transport failure, not result.message.
                            delegate.onGetOnlineCourseCommentFail("网络错误")
                        }
                    }

                    override fun onError(response: Response<PublicBean<CourseCommentBean?>>?) {
                        delegate.onGetOnlineCourseCommentFail("网络错误")
                    }
                })
    }


    /**
     * 获取课程活动信息
     * @param courseId 课程 id
     */
    fun getActiveInfo(courseId: Int) {
        // There is no onError override here, so a transport failure triggers no activity callback
        // from this presenter.
        OkGo.post<PublicBean<ActiveBean>>(Address.QUERY_COURSE_ACTIVE)
            .params("courseId", courseId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<ActiveBean>>(delegate, true) {
                override fun onResult(result: PublicBean<ActiveBean>) {
                    // A null entity is skipped, so initActiveInfo is not called and the activity's
                    // current activity info is left as it is.
                    if (result.entity != null) {
                        delegate.initActiveInfo(result.entity)
                    }
                }

            })
    }

    /**
     * 查询免费课程
     * @param packageId 学习包 id
     */
    fun getOnlineCourseByPackageId(packageId : String) {
        // The whole TrySeeBean is passed on with no success or null check and no error override,
        // so the activity handles an unsuccessful reply itself.
        OkGo.get<TrySeeBean>(Address.URL_TRY_SEE)
                .params("packageId", packageId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<TrySeeBean>(delegate, true) {
                    override fun onResult(result: TrySeeBean) {
                        delegate.initFreeInfo(result)
                    }

                })
    }


}
