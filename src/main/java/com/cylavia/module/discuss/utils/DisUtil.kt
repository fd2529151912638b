/*
 * Opens a share dialog for a discussion post and, once the share SDK reports success, records the
 * share on the server and broadcasts the change. showDisShareDialog builds the share link from the
 * post id. Its listener calls addShareNums only from onResult. That request then posts a
 * DiscussUpdateEvent of type SHARENUMS on the default EventBus, so any subscriber can refresh the
 * post's share count. Errors and cancellations only show a toast.
 */
package com.cylavia.module.discuss.utils

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.ZhLoadingCallBack
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.core.url.Address
import com.cylavia.core.url.HtmlUrl
import com.cylavia.module.discuss.enums.DisUpType
import com.cylavia.module.discuss.events.DiscussUpdateEvent

import cpm.nzh.core.utils.ToastUtils
import cpm.nzh.core.views.dialog.BaseShareDialog

import org.greenrobot.eventbus.EventBus

object DisUtil {
    /**
     * 显示讨论分享dialog
     */
    fun showDisShareDialog(mContext: Context?, disId: Int, disCon: String) {
        // The link is the DIS_SHARE_HEAD prefix with the numeric id appended, so id 42 gives the
        // prefix followed by "42".
        val shareUrl =
            HtmlUrl.DIS_SHARE_HEAD + disId
        // mContext must be non-null at this point, because the !! throws NullPointerException
        // before any dialog is built. disCon is passed twice, once for each of the two text
        // arguments.
        val baseShareDialog = BaseShareDialog(
            mContext!!,
            1,
            disCon,
            disCon,
            shareUrl
        )
        baseShareDialog.setUMShareListener(object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA?) {
            }

            override fun onResult(share_media: SHARE_MEDIA?) {
                // Only a reported success reaches the server; onStart deliberately does nothing.
                addShareNums(mContext, disId)
            }

            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                ToastUtils.showShort(mContext, "分享异常")
            }

            override fun onCancel(share_media: SHARE_MEDIA?) {
                ToastUtils.showShort(mContext, "取消分享")
            }
        })
        baseShareDialog.show()
    }

    /**
     * 帖子分享数添加
     */
    private fun addShareNums(mContext: Context?, disId: Int) {
        // Sends the post id in the form field fkTeaRecruitDiscuss. The local event is raised only
        // after the server answers with a result.
        OkGo.post<Model<Any>>(Address.URL_ADD_SHARE_NUMS)
            .params("fkTeaRecruitDiscuss", disId)
            .execute(object : ZhLoadingCallBack<Model<Any>>(mContext, true) {
                override fun onResult(result: Model<Any>) {
                    // The event carries just the update type and the post id, and each subscriber
                    // decides what to refresh. It is posted before the null check, so it goes out
                    // even when there is no context for the toast.
                    val event = DiscussUpdateEvent()
                    event.upType = DisUpType.SHARENUMS
                    event.discussId = disId
                    EventBus.getDefault().post(event)
                    if (mContext != null) {
                        ToastUtils.showShort(mContext, "分享成功")
                    }
                }

                override fun onError(response: Response<Model<Any>>?) {
                    if (mContext != null) {
                        ToastUtils.showShort(mContext, "分享异常")
                    }
                }
            })
    }
}
