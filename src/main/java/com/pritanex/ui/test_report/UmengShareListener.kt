/*
 * Turns Umeng share callbacks into toasts, with the same messages and empty onStart as
 * UmengFileShareListener; every callback ignores its platform argument.
 */
package com.pritanex.ui.test_report

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.core.utils.toast.ToastUtils

class UmengShareListener : UMShareListener {
    override fun onResult(shareMedia: SHARE_MEDIA?) {
        ToastUtils.showToast("分享成功")
    }

    override fun onCancel(shareMedia: SHARE_MEDIA?) {
        ToastUtils.showToast("取消分享")
    }

    /**
     * Every error shows the same network message, and the throwable is discarded.
     */
    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        ToastUtils.showToast("网络错误")
    }

    override fun onStart(shareMedia: SHARE_MEDIA?) {

    }


}
