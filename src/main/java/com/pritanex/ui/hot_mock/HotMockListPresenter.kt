/*
 * Fetches one page of question list data for a user and exam point, twenty items per page, and
 * reports either the list or an error message to the delegate.
 */
package com.pritanex.ui.hot_mock

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.InterviewTestListBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class HotMockListPresenter constructor(val delegate: HotMockListDelegate) {


    /**
     * 获取试题列表数据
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
                        // The list sits two levels deep; a null entity, a null list at either
                        // level, or success false reports the server message instead.
                        val data = result.entity?.list?.list
                        if (result.success && data != null) {
                            delegate.onGetTestListSuccess(data)
                        } else {
                            delegate.onGetTestListFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<InterviewTestListBean>>?) {
                        // Transport errors get a fixed message rather than one from the server.
                        delegate.onGetTestListFail("网络错误")
                    }
                })
    }


}
