/*
 * Fetches pages of a user's discussion messages, blanks the fields each message type should not
 * show, then hands the list to a DiscussUserMessageDelegate. Along with the page, the request
 * sends the message ids kept in SpUtils under SHOW_NEW_MESSAGE_IDS. After a successful load the
 * delegate first receives the list and then disDotRead.
 */
package com.cylavia.module.discuss.presenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.module.discuss.fragment.DiscussUserMessageDelegate
import com.cylavia.module.discuss.model.DiscussUserMessageBean

/**
 * 讨论区用户消息页面，刷新列表
 */
class DiscussUserMessagePresenter(private val delegate: DiscussUserMessageDelegate
) : IBasePresenter {

    fun getDiscussUserMessageData(userId: Int, currentPage: Int, isRefresh: Boolean) {
        OkGo.post<Model<DiscussUserMessageBean?>?>(Address.URL_DISCUSS_USER_MESSAGE)
            .params("receiveUserId", userId)
            .params("msgIds", SpUtils.readString(SpType.SHOW_NEW_MESSAGE_IDS))
            .params("currentPage", currentPage)
            .params("pageSize", 20)
            .tag(delegate).execute(object : NetCallBacks<Model<DiscussUserMessageBean?>?>() {
                override fun onResult(result: Model<DiscussUserMessageBean?>?) {
                    val myMsgList = result!!.entity?.myMsgList
                    myMsgList?.run {
                        // Beans are changed in place, so the delegate receives the edited objects;
                        // types other than 2 to 5 keep all their fields.
                        for (bean in myMsgList) {
                            // 按消息类型清空不需要显示的内容
                            when (bean.discussMsagManageType) {
                                2 -> {
                                    bean.myComments = ""
                                    bean.receiverCommentPhotoUrl = ""
                                }
                                3 -> {
                                    // The comment text is copied into myComments before it is
                                    // cleared; swapping these lines would lose it.
                                    bean.myComments = bean.discussCommentContent
                                    bean.discussCommentContent = ""
                                    bean.discussCommentPhotoUrl = ""
                                }
                                4 -> {
                                    bean.myComments = ""
                                    bean.discussCommentContent = ""
                                    bean.discussCommentPhotoUrl = ""
                                    bean.receiverCommentPhotoUrl = ""
                                }
                                // Type 5 clears the most: the article text and its photo as well
                                // as all comment fields.
                                5 -> {
                                    bean.myComments = ""
                                    bean.discussCommentContent = ""
                                    bean.discussArticleContent = ""
                                    bean.discussPhotoUrl = ""
                                    bean.discussCommentPhotoUrl = ""
                                    bean.receiverCommentPhotoUrl = ""
                                }
                            }
                        }
                    }
                    // Called even when the entity or list is null, in which case null is passed
                    // on.
                    delegate.onGetDataSuccess(myMsgList, isRefresh)
                    // Runs after every successful response, whether or not messages came back.
                    delegate.disDotRead()

                }

                override fun onError(response: Response<Model<DiscussUserMessageBean?>?>?) {
                    delegate.onGetDataFail(isRefresh)
                }
            })

    }


}
