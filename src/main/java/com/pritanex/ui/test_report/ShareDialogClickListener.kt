/*
 * Routes share-dialog taps to Umeng sharing on WeChat, WeChat Moments, QQ or Weibo. Each handler
 * first checks that the matching client is installed. If it is, the handler calls initUmengShare
 * on the delegate and shares the delegate's text and web media through a ShareAction that reports
 * back to the delegate's listener. If not, it shows a toast asking the user to install that app.
 */
package com.pritanex.ui.test_report

import android.app.Activity
import com.pritanex.ui.dialog.CustomTestShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.core.utils.toast.ToastUtils

class ShareDialogClickListener(delegate: TestReportDelegate, activity: Activity) : CustomTestShareDialog.OnShareClickListener {
    private val activity: Activity = activity
    private val delegate: TestReportDelegate = delegate

    override fun onWeChatClick() {
        if (delegate.mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            // Called before the ShareAction is built, which then reads mUMShareText and
            // mUMShareWeb from the delegate.
            delegate.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(delegate.mUMShareText).withMedia(delegate.mUMShareWeb)
            .setCallback(delegate.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微信")
        }
    }

    override fun onWeChatCircleClick() {
        // Moments uses its own platform constant for the install check but shows the same WeChat
        // toast.
        if (delegate.mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            delegate.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(delegate.mUMShareText).withMedia(delegate.mUMShareWeb)
            .setCallback(delegate.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微信")
        }
    }

    override fun onQQClick() {
        if (delegate.mUMShareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
            delegate.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText(delegate.mUMShareText).withMedia(delegate.mUMShareWeb)
            .setCallback(delegate.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装QQ")
        }
    }

    override fun onSinaClick() {
        // SINA is the Weibo platform, so its toast asks for Weibo.
        if (delegate.mUMShareApi.isInstall(activity, SHARE_MEDIA.SINA)) {
            delegate.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText(delegate.mUMShareText).withMedia(delegate.mUMShareWeb)
            .setCallback(delegate.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微博")
        }
    }
}
