/*
 * Maps each button of a CustomShareDialog to an Umeng share for
 * CourseDetailsTrySeeAiRobotActivity. The activity owns the share api, text, web media and
 * callback; this class keeps only the activity reference and reads them at click time. Every
 * handler runs the install check, then initUmengShare, then builds one ShareAction for its
 * platform, and mUMShareListener receives the result.
 */
package com.cylavia.module.course.activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomShareDialog

/**
 * Each button checks that the target app is installed before building a share, otherwise it only
 * shows an install tip.
 */
class CourseDetailsTrySeeAiRobotShareClickListener(private val mActivity: CourseDetailsTrySeeAiRobotActivity) : CustomShareDialog.OnShareClickListener {
    override fun onWeChatClick() {
        if (mActivity.mUMShareApi.isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
            // initUmengShare runs before the ShareAction is built, because the share reads
            // mUMShareText and mUMShareWeb right after it.
            mActivity.initUmengShare()
            ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(mActivity.mUMShareText)
                    .withMedia(mActivity.mUMShareWeb)
                    .setCallback(mActivity.mUMShareListener)
                    .share()
        } else {
            // With no WeChat installed, initUmengShare is skipped and no ShareAction is built.
            CommonUtils.showErrorTip("请安装微信")
        }
    }

    /**
     * Moments and QQ shares send only the web media; only the WeChat chat share also attaches the
     * text.
     */
    override fun onWeChatCircleClick() {
        // WEIXIN_CIRCLE is checked on its own, separately from the WEIXIN check of the chat
        // button.
        if (mActivity.mUMShareApi.isInstall(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            mActivity.initUmengShare()
            ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(mActivity.mUMShareWeb)
                    .setCallback(mActivity.mUMShareListener)
                    .share()
        } else {
            CommonUtils.showErrorTip("请安装微信")
        }
    }

    override fun onQQClick() {
        if (mActivity.mUMShareApi.isInstall(mActivity, SHARE_MEDIA.QQ)) {
            mActivity.initUmengShare()
            ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(mActivity.mUMShareWeb)
                    .setCallback(mActivity.mUMShareListener)
                    .share()
        } else {
            // A missing QQ shows its own tip, whether or not WeChat is installed.
            CommonUtils.showErrorTip("请安装QQ")
        }
    }
}
