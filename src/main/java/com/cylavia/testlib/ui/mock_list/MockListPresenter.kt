/*
 * Sends the mock exam list request for MockListDelegate and hands the parsed result back to it.
 * The mine endpoint gets only userId, while the full list also gets mockState, page and a fixed
 * limit of 20, so paging applies only to the full list. Success goes to initMockData, and errors
 * go to onMockDataFail after the base callback's own handling.
 */
package com.cylavia.testlib.ui.mock_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.MockTestListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class MockListPresenter(private val delegate: MockListDelegate) {

    fun getMockListData(isMine: Boolean, mockState: Int,
                        userId: Int, currentPage: Int, needLoader: Boolean) {
        (if (isMine) {
            OkGo.post<Model<MockTestListBean>>(TestAddress.MY_MOCK_TEST_LIST)
        } else {
            OkGo.post<Model<MockTestListBean>>(TestAddress.MOCK_TEST_LIST)
                    .params("mockState", mockState)
                    .params("page", currentPage)
                    .params("limit", 20)
        })
                .tag(delegate)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<MockTestListBean>>(delegate, needLoader) {
                    override fun onResult(result: Model<MockTestListBean>) {
                        delegate.initMockData(result)
                    }

                    override fun onError(response: Response<Model<MockTestListBean>>?) {
                        // The base error handling runs before the delegate rolls back its page.
                        super.onError(response)
                        delegate.onMockDataFail()
                    }
                })
    }

    companion object {
        /**
         * Values sent as mockState; they equal the tab positions in MockListDelegate.
         */
        const val MOCK_STATE_NOW = 0
        const val MOCK_STATE_PASSED = 1
    }
}
