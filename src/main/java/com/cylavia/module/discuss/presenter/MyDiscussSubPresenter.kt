/*
 * Loads pages of discussion entries filtered by a status value for MyDiscussSubFragment, tagging
 * each OkGo POST with the fragment. On success the fragment gets the list and then, when the
 * response has one, the total result count. On failure it gets only onGetDataFail with isRefresh.
 */
package com.cylavia.module.discuss.presenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.module.discuss.fragment.MyDiscussSubFragment
import com.cylavia.module.discuss.model.DiscussQuestionListBean

open class MyDiscussSubPresenter(private val delegate: MyDiscussSubFragment
) : IBasePresenter {

    fun getDiscussQuestionSubData(userId: Int, status: Int, currentPage: Int, isRefresh: Boolean) {
        OkGo.post<Model<DiscussQuestionListBean?>?>(
            Address.GET_DIS_LIST_TEACHER)
            .params("userId", userId)
            .params("status", status)
            .params("currentPage", currentPage)
            .params("pageSize", 20)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<DiscussQuestionListBean?>?>() {
                override fun onResult(result: Model<DiscussQuestionListBean?>?) {
                    val list = result!!.entity?.recruitDiscussByQAList
                    // Read before the list is delivered. upPgNums is skipped when the page or the
                    // total is null.
                    val totalResultSize = result.entity?.page?.totalResultSize
                    delegate.onGetDataSuccess(list, isRefresh)
                    totalResultSize?.run {
                        delegate.upPgNums(totalResultSize)
                    }
                }

                override fun onError(response: Response<Model<DiscussQuestionListBean?>?>?) {
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }
}
