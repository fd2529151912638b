/*
 * Reacts to the end of a share action by showing a toast on success or cancel and an error tip
 * from a string resource on error, while doing nothing when sharing starts.
 */
package com.cylavia.module.course.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.academy.R
import com.cylavia.utils.CommonUtils

class CourseDetailsTrySeeAiRobotShareListener : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA) {

    }

    override fun onResult(platform: SHARE_MEDIA) {
        CommonUtils.showToast("分享成功")
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        CommonUtils.showToast("取消分享")
    }
}
