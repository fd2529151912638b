/*
 * Shows toasts for an Umeng share outcome: success, cancellation, or a network-error message for
 * any failure, whatever its throwable.
 */
package com.pritanex.ui.test_report

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.core.utils.toast.ToastUtils

class UmengFileShareListener : UMShareListener {
    override fun onResult(shareMedia: SHARE_MEDIA?) {
        ToastUtils.showToast("分享成功")
    }

    override fun onCancel(shareMedia: SHARE_MEDIA?) {
        ToastUtils.showToast("取消分享")
    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        ToastUtils.showToast("网络错误")
    }

    /**
     * No toast appears when sharing begins.
     */
    override fun onStart(shareMedia: SHARE_MEDIA?) {

    }


}
