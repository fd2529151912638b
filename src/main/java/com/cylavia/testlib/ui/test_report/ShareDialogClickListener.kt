/*
 * Reacts to the four platform choices in the share dialog. Each handler asks the delegate's share
 * API whether the target app is installed. If it is, the handler calls initUmengShare and then
 * builds a ShareAction from the delegate's share text, web media and listener. Otherwise it toasts
 * a prompt to install the app.
 */
package com.cylavia.testlib.ui.test_report

import android.app.Activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.ui.dialog.CustomTestShareDialog

class ShareDialogClickListener internal constructor(private val outer: ShareButtonClickListener, private val activity: Activity) : CustomTestShareDialog.OnShareClickListener {
    override fun onWeChatClick() {
        // initUmengShare runs before the delegate's share fields are read, so each share uses
        // whatever it prepares.
        if (outer.delegate.mUMShareApi!!.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            outer.delegate.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(outer.delegate.mUMShareText).withMedia(outer.delegate.mUMShareWeb).setCallback(outer.delegate.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微信")
        }
    }

    override fun onWeChatCircleClick() {
        // A failed WEIXIN_CIRCLE check shows the same WeChat install prompt as the WeChat option.
        if (outer.delegate.mUMShareApi!!.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            outer.delegate.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(outer.delegate.mUMShareText).withMedia(outer.delegate.mUMShareWeb).setCallback(outer.delegate.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微信")
        }
    }

    override fun onQQClick() {
        if (outer.delegate.mUMShareApi!!.isInstall(activity, SHARE_MEDIA.QQ)) {
            outer.delegate.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText(outer.delegate.mUMShareText).withMedia(outer.delegate.mUMShareWeb).setCallback(outer.delegate.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装QQ")
        }
    }

    /**
     * A failed SINA check shows the Weibo install prompt.
     */
    override fun onSinaClick() {
        if (outer.delegate.mUMShareApi!!.isInstall(activity, SHARE_MEDIA.SINA)) {
            outer.delegate.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText(outer.delegate.mUMShareText).withMedia(outer.delegate.mUMShareWeb).setCallback(outer.delegate.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微博")
        }
    }

}
