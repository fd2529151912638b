/*
 * Posts a request for one page of interview tests, 20 per page, for a user and point. The request
 * is tagged with the delegate, and the outcome is routed back to the delegate's success or failure
 * method. needLoader is handed to LoaderNetCallBacks together with the delegate.
 */
package com.cylavia.testlib.ui.test_xc_and_zc_and_gj

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.InterviewTestListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class CategoryTestInterviewListPresenter(private val delegate: CategoryTestInterviewListDelegate) {

    fun getInterviewTestList(userId: Int, pointId: Int, currentPage: Int, needLoader: Boolean) {
        OkGo.post<Model<InterviewTestListBean>>(TestAddress.GET_INTERVIEW_TEST_LIST)
                .params("userId", userId)
                .params("smallMainExampointPath", pointId)
                .params("page", currentPage)
                .params("limit", 20)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<InterviewTestListBean>>(delegate, needLoader) {
                    override fun onResult(result: Model<InterviewTestListBean>) {
                        // The list sits two levels deep, as entity.list.list; a null entity or
                        // null inner list leaves it null.
                        val entity = result.entity
                        var list: List<InterviewTestListBean.ListBeanX.ListBean>? = null
                        if (entity != null) {
                            list = entity.list?.list
                        }

                        // Both the success flag and a non-null list are needed. Otherwise the
                        // server message goes to the failure path, which also steps a load-more
                        // page back.
                        if (result.success && list != null) {
                            delegate.onGetInterviewTestListSuccess(list)
                        } else {
                            delegate.onGetInterviewTestListFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<InterviewTestListBean>>?) {
                        // Network errors use a fixed message in place of a server one, and take
                        // the same failure path.
                        delegate.onGetInterviewTestListFail("网络错误")
                    }
                })
    }
}
