/*
 * Backs the discussion detail screen: it loads the detail with one page of comments, deletes a
 * comment, toggles a like and updates the imageFuzzy value. Each method posts one OkGo request
 * tagged with the delegate and answers through a matching delegate callback. Values such as index
 * and position are never sent to the server; they are handed back so the delegate can update the
 * right row.
 */
package com.cylavia.module.discuss.presenter

import android.text.TextUtils

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.module.discuss.fragment.DiscussDetailDelegate
import com.cylavia.module.discuss.model.DiscussQuestionDetailBean

class DiscussDetailPresenter(private val delegate: DiscussDetailDelegate) : IBasePresenter {

    /**
     * 获取问答详情数据
     */
    fun getDiscussDetailData(isOfficial: Boolean, id: Int, smallId: String, userId: Int, currentPage: Int, isCommentOnly: Boolean) {
        val postPara = HashMap<String, String>()
        // With an empty smallId, only "id" is sent. Otherwise the same id is sent as
        // fkExamV2UserAnswerRecord together with smallId; for example, id 12 with smallId "7"
        // sends those two fields and no "id".
        if (TextUtils.isEmpty(smallId)) {
            postPara["id"] = id.toString()
        } else {
            postPara["fkExamV2UserAnswerRecord"] = id.toString()
            postPara["fkExamV2SmallQuestionMain"] = smallId
        }

        // isOfficial chooses both the endpoint and which entity field is read for the result.
        OkGo.post<Any>(if (isOfficial) Address.URL_DISCUSS_QUESTION_DETAIL_OFFICIAL else Address.URL_DISCUSS_QUESTION_DETAIL)
                .params(postPara)
                .params("currentPage", currentPage)
                .params("pageSize", 20)
                .params("discussLikeRecordUserId", userId)
                .tag(delegate).execute(object : LoaderNetCallBacks<Model<DiscussQuestionDetailBean>>(delegate, !isCommentOnly) {
                    override fun onResult(result: Model<DiscussQuestionDetailBean>) {
                        val entity = result.entity
                        val bean = if (isOfficial) entity?.recruitDiscuss else entity?.teaRecruitDiscuss
                        // A missing page object gives totals of 0.
                        val totalPageSize = entity?.page?.totalPageSize ?: 0
                        val totalResultSize = entity?.page?.totalResultSize ?: 0

                        // Failure is decided only by a missing bean, not by the result's success
                        // flag.
                        if (bean != null) {
                            delegate.onGetDiscussDetailSuccess(bean, isCommentOnly, totalPageSize, totalResultSize)
                        } else {
                            delegate.onGetDiscussDetailFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<DiscussQuestionDetailBean>>?) {
                        delegate.onGetDiscussDetailFail("网络错误")
                    }
                })
    }

    /**
     * 删除指定评论
     */
    fun delDiscussComment(id: Int, index: Int) {
        OkGo.post<Any>(Address.URL_DISCUSS_COMMENT_DEL)
                .params("id", id)
                .tag(delegate).execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            // index is echoed back so the delegate can remove that entry locally.
                            delegate.onDiscussCommentDelSuccess(index)
                        } else {
                            delegate.onDiscussCommentDelFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onDiscussCommentDelFail("网络错误")
                    }
                })
    }

    /**
     * 改变指定评论的点赞选中
     */
    fun changeDiscussCommentFav(discussId: Int, userId: Int,receiverId: Int = 0, receiverContentId: Int = 0, position: Int = -1) {
        // Zero values are left out of the request, so changeDiscussCommentFav(5, 9) sends only
        // discussLikeRecordUserId=9 and fkTeaRecruitDiscuss=5, and passes position -1 back.
        val goPara = HashMap<String, String>()
        if (discussId != 0) goPara["fkTeaRecruitDiscuss"] = discussId.toString()
        if (receiverId != 0) goPara["receiveUserId"] = receiverId.toString()
        if (receiverContentId != 0) goPara["fkTeaRecruitDiscussComment"] = receiverContentId.toString()

        OkGo.post<Any>(Address.URL_DISCUSS_COMMENT_FAV_CHANGE)
                .params("discussLikeRecordUserId", userId)
                .params(goPara)
                .tag(delegate).execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        // Any parsed result, whatever its success flag, goes to the success
                        // callback with the server message.
                        delegate.onChangeDiscussCommentFavSuccess(result.message, position)
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onChangeDiscussCommentFavFail("网络错误")
                    }
                })
    }

    /**
     * 设置清晰度
     */
    fun updateYs(id: Int, index: Int) {
        OkGo.post<Any>(Address.URL_DISCUSS_UPTADE_YS)
                .params("fkTeaRecruitDiscuss", id)
                .params("imageFuzzy", index)
                .tag(delegate).execute(object : LoaderNetCallBacks<Any>(delegate, true) {
                    override fun onResult(result: Any) {
                        // The raw result counts as success only if its string form contains "成功".
                        // Failure is reported through the same callback the delete request uses.
                        if (result.toString().contains("成功")) {
                            delegate.onDisYsUpdateSuccess(index)
                        } else {
                            delegate.onDiscussCommentDelFail("操作失败")
                        }
                    }

                    override fun onError(response: Response<Any>?) {
                        delegate.onDiscussCommentDelFail("网络错误")
                    }
                })
    }
}
