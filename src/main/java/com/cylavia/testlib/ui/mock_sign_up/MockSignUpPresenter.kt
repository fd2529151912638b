/*
 * Sends the mock-exam requests that a sign-up screen needs: it loads the stations to choose from,
 * creates a sign-up or updates an existing one. Each method returns without sending anything when
 * a required id is missing. Otherwise it posts form parameters through OkGo, tagged with the
 * delegate, and reports success through a delegate callback or shows a toast.
 */
package com.cylavia.testlib.ui.mock_sign_up

import com.lzy.okgo.OkGo
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.MockStationListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.net.NetCallBacks

class MockSignUpPresenter(private val delegate: MockSignUpDelegate) {

    /**
     * A null mock id sends no request and gives no callback. Up to 10000 stations are requested in
     * one call, and no page parameter is sent.
     */
    fun getMockStationList(mockId: Int?) {
        if (mockId == null) return

        OkGo.post<Model<MockStationListBean>>(TestAddress.MOCK_POSITION_LIST)
                .tag(delegate)
                .params("fkExamV2MockShell", mockId)
                .params("limit", 10000)
                .execute(object : LoaderNetCallBacks<Model<MockStationListBean>>(delegate, true) {
                    override fun onResult(result: Model<MockStationListBean>) {
                        // A missing entity, page info or list all become null here, so they get
                        // the same error toast as an empty list. As a result, initMockStation only
                        // ever receives a non-empty list.
                        val entityData = result.entity?.pageInfo?.list
                        if (!entityData.isNullOrEmpty()) {
                            this@MockSignUpPresenter.delegate.initMockStation(entityData)
                        } else {
                            ToastUtils.showToast("后台岗位配置错误")
                        }
                    }
                })
    }

    fun signUpMockTest(mockId: Int?, stationId: Int, userId: Int, phone: String) {
        // A stationId of -1 is treated like a missing mock id, so nothing is sent.
        if (mockId == null || stationId == -1) return

        OkGo.post<Model<Any>>(TestAddress.MOCK_SIGN_UP)
                .tag(delegate)
                .params("fkExamV2ShellMock", mockId)
                .params("signInfoStation", stationId)
                .params("userId", userId)
                .params("mobile", phone)
                .execute(object : NetCallBacks<Model<Any>>() {
                    // A refusal comes inside a normal reply, so only a reply marked success counts;
                    // otherwise its message is shown.
                    override fun onResult(result: Model<Any>?) {
                        if (result?.success == true) {
                            delegate.onSignUpSuccess()
                        } else {
                            ToastUtils.showToast(result?.message)
                        }
                    }
                })
    }

    /**
     * Works like signUpMockTest but also sends the existing sign-up id as "id", and all three ids
     * must be present. Success reaches the delegate through the same onSignUpSuccess callback.
     */
    fun updateMockTest(signUpId: Int?, mockId: Int?, stationId: Int, userId: Int, phone: String) {
        if (signUpId == null || mockId == null || stationId == -1) return

        OkGo.post<Model<Any>>(TestAddress.MOCK_UPDATE)
                .tag(delegate)
                .params("id", signUpId)
                .params("fkExamV2ShellMock", mockId)
                .params("signInfoStation", stationId)
                .params("userId", userId)
                .params("mobile", phone)
                .execute(object : NetCallBacks<Model<Any>>() {
                    override fun onResult(result: Model<Any>?) {
                        if (result?.success == true) {
                            delegate.onSignUpSuccess()
                        } else {
                            ToastUtils.showToast(result?.message)
                        }
                    }
                })
    }
}
