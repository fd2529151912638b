/*
 * Loads one page of the mock ranking. It posts the mock id, sub id, page number and a fixed limit
 * of 20 to GET_MOCK_RANK, tagged with the delegate. A successful result is passed to
 * delegate.initMockRank; an error first goes through the base callback handling, then
 * delegate.onMockRankFail.
 */
package com.pritanex.ui.mock_rank

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.MockRankBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class MockRankPresenter(private val delegate: MockRankDelegate) {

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

                    // super runs first so the shared error handling of LoaderNetCallBacks happens
                    // before the delegate restores its page and loading state.
                    override fun onError(response: Response<Model<MockRankBean>>?) {
                        super.onError(response)
                        delegate.onMockRankFail()
                    }
                })
    }

}
