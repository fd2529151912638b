/*
 * Handles taps in the custom share dialog by sharing the activity's prepared web content to
 * WeChat, WeChat Moments or QQ through an Umeng ShareAction. Each handler first checks that the
 * target app is installed and shows an install tip if it is not. Otherwise it calls initUmengShare
 * on the activity, then builds the action from the activity's share fields and its result
 * listener.
 */
package com.cylavia.module.plan.activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomShareDialog

/**
 * 类说明:友盟分享的监听
 */
class ShareDialogClickListener(private val activity: CoursePlanDetailsActivity) : CustomShareDialog.OnShareClickListener {

    override fun onWeChatClick() {
        if (activity.mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            activity.initUmengShare()
            // Only the WeChat share adds mUMShareText; the Moments and QQ shares send the web
            // media alone.
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(activity.mUMShareText)
                    .withMedia(activity.mUMShareWeb)
                    .setCallback(activity.mUMShareListener)
                    .share()
        } else {
            CommonUtils.showErrorTip("请安装微信")
        }
    }

    override fun onWeChatCircleClick() {
        if (activity.mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            activity.initUmengShare()
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(activity.mUMShareWeb)
                    .setCallback(activity.mUMShareListener)
                    .share()
        } else {
            // Moments is part of WeChat, so the missing-app tip names WeChat.
            CommonUtils.showErrorTip("请安装微信")
        }
    }

    override fun onQQClick() {
        if (activity.mUMShareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
            activity.initUmengShare()
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(activity.mUMShareWeb)
                    .setCallback(activity.mUMShareListener)
                    .share()
        } else {
            CommonUtils.showErrorTip("请安装QQ")
        }
    }
}
