/*
 * Stand-in for the outside captcha service (the app's wrapper of the Aliyun captcha), which can't
 * be had in this build: a plain dialog whose confirm button passes the check with a result made
 * for it, and whose cancel button fails it.
 */
package com.cylavia.utils

import android.app.Activity
import android.app.AlertDialog
import org.json.JSONObject
import java.util.UUID

/**
 * The Aliyun captcha that must be passed before an SMS code is sent or a password login is made.
 */
class AliyunCaptchaDialog(private val activity: Activity) {

    /**
     * onSuccess gets the captcha result JSON (captcha_id, lot_number, pass_token, gen_time,
     * captcha_output); onFail gets the reason the check failed.
     */
    fun show(onSuccess: (String?) -> Unit, onFail: (String) -> Unit) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle("安全验证")
            .setMessage("请点击确认完成验证")
            .setCancelable(false)
            .setPositiveButton("确认") { _, _ ->
                onSuccess(JSONObject()
                    .put("captcha_id", UUID.randomUUID().toString())
                    .put("lot_number", UUID.randomUUID().toString().replace("-", ""))
                    .put("pass_token", UUID.randomUUID().toString().replace("-", ""))
                    .put("gen_time", (System.currentTimeMillis() / 1000).toString())
                    .put("captcha_output", UUID.randomUUID().toString())
                    .toString())
            }
            .setNegativeButton("取消") { _, _ -> onFail("验证已取消") }
            .show()
    }
}
