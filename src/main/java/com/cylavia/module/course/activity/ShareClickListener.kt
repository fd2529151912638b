/*
 * Carries out the share buttons of the course details dialog through the Umeng share API, taking
 * the share content and callback from CourseDetailsActivity. Each button first checks that the
 * target app is installed and shows an install tip if it is not. When it is installed,
 * initUmengShare is called before the ShareAction reads mUMShareWeb, mUMShareText and
 * mUMShareListener.
 */
package com.cylavia.module.course.activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomShareDialog

class ShareClickListener(val activity: CourseDetailsActivity) : CustomShareDialog.OnShareClickListener {

    override fun onWeChatClick() {
        if (activity.mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            activity.initUmengShare()
            // Only the WeChat chat share adds text; the Moments and QQ shares send the web media
            // alone.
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
            // Moments shares go through the WeChat app, so the WeChat install tip applies here
            // too.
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
