/*
 * Presenter for OfflineCourseDetailChooseDialog that sends OkGo requests and passes the parsed
 * results back to the dialog. Each response is wrapped in PublicBean, and only its entity reaches
 * the dialog. The public getSubOfflineCourseInfo picks an endpoint from the course type and then
 * calls the private overload, which adds a loader callback and both failure paths. The presenter
 * keeps no state apart from the dialog it was built with.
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
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseIsBuyBean
import com.cylavia.model.PublicBean
import com.cylavia.view.OfflineCourseDetailChooseDialog

class OfflineCourseDetailChoosePresenter(private val delegate: OfflineCourseDetailChooseDialog) : IBasePresenter {

    /**
     * Posts the course id to the active-info endpoint. A response with a null entity is dropped,
     * and no error callback is overridden here, so the dialog gets no notice of failure.
     */
    fun getActiveInfo(classId: Int) {
        OkGo.post<PublicBean<ActiveBean>>(Address.QUERY_COURSE_ACTIVE)
                .params("courseId", classId)
                .execute(object : NetCallBacks<PublicBean<ActiveBean>>() {
                    override fun onResult(result: PublicBean<ActiveBean>) {
                        if (result.entity != null) {
                            delegate.initActiveInfo(result.entity, classId)
                        }
                    }
                })
    }

    /**
     * GET request that also sends the stored user id; only a non-null entity reaches changeState.
     */
    fun getisBuyInfo(classId: Int) {
        OkGo.get<PublicBean<CourseIsBuyBean>>(Address.QUERY_COURSE_DETAILS)
                .params("courseId", classId)
                .params("userId", SpUtils.getUserId())
                .execute(object : NetCallBacks<PublicBean<CourseIsBuyBean>>() {
                    override fun onResult(result: PublicBean<CourseIsBuyBean>) {
                        if (result.entity != null) {
                            delegate.changeState(result.entity)
                        }
                    }
                })
    }

    fun getSubOfflineCourseInfo(userId: Int, subCourseId: Int, type: Int, subCourseDetails: ClassPackageDetailsBean.ClassInfoListBean) {
        // Type 1 selects the written-data endpoint, and every other value selects the interview
        // one; for example, type 2 posts to QUERY_INTERVIEW_DATA.
        var url = if (type == 1) {
            Address.QUERY_WRITTEN_DATA
        } else {
            Address.QUERY_INTERVIEW_DATA
        }
        getSubOfflineCourseInfo(userId, subCourseId, url, subCourseDetails)
    }


    private fun getSubOfflineCourseInfo(userId: Int, subCourseId: Int, url: String, subCourseDetails: ClassPackageDetailsBean.ClassInfoListBean) {
        // The dialog is used as the OkGo tag, which lets requests be cancelled by that tag.
        OkGo.post<PublicBean<ClassDetailsBean>>(url).params("userId", userId)
                .params("classId", subCourseId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<PublicBean<ClassDetailsBean>>(delegate, true) {
                    override fun onResult(result: PublicBean<ClassDetailsBean>) {
                        // A null entity goes to the fail path with the server's message.
                        result.entity?.also {
                            delegate.onGetSubOfflineCourseInfoSuccess(it, subCourseDetails)
                        } ?: let {
                            delegate.onGetSubOfflineCourseInfoFail(result.message)
                        }
                    }

                    // Transport errors report a fixed string instead of the server message.
                    override fun onError(response: Response<PublicBean<ClassDetailsBean>>?) {
                        delegate.onGetSubOfflineCourseInfoFail("网络错误")
                    }
                })
    }
}
