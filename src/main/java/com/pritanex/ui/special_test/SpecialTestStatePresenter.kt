/*
 * Sends two POST requests for the special-test state screen and reports the results to
 * SpecialTestStateFragment through paired success and fail methods. getPmList fetches the user's
 * project-manager list, and getTestCurrentStateByPm fetches the test state for one project manager
 * and subject. Both requests are tagged with the fragment. When success is false or the entity is
 * null, the server message goes to the fail method. Transport errors send a fixed network-error
 * text instead.
 */
package com.pritanex.ui.special_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.OmoPmListBean
import com.pritanex.bean.SpecialTestStateBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class SpecialTestStatePresenter(private val delegate: SpecialTestStateFragment) {

    fun getPmList(userId: Int) {
        OkGo.post<Model<OmoPmListBean>>(TestAddress.SPECIAL_CURRENT_PMLIST)
                .tag(delegate)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<OmoPmListBean>>(delegate, true) {
                    override fun onResult(result: Model<OmoPmListBean>) {
                        val entity = result.entity
                        if (result.success && entity != null) {
                            val list= entity.omoPlanProjectManagerList
                            // A null or empty list is reported as a failure with the code "-1"
                            // rather than as an empty success. The fragment therefore has to tell
                            // "-1" apart from server messages.
                            if (list.isNullOrEmpty()) {
                                delegate.onGetPmListStateFail("-1")
                            } else {
                                delegate.onGetPmListSuccess(list)
                            }
                        } else {
                            delegate.onGetPmListStateFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<OmoPmListBean>>?) {
                        delegate.onGetPmListStateFail("网络错误")
                    }
                })
    }

    fun getTestCurrentStateByPm(userId: Int, pmId: Int, typeSubject: Subject, needLoader: Boolean) {
        OkGo.post<Model<SpecialTestStateBean>>(TestAddress.SPECIAL_CURRENT_STATE)
                .tag(delegate)
                .params("userId", userId)
                .params("subjectId", typeSubject.value)
                .params("projectManagerId", pmId)
                .execute(object : LoaderNetCallBacks<Model<SpecialTestStateBean>>(delegate, needLoader) {
                    // An entity is passed to the fragment only when both success is true and the
                    // entity is non-null.
                    override fun onResult(result: Model<SpecialTestStateBean>) {
                        val entity = result.entity
                        if (result.success && entity != null) {
                            delegate.onGetTestCurrentStateSuccess(entity)
                        } else {
                            delegate.onGetTestCurrentStateFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<SpecialTestStateBean>>?) {
                        delegate.onGetTestCurrentStateFail("网络错误")
                    }
                })
    }
}
