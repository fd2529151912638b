/*
 * Validates the old, new and confirmation passwords entered on this screen, then RSA-encrypts the
 * old and new values with the app public key and posts them with the stored user id. Empty fields
 * and a mismatch are reported in the inline tip view, which any field clears when it gains focus,
 * while format errors go through CommonUtils.showErrorTip. A response containing "true" calls
 * CommonUtils.logout, returns RESULT_OK to the caller and closes the screen. Any other response is
 * parsed as JSON to find a message to show.
 */
package com.cylavia.module.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.RsaUk
import com.cylavia.utils.ValidateUtil

import org.json.JSONObject

class ChangePasswordActivity constructor() : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        initView()
    }

    fun initView() {

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Passwords are read without trimming, so spaces count toward the length and are
            // passed to the format check.
            val oldPwd = findViewById<EditText>(R.id.et_old_password).getText().toString()
            val newPwd = findViewById<EditText>(R.id.et_new_password).getText().toString()
            val confirmPwd = findViewById<EditText>(R.id.et_confirm_password).getText().toString()

            // Checks run in a fixed order and stop at the first failure: old empty, new empty, new
            // format, confirmation empty, confirmation format, then equality.
            if (TextUtils.isEmpty(oldPwd)) {
                findViewById<TextView>(R.id.tv_error_tip).setText("请输入旧密码")
                findViewById<TextView>(R.id.tv_error_tip).setVisibility(View.VISIBLE)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(newPwd)) {
                findViewById<TextView>(R.id.tv_error_tip).setText("请输入新密码")
                findViewById<TextView>(R.id.tv_error_tip).setVisibility(View.VISIBLE)
                return@setOnClickListener
            }
            val newPwdLength = newPwd.length
            // Accepted lengths are 8 to 18 inclusive, and ValidateUtil.isNumberOrLetter must also
            // accept the value. For example, a length of 7 fails 8 > 7, a length of 19 fails >=
            // 19, and a length of 12 moves on to the character check.
            if (8 > newPwdLength || newPwdLength >= 19 || !ValidateUtil.isNumberOrLetter(newPwd)) {
                CommonUtils.showErrorTip("新密码格式错误,要大于8位")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(confirmPwd)) {
                findViewById<TextView>(R.id.tv_error_tip).setText("请再输入一次密码")
                findViewById<TextView>(R.id.tv_error_tip).setVisibility(View.VISIBLE)
                return@setOnClickListener
            }
            val confirmPwdLength = confirmPwd.length
            if (8 > confirmPwdLength || confirmPwdLength >= 19 || !ValidateUtil.isNumberOrLetter(confirmPwd)) {
                CommonUtils.showErrorTip("再次输入新密码格式错误,要大于8位")
                return@setOnClickListener
            }

            // The two values are compared only after both pass the format check, encryption
            // happens only on a match, and only the encrypted strings are sent.
            if (TextUtils.equals(newPwd, confirmPwd)) {
                val oldPasswordRsa = RsaUk.encrypt(oldPwd, RsaUk.publicKey)
                val newPasswordRsa = RsaUk.encrypt(newPwd, RsaUk.publicKey)
                // The arguments are passed new first and old second, matching the parameter order
                // of updatePassword.
                updatePassword(newPasswordRsa, oldPasswordRsa)
            } else {
                findViewById<TextView>(R.id.tv_error_tip).setText("两次新密码不一致")
                findViewById<TextView>(R.id.tv_error_tip).setVisibility(View.VISIBLE)
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener({
            finish()
        })
        // Focusing any of the three fields hides and empties the inline tip, so a stale message
        // disappears as soon as the user starts correcting input.
        findViewById<EditText>(R.id.et_old_password).setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<TextView>(R.id.tv_error_tip).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_error_tip).setText("")
            }
        })

        findViewById<EditText>(R.id.et_new_password).setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<TextView>(R.id.tv_error_tip).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_error_tip).setText("")
            }
        })

        findViewById<EditText>(R.id.et_confirm_password).setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<TextView>(R.id.tv_error_tip).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_error_tip).setText("")
            }
        })

    }

    /**
     * Uses a plain string callback, so success is judged by a substring test on the raw response
     * body rather than by a parsed field.
     */
    private fun updatePassword(newPassword: String, oldPassword: String) {
        getSimplePostRequest(Address.UPDATE_PASSWORD,
                "userId", SpUtils.getUserId(),
                "newpwd", newPassword,
                "oldpwd", oldPassword)
                .execute(object : SimpleStringCallback<ChangePasswordActivity>(this) {
                    override fun onResult(result: String) {
                        if (result.contains("true")) {
                            CommonUtils.showSuccessTip(CommonUtils.getStrRes(R.string.tip_saving_success))
                            CommonUtils.logout(this@ChangePasswordActivity)
                            val intent = Intent()
                            // An empty Intent is returned with RESULT_OK, so the caller learns
                            // only that the change succeeded.
                            setResult(Activity.RESULT_OK, intent)
                            finish()

                        } else {
                            // A body that is not valid JSON, or that has no "message" key, falls
                            // back to the tip_saving_error string resource.
                            try {
                                val json = JSONObject(result)
                                if (json.has("message")) {
                                    CommonUtils.showErrorTip(json.get("message").toString())
                                } else {
                                    CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_saving_error))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_saving_error))
                            }

                        }
                    }
                })
    }
}
