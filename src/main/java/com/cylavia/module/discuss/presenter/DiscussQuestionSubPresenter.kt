/*
 * Sends the discussion requests behind RgpgFragment and reports each outcome back to it: a paged
 * list fetch, a like toggle and a count fetch. Each method builds an OkGo POST and tags it with
 * the fragment, so OkGo can cancel it by that tag. Each method answers through one of the
 * fragment's callbacks from its response handler. The three calls share no state and can run in
 * any order.
 */
package com.cylavia.module.discuss.presenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.module.discuss.fragment.RgpgFragment
import com.cylavia.module.discuss.model.DiscussQuestionListBean

/**
 * 讨论区题目页面，刷新列表
 */
open class DiscussQuestionSubPresenter(private val delegate:RgpgFragment) : IBasePresenter {

    fun getDiscussQuestionSubData(userId: Int, currentPage: Int, isRefresh: Boolean) {
        // Page size is fixed at 20. isRefresh is not sent; it is handed back so the fragment can
        // tell a reload from an append.
        OkGo.post<Model<DiscussQuestionListBean?>?>(Address.GET_DISCUSSLIST)
            .params("discussLikeRecordUserId", userId)
            .params("currentPage", currentPage)
            .params("pageSize", 20)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<DiscussQuestionListBean?>?>() {
                override fun onResult(result: Model<DiscussQuestionListBean?>?) {
                    // A null result throws here, while a null entity just passes a null list on.
                    delegate.onGetDataSuccess(
                        result!!.entity?.recruitDiscussByCompositionList, isRefresh
                    )
                }

                override fun onError(response: Response<Model<DiscussQuestionListBean?>?>?) {
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }

    fun changeDiscussFav(
        discussId: Int, userId: Int,
        receiverId: Int=  0, receiverContentId: Int=0,position:Int=-1
    ) {
       // Only nonzero ids are sent, so the zero defaults mean a key is left out. For example,
       // discussId 12, receiverId 0 and receiverContentId 7 send fkTeaRecruitDiscuss=12 and
       // fkTeaRecruitDiscussComment=7.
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
                // position comes back unchanged, -1 by default, so the caller can find the row
                // that was toggled.
                delegate.onChangeDiscussCommentFavSuccess(result.message,position)
            }
        })
    }

    fun getUserDisTimes() {
        val request = OkGo.post<Model<Any?>>(
            Address.URL_DIS_NUMS_BY_SYSTEM
        )
            .tag(delegate)
        request.execute(object : LoaderNetCallBacks<Model<Any?>?>(delegate, false) {
            override fun onError(response: Response<Model<Any?>?>?) {}
            override fun onResult(result: Model<Any?>?) {
                if (result!!.success) {
                   LGUtil.v("result.entity" + result.entity)

                    // The entity must be a Double or the cast throws; toInt truncates, so 3.0
                    // gives 3.
                    val times = result.entity as Double
                    LGUtil.v("result.entity" + times.toInt())
                    delegate.upDisTimes(times.toInt())
                }
            }
        })
    }
}
