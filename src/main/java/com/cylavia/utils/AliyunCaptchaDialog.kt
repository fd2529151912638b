package com.cylavia.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * The Aliyun captcha that must be passed before an SMS code is sent or a password login is made.
 * The captcha service is not available in this build, so every check ends in onFail and no pass
 * result is ever made up.
 */
class AliyunCaptchaDialog(private val activity: Activity) {

    /**
     * onSuccess would get the captcha result JSON (captcha_id, lot_number, pass_token, gen_time,
     * captcha_output); onFail gets the reason the check failed.
     */
    fun show(onSuccess: (String?) -> Unit, onFail: (String) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (!activity.isFinishing) onFail("验证服务不可用")
        }
    }
}
