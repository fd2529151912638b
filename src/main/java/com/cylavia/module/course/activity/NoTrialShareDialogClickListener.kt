/*
 * Handles the three buttons of a CustomShareDialog for CourseDetailsTrySeeActivity by building
 * Umeng shares from that activity's fields. The listener stores only the activity. The share api,
 * text, web media and mUMShareListener are read from it on each click, so they reflect whatever
 * initUmengShare has just set up. Each handler either shares to exactly one SHARE_MEDIA platform
 * or shows one install tip.
 */
package com.cylavia.module.course.activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomShareDialog

/**
 * Same behaviour as ShareDialogClickListener, including the installed check, the init call and the
 * text used only for WeChat chat.
 */
class NoTrialShareDialogClickListener(private val activity: CourseDetailsTrySeeActivity) :
    CustomShareDialog.OnShareClickListener {
    override fun onWeChatClick() {
        // initUmengShare must run after the install check and before ShareAction reads
        // mUMShareText and mUMShareWeb.
        if (activity.mUMShareApi.isInstall(activity, (SHARE_MEDIA.WEIXIN))) {
            activity.initUmengShare()
            // The chat share carries both the text and the web media, and the callback reports the
            // result to the activity's listener.
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(activity.mUMShareText)
                .withMedia(activity.mUMShareWeb)
                .setCallback(activity.mUMShareListener)
                .share()
        } else {
            // No share state is prepared on this path, so a missing app leaves the activity's
            // share fields as they were.
            CommonUtils.showErrorTip("请安装微信")
        }

    }

    override fun onWeChatCircleClick() {
        // WeChat moments is checked as its own platform, and no text is attached to this share.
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
        // A missing QQ shows its own tip. The share uses the web media and the shared listener
        // only.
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
