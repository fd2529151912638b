/*
 * Sends three POST requests, each with userId and attentionUserId, and passes each outcome back to
 * the DiscussFollowSubFragment the presenter was built with. The follow-list and fans-list calls
 * parse the same DiscussFollowBean response but hand the fragment different lists from it. The
 * isRefresh flag is not sent to the server; it is carried unchanged into the success or failure
 * callback, so the fragment can tell a refresh from a page append. The follow-state change uses a
 * loader callback bound to the fragment and reports back the row position it was given.
 */
package com.cylavia.module.discuss.presenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.module.discuss.fragment.DiscussFollowSubFragment
import com.cylavia.module.discuss.model.DiscussFollowBean
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks

class DiscussFollowSubPresenter(private val delegate: DiscussFollowSubFragment) : IBasePresenter {

    fun getUserFollowList(userId: Int, attentionUserId: Int, isRefresh: Boolean) {
        OkGo.post<Any>(Address.URL_DISCUSS_USER_FOLLOW_LIST)
                .params("userId", userId)
                .params("attentionUserId", attentionUserId)
                .execute(object : NetCallBacks<Model<DiscussFollowBean>>() {
                    override fun onResult(result: Model<DiscussFollowBean>) {
                        // When the response has no entity, the safe call passes null rather than
                        // an empty list, so onGetDataSuccess must accept a null list.
                        delegate.onGetDataSuccess(result.entity?.userAttentionList, isRefresh)
                    }

                    override fun onError(response: Response<Model<DiscussFollowBean>>?) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }

    fun getUserFansList(userId: Int, attentionUserId: Int, isRefresh: Boolean) {
        OkGo.post<Any>(Address.URL_DISCUSS_USER_FANS_LIST)
                .params("userId", userId)
                .params("attentionUserId", attentionUserId)
                .execute(object : NetCallBacks<Model<DiscussFollowBean>>() {
                    override fun onResult(result: Model<DiscussFollowBean>) {
                        // Same response model as the follow list, but only userFansList is read
                        // here.
                        delegate.onGetDataSuccess(result.entity?.userFansList, isRefresh)
                    }

                    override fun onError(response: Response<Model<DiscussFollowBean>>?) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }

    fun changeFollow(userId: Int, attentionUserId: Int, position: Int) {
        OkGo.post<Any>(Address.URL_DISCUSS_CHANGE_FOLLOW_STATE)
                .params("userId", userId)
                .params("attentionUserId", attentionUserId)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        // Only the position goes back, so the fragment decides how that row
                        // changes.
                        delegate.onChangeFollowSuccess(position)
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        // The failure message is fixed and does not depend on the response.
                        delegate.onChangeFollowFail("网络错误")
                    }
                })
    }

}
