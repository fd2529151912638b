/*
 * Handles the three share targets of CustomShareDialog for CourseDetailsTrySeeActivity. Each click
 * first asks the activity's mUMShareApi whether the target app is installed. If it is, the handler
 * calls initUmengShare on the activity and then shares mUMShareWeb with mUMShareListener as the
 * callback. Otherwise it shows an error tip asking the user to install the app.
 */
package com.cylavia.module.course.activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomShareDialog

class ShareDialogClickListener(private val activity: CourseDetailsTrySeeActivity) : CustomShareDialog.OnShareClickListener {
    override fun onWeChatClick() {
        if (activity.mUMShareApi.isInstall(activity, (SHARE_MEDIA.WEIXIN))) {
            // initUmengShare runs before the ShareAction is built, because the action reads
            // mUMShareText and mUMShareWeb from the activity.
            activity.initUmengShare()
            // Only the WeChat share adds mUMShareText; the WeChat moments and QQ shares send the
            // web media alone.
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
        if (activity.mUMShareApi.isInstall(activity, (SHARE_MEDIA.WEIXIN_CIRCLE))) {
            activity.initUmengShare()
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(activity.mUMShareWeb)
                .setCallback(activity.mUMShareListener)
                .share()
        } else {
            CommonUtils.showErrorTip("请安装微信")
        }
    }

    override fun onQQClick() {
        if (activity.mUMShareApi.isInstall(activity, (SHARE_MEDIA.QQ))) {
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
