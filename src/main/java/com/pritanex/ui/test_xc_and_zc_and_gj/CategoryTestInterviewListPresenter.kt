/*
 * Fetches one page of interview tests for an exam point, 20 rows per page, and reports the outcome
 * to CategoryTestInterviewListDelegate. The request is tagged with that delegate, so OkGo can
 * cancel it by tag.
 */
package com.pritanex.ui.test_xc_and_zc_and_gj

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.InterviewTestListBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

internal class CategoryTestInterviewListPresenter(private val delegate: CategoryTestInterviewListDelegate){

    /***
     * 获取面试列表
     * */
    fun getInterviewTestList(userId:Int, pointId: Int, currentPage: Int, needLoader: Boolean) {

        OkGo.post<Model<InterviewTestListBean>>(TestAddress.GET_INTERVIEW_TEST_LIST)
                .params("userId", userId)
                .params("smallMainExampointPath", pointId)
                .params("page", currentPage)
                .params("limit", 20)
                .tag(delegate)
                .execute(object :LoaderNetCallBacks<Model<InterviewTestListBean>>(delegate,needLoader)
                {
                    override fun onResult(result: Model<InterviewTestListBean>) {
                        // An empty list still counts as success. Only a failed flag, a missing
                        // entity or a missing list level goes to the failure callback with the
                        // server's message.
                        val list = result.entity?.list?.list
                        if (result.success && list != null) {

                            delegate.onGetInterviewTestListSuccess(list)

                        } else {

                            delegate.onGetInterviewTestListFail(result.message)
                        }
                    }

                    // Transport failures report a fixed message instead of the server's, and the
                    // delegate then rolls back its page counter as for any other failure.
                    override fun onError(response: Response<Model<InterviewTestListBean>>?) {

                        delegate.onGetInterviewTestListFail("网络错误")

                    }


                })
    }
}
