/*
 * Turns Umeng share callbacks into messages for the user: toasts for success and cancel, a
 * network-error tip for any error whatever the throwable, and nothing on start.
 */
package com.cylavia.module.course.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.academy.R
import com.cylavia.utils.CommonUtils

class ShareResultListener : UMShareListener {

    override fun onResult(platform: SHARE_MEDIA) {
        CommonUtils.showToast("分享成功")
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        CommonUtils.showToast("取消分享")
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

}
