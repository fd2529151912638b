/*
 * Handles the four platform buttons of a share dialog for a class agreement link belonging to
 * ClassAgreementActivity. Each handler first asks the activity's mUMShareApi whether the target
 * app is installed, and shows an install prompt if it is not. Otherwise it calls
 * activity.initUmengShare() and sends a Umeng ShareAction whose outcome is reported to
 * activity.mUMShareListener. WeChat, WeChat Moments and Sina Weibo receive the download path as
 * plain text, while QQ receives it as a web card.
 */
package com.cylavia.module.mine.activity

import com.pritanex.ui.dialog.CustomTestShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

class ClassAgreementShareClickListener constructor(private val activity: ClassAgreementActivity ,private val agreementDownloadPath: String) : CustomTestShareDialog.OnShareClickListener {
    override fun onWeChatClick() {
        if (activity.mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            activity.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(agreementDownloadPath).setCallback(activity.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微信")
        }
    }

    override fun onWeChatCircleClick() {
        if (activity.mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            activity.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(agreementDownloadPath).setCallback(activity.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微信")
        }
    }

    override fun onQQClick() {
        if (activity.mUMShareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
            activity.initUmengShare()
            // QQ is the only target given a UMWeb card with a title, a logo thumbnail and a
            // description instead of bare text.
            val web = UMWeb(agreementDownloadPath)
            web.setTitle("分享班级协议")//标题
            val img = UMImage(activity, R.mipmap.logo_share)
            web.setThumb(img)  //缩略图
            web.setDescription("请在PC端查看")//描述
            ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(web)
                    .setCallback(activity.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装QQ")
        }
    }

    override fun onSinaClick() {
        if (activity.mUMShareApi.isInstall(activity, SHARE_MEDIA.SINA)) {
            activity.initUmengShare()
            ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText(agreementDownloadPath).setCallback(activity.mUMShareListener).share()
        } else {
            ToastUtils.showToast("请安装微博")
        }
    }
}
