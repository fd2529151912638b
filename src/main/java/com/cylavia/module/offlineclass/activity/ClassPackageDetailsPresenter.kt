/*
 * Runs the network requests behind the class package details screen and reports each outcome to
 * that activity through paired success and failure methods. All requests go through OkGo with form
 * parameters. The first four are tagged with the activity and use LoaderNetCallBacks, whose second
 * argument differs per request. The course activity and is-bought lookups use plain NetCallBacks
 * with no tag, and they report only when an entity arrives. Network errors become a fixed message
 * for the failure callbacks. The sub-course lookups also carry the student id through to their
 * failure path.
 */
package com.cylavia.module.offlineclass.activity

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.model.ActiveBean
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.ClassPackageCommentBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseIsBuyBean
import com.cylavia.model.PublicBean
import com.cylavia.model.SignPositionListBean

/**
 * Holds the concrete activity and calls its methods directly. The presenter keeps no state of its
 * own between requests.
 */
class ClassPackageDetailsPresenter(private val delegate: ClassPackageDetailsActivity) :
    IBasePresenter {

    /**
     * 获取面授包详情
     * */
    fun getOfflineCourseInfo(userId: Int, courseId: Int) {
        // Asks for page 1 with a page size of 1000 in one request. A false success flag or a null
        // entity goes to the fail callback with the server message.
        OkGo.post<PublicBean<ClassPackageDetailsBean>>(Address.GET_CLASS_PACKAGE_DETAILS)
            .params("userId", userId)
            .params("packageId", courseId)
            .params("currentPage", 1)
            .params("pageSize", 1000)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<ClassPackageDetailsBean>>(delegate, false) {
                override fun onResult(response: PublicBean<ClassPackageDetailsBean>) {
                    val value = response.entity
                    if (response.success && value != null) {
                        delegate.onGetOfflineCourseInfoSuccess(value)
                    } else {
                        delegate.onGetOfflineCourseInfoFail(response.message)
                    }
                }

                override fun onError(response: Response<PublicBean<ClassPackageDetailsBean>>?) {
                    delegate.onGetOfflineCourseInfoFail("网络错误")
                }
            })
    }

    /**
     * 获取面授面试课需要用到的签到信息
     * */
    fun getOfflineInterviewCourseSignInfo(userId: Int, classId: Int) {
        OkGo.post<PublicBean<List<SignPositionListBean>>>(Address.QUERY_SIGN_POSITION)
            .params("userId", userId)
            .params("classId", classId)
            .tag(delegate)
            .execute(object :
                LoaderNetCallBacks<PublicBean<List<SignPositionListBean>>>(delegate, false) {
                override fun onResult(response: PublicBean<List<SignPositionListBean>>) {
                    val signInfo = response.entity
                    // Only the success flag is checked here. A successful response with a null
                    // entity passes null to the success callback.
                    if (response.success) {
                        delegate.onGetOfflineInterviewCourseSignInfoSuccess(signInfo)
                    } else {
                        delegate.onGetOfflineInterviewCourseSignInfoFail(response.message)
                    }
                }

                override fun onError(response: Response<PublicBean<List<SignPositionListBean>>>?) {
                    delegate.onGetOfflineInterviewCourseSignInfoFail("网络错误")
                }
            })
    }

    /**
     * 获取面授课程评价
     * */
    fun getOfflineCourseComments(courseId: Int, courseType: Int, currentPage: Int) {
        // Pages hold 20 comments. The loader flag is currentPage == 1, so page 1 passes true and
        // page 3 passes false.
        OkGo.post<PublicBean<ClassPackageCommentBean>>(Address.GET_CLASS_PACKAGE_COMMENT)
            .params("packageId", courseId)
            .params("classType", courseType)
            .params("currentPage", currentPage)
            .params("pageSize", 20)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<ClassPackageCommentBean>>(
                delegate,
                currentPage == 1
            ) {
                override fun onResult(response: PublicBean<ClassPackageCommentBean>) {
                    val value = response.entity
                    // A false flag or a null entity reports the same fixed message as a network
                    // error, not the server message.
                    if (response.success && value != null) {
                        delegate.onGetOfflineCourseCommentSuccess(value)
                    } else {
                        delegate.onGetOfflineCourseCommentFail("网络错误")
                    }
                }

                override fun onError(response: Response<PublicBean<ClassPackageCommentBean>>?) {
                    delegate.onGetOfflineCourseCommentFail("网络错误")
                }
            })
    }

    /**
     * 获取面授面试课、笔试课的详情
     * */
    fun getSubOfflineCourseInfo(
        userId: Int,
        subCourseId: Int,
        type: Int,
        hasBooks: Boolean,
        studentId: String
    ) {
        // type 为 1 时查询笔试课，否则查询面试课
        getSubOfflineCourseInfo(
            userId,
            subCourseId,
            if (type == 1) Address.QUERY_WRITTEN_DATA else Address.QUERY_INTERVIEW_DATA,
            hasBooks,
            studentId
        )
    }


    /**
     * 普通方式请求接口
     * */
    private fun getSubOfflineCourseInfo(
        userId: Int,
        subCourseId: Int,
        url: String,
        hasBooks: Boolean,
        studentId: String
    ) {
        // Serves both the written and the interview lookups; the public overload picks the URL.
        // The loader flag is always true here.
        OkGo.post<PublicBean<ClassDetailsBean>>(url)
            .params("userId", userId)
            .params("classId", subCourseId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<ClassDetailsBean>>(
                delegate, true
            ) {
                override fun onResult(response: PublicBean<ClassDetailsBean>) {
                    val value = response.entity
                    // Only whether an entity exists decides the outcome; the success flag is not
                    // read. hasBooks goes unchanged to the success callback, and studentId goes to
                    // the failure one.
                    if (value != null) {
                        delegate.onGetSubOfflineCourseInfoSuccess(value, hasBooks)
                    } else {
                        delegate.onGetSubOfflineCourseInfoFail(
                            response.message,
                            studentId
                        )
                    }
                }

                override fun onError(response: Response<PublicBean<ClassDetailsBean>>?) {
                    delegate.onGetSubOfflineCourseInfoFail(
                        "网络错误",
                        studentId
                    )
                }
            })
    }

    //查询课程活动
    fun getActiveInfo(classId:Int) {
        // Unlike the requests above, this one has no tag and no onError override. A null entity
        // leaves the activity untouched, and classId is passed back with the entity.
        OkGo.post<PublicBean<ActiveBean>>(Address.QUERY_COURSE_ACTIVE)
            .params("courseId", classId)
            .execute(object :NetCallBacks<PublicBean<ActiveBean>>(){
                override fun onResult(result: PublicBean<ActiveBean>) {
                    result.entity?.let {
                        delegate.initActiveInfo(it,classId)
                    }

                }
            })
    }

    //查询课程是否选课
    fun getisBuyInfo(classId: Int) {
        // GET with the stored user id. changeState is called only when an entity is present, and
        // nothing reports a miss.
        OkGo.get<PublicBean<CourseIsBuyBean>>(Address.QUERY_COURSE_DETAILS)
            .params( "courseId", classId)
            .params( "userId", SpUtils.getUserId())
            .execute(object :NetCallBacks<PublicBean<CourseIsBuyBean>>(){
                override fun onResult(result: PublicBean<CourseIsBuyBean>) {
                    result.entity?.let {
                        delegate.changeState(it)
                    }

                }
            })
    }

}
