/*
 * Sends the network requests for MockListDelegate and hands the replies back to it. List loads
 * choose between the user's own list and the paged list filtered by state. Success goes to
 * initMockData and errors go to onGetMockListFail. Sign-up posts the mock id and user and calls
 * onSignUpSuccess only when the reply reports success. Every request is tagged with the delegate.
 */
package com.pritanex.ui.mock_list

import com.cylavia.core.utils.toast.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger
import com.pritanex.bean.MockTestListBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks

class MockListPresenter(val delegate: MockListDelegate) {

    companion object {
        /**
         * These values equal the delegate's tab positions, which are sent unchanged as mockState.
         */
        const val MOCK_STATE_NOW = 0
        const val MOCK_STATE_PASSED = 1
    }

    /**
     * needLoader is passed straight to LoaderNetCallBacks along with the delegate.
     */
    fun getMockListData(isMine: Boolean, mockState: Int, userId: Int, currentPage: Int, needLoader: Boolean) {
        // The "mine" list sends no mockState, page or limit; it comes whole, so its delegate asks
        // for no further page.
        val request = if (isMine) {
            OkGo.post<Model<MockTestListBean>>(TestAddress.MY_MOCK_TEST_LIST)
        } else {
            OkGo.post<Model<MockTestListBean>>(TestAddress.MOCK_TEST_LIST)
                    .params("mockState", mockState)
                    .params("page", currentPage)
                    .params("limit", 20)
        }

        // Both branches share this tail: the delegate tag, userId and mockIsShow 0 are added
        // whichever list was chosen.
        request.tag(delegate)
                .params("userId", userId)
                .params("mockIsShow", 0)
                .execute(object : LoaderNetCallBacks<Model<MockTestListBean>>(delegate, needLoader) {
                    override fun onResult(result: Model<MockTestListBean>) {
                        delegate.initMockData(result)
                    }

                    override fun onError(response: Response<Model<MockTestListBean>>?) {
                        OkLogger.printStackTrace(response?.exception)
                        // Logs the exception and runs the base error handling, then lets the
                        // delegate roll back its page and stop its indicators.
                        super.onError(response)
                        delegate.onGetMockListFail()
                    }
                })
    }

    /**
     * The list item is only carried through to onSignUpSuccess, which reads its dialog fields. The
     * phone parameter is not sent.
     */
    fun signUpMockTest(mockId: Int, userId: Int, phone: String, data: MockTestListBean.PageInfoBean.ListBean) {
        // Sends the mock id under fkExamV2ShellMock together with the user id.
        OkGo.post<Model<Any>>(TestAddress.MOCK_SIGN_UP).tag(delegate)
                .params("fkExamV2ShellMock", mockId)
                .params("userId", userId)
                .execute(object : NetCallBacks<Model<Any>>() {
                    // A refusal comes inside a normal reply, so only a reply marked success counts;
                    // otherwise its message is shown and the list is not reloaded.
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onSignUpSuccess(data)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }


}
