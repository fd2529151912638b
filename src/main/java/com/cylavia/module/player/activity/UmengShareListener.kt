/*
 * Reports share outcomes with toasts. Success and cancel show fixed text, errors show the
 * network-error string resource, and the start of a share shows nothing.
 */
package com.cylavia.module.player.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.academy.R
import com.cylavia.utils.CommonUtils

class UmengShareListener : UMShareListener {
    override fun onResult(shareMedia: SHARE_MEDIA?) {
        CommonUtils.showToast("分享成功")
    }

    override fun onCancel(shareMedia: SHARE_MEDIA?) {
        CommonUtils.showToast("取消分享")
    }

    /**
     * The error tip ignores both the platform and the throwable.
     */
    override fun onError(shareMedia: SHARE_MEDIA?, t: Throwable ?) {
        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
    }

    override fun onStart(shareMedia: SHARE_MEDIA?) {
    }
}
