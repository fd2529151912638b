/*
 * Reacts to the outcome of a Umeng share: it shows a toast on success or cancel and an error tip
 * with the network-error string resource on failure. The start of a share shows nothing.
 */
package com.cylavia.module.plan.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.academy.R
import com.cylavia.utils.CommonUtils

/**
 * 类说明:友盟分享的回调监听
 */
class UmengShareListener : UMShareListener {
    override fun onStart(shareMedia: SHARE_MEDIA?) {}

    override fun onResult(shareMedia: SHARE_MEDIA?) {
        CommonUtils.showToast("分享成功")
    }

    override fun onError(shareMedia: SHARE_MEDIA?, t: Throwable?) {
        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
    }

    override fun onCancel(shareMedia: SHARE_MEDIA?) {
        CommonUtils.showToast("取消分享")
    }
}
