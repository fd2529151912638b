/*
 * Sends one POST per call for a page of up to 20 ranking rows of a mock exam and passes the
 * outcome back to the delegate. The request is tagged with the delegate, and the callback hands
 * success to initMockRank and errors to onMockRankFail.
 */
package com.cylavia.testlib.ui.mock_rank

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.MockRankBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class MockRankPresenter(val delegate: MockRankDelegate) {

    /**
     * needLoader goes to the callback base class; the delegate passes true only for its first
     * load.
     */
    fun getMockRank(mockId: Int, mockSubId: Int, currentPage: Int, needLoader: Boolean) {
        OkGo.post<Model<MockRankBean>>(TestAddress.GET_MOCK_RANK)
            .tag(delegate)
            .params("fkExamV2MockShell", mockId)
            .params("fkExamV2Mock", mockSubId)
            .params("page", currentPage)
            .params("limit", 20)
            .execute(object : LoaderNetCallBacks<Model<MockRankBean>>(delegate, needLoader) {
                override fun onResult(result: Model<MockRankBean>) {
                    delegate.initMockRank(result)
                }

                override fun onError(response: Response<Model<MockRankBean>>?) {
                    // The base handling runs first, and then the delegate rolls back its page
                    // counter.
                    super.onError(response)
                    delegate.onMockRankFail()
                }
            })
    }

}
