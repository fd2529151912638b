/*
 * Tells the user how a share ended: success and cancel each show a toast, and an error shows the
 * network-error string resource as an error tip. The start callback does nothing.
 */
package com.cylavia.module.course.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.academy.R
import com.cylavia.utils.CommonUtils

class UmengShareListener : UMShareListener {


    override fun onStart(share_media: SHARE_MEDIA?) {

    }

    override fun onResult(share_media: SHARE_MEDIA?) {
        CommonUtils.showToast("分享成功")
    }

    override fun onCancel(share_media: SHARE_MEDIA?) {
        CommonUtils.showToast("取消分享")
    }

    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
    }
}
