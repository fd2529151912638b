/*
 * Fetches one page of the category test list and reports the outcome to the delegate that created
 * it. Each outcome handled here ends in either onGetTestListSuccess or onGetTestListFail.
 */
package com.cylavia.testlib.ui.test_sl_and_zy

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.InterviewTestListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class CategoryTestSLAndZYListPresenter(private val delegate: CategoryTestSLAndZYListDelegate) {

    /**
     * Page size is fixed at 20. The request is tagged with the delegate, and needLoader is passed
     * straight to LoaderNetCallBacks.
     */
    fun getTestSLAndZYList(userId: Int, pointId: Int, currentPage: Int, needLoader: Boolean) {
        OkGo.post<Model<InterviewTestListBean>>(TestAddress.GET_SL_TEST_LIST)
                .params("userId", userId)
                .params("smallMainExampointPath", pointId)
                .params("page", currentPage)
                .params("limit", 20)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<InterviewTestListBean>>(delegate, needLoader) {
                    override fun onResult(result: Model<InterviewTestListBean>) {
                        val list = result.entity?.list?.list
                        // A success flag with a null nested list still counts as failure, so the
                        // delegate rolls its page back and shows result.message.
                        if (result.success && list != null) {
                            delegate.onGetTestListSuccess(list)
                        } else {
                            delegate.onGetTestListFail(result.message)
                        }
                    }

                    // A transport error shows a fixed message instead of the server's message.
                    override fun onError(response: Response<Model<InterviewTestListBean>>) {
                        delegate.onGetTestListFail("网络错误")
                    }
                })
    }
}
