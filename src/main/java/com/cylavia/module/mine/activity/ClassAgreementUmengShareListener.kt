/*
 * Reports the outcome of a Umeng share as a toast for success, cancellation or error, whichever
 * platform was used; the start callback does nothing.
 */
package com.cylavia.module.mine.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.core.utils.toast.ToastUtils

class ClassAgreementUmengShareListener : UMShareListener{
    override fun onResult(shareMedia: SHARE_MEDIA?) {
        ToastUtils.showToast("分享成功")

    }

    override fun onCancel(shareMedia: SHARE_MEDIA?) {
        ToastUtils.showToast("取消分享")
    }

    override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
        ToastUtils.showToast("网络错误")
    }

    override fun onStart(shareMedia: SHARE_MEDIA?) {

    }

}
