/*
 * Loads data for a discussion user page and reports results to a DiscussUserInfoDelegate: a paged
 * list of that user's posted topics, a like toggle and the user's remaining count. Every request
 * is an OkGo POST tagged with the delegate, so it can be cancelled by that tag. Each result goes
 * to a delegate callback from the response handler. The like toggle builds its parameters the same
 * way as DiscussQuestionSubPresenter.changeDiscussFav, and no state is kept between calls.
 */
package com.cylavia.module.discuss.presenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.module.discuss.fragment.DiscussUserInfoDelegate
import com.cylavia.module.discuss.model.DiscussNumsByUserBean
import com.cylavia.module.discuss.model.DiscussUserEstablishBean

/**
 * 讨论区用户信息页面，刷新列表
 */
class DiscussUserInfoPresenter(private val delegate: DiscussUserInfoDelegate) : IBasePresenter {

    fun getUserDiscussData(
        userId: Int,
        attentionUserId: Int,
        currentPage: Int,
        isRefresh: Boolean
    ) {
        // Both userId and attentionUserId are sent, and pages hold 20 entries. isRefresh is only
        // passed back to the delegate.
        OkGo.post<Model<DiscussUserEstablishBean?>?>(Address.URL_DISCUSS_USER)
            .params("currentPage", currentPage)
            .params("pageSize", 20)
            .params("userId", userId)
            .params("attentionUserId", attentionUserId)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<DiscussUserEstablishBean?>?>() {
                override fun onResult(result: Model<DiscussUserEstablishBean?>?) {
                    delegate.onGetDataSuccess(
                        result!!.entity?.topicsIPost,isRefresh
                    )
                }

                override fun onError(response: Response<Model<DiscussUserEstablishBean?>?>?) {
                    delegate.onGetDataFail(isRefresh)
                }
            })

    }

    fun changeDiscussFav(
        discussId: Int,
        userId: Int,
        receiverId: Int =0,
        receiverContentId: Int=0,position:Int =-1
    ) {
        // Zero ids are left out of the request, so only the targets that were given are sent.
        val  reqParams =
            HashMap<String, String>()
        if (discussId != 0) {
            reqParams["fkTeaRecruitDiscuss"] = discussId.toString()
        }
        if (receiverId != 0) {
            reqParams["receiveUserId"] = receiverId.toString()
        }
        if (receiverContentId != 0) {
            reqParams["fkTeaRecruitDiscussComment"] = receiverContentId.toString()
        }
        val request = OkGo.post<Model<Any?>>(
            Address.URL_DISCUSS_COMMENT_FAV_CHANGE
        )
            .params("discussLikeRecordUserId", userId)
            .params(reqParams)
            .tag(delegate)
        request.execute(object : LoaderNetCallBacks<Model<Any?>>(delegate, true) {
            override fun onError(response: Response<Model<Any?>>?) {
                delegate.onChangeDiscussCommentFavFail("网络错误")
            }

            override fun onResult(result: Model<Any?>) {
                // The server message and the untouched position, -1 if not given, go to the
                // delegate.
                delegate.onChangeDiscussCommentFavSuccess(result.message,position)
            }
        })
    }

    fun getUserDisTimes(userId: Int) {
        val request = OkGo.post<Model<DiscussNumsByUserBean?>>(
            Address.URL_DIS_NUMS_BY_USER
        )
            .params("type", 1)
            .params("userId", userId)
            .tag(delegate)
        // Failures are ignored here, so upDisTimes is not called on error.
        request.execute(object : LoaderNetCallBacks<Model<DiscussNumsByUserBean?>?>(delegate, false) {
            override fun onResult(result: Model<DiscussNumsByUserBean?>?) {
                if (result!!.success) {
                    val freeCount = result.entity?.freeCount
                    val compositionCorrectionNum = result.entity?.compositionCorrectionNum

                    // Both counts must be present or !! throws. The total is their sum: for
                    // example, freeCount 2 plus compositionCorrectionNum 5 gives 7.
                    val   disTimes = freeCount!! + compositionCorrectionNum!!
                    delegate.upDisTimes(disTimes)
                }
            }

            override fun onError(response: Response<Model<DiscussNumsByUserBean?>?>?) {
            }
        })
    }
}
