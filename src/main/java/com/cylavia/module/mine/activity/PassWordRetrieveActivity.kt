/*
 * Lays out a password-reset screen, checks the phone and new password locally, then makes three
 * calls in a row: request a sign, show a captcha dialog, and send both results to request a
 * verification code. If that succeeds, it opens GetCodeActivity in retrieve mode with the phone
 * and password. Each step starts only from the previous step's success callback, so a failure at
 * any point shows a toast and stops the flow. The captcha dialog is created at the end of
 * initView, so it must run before any request is made.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.coorchice.library.SuperTextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AliyunCaptchaResponse
import com.cylavia.model.MessageBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.AliyunCaptchaDialog
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ValidateUtil

class PassWordRetrieveActivity : BaseActivity() {
    /**
     * Records whether the password field is currently shown as plain text, so that each tap on the
     * eye icon switches to the other state.
     */
    private var mIsPasswordShow = false
    /**
     * Created once in initView; getVerificationCode does nothing while this is still null.
     */
    private var dialogAliyunCaptcha: AliyunCaptchaDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initView()
    }

    fun initView() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarColor(com.nzh.repository.R.color.White)
            .statusBarDarkFont(true)
            .init()
        // Pushes the top bar down by the status bar height, because the status bar is made
        // transparent above and would otherwise cover it.
        val layoutParams: LinearLayout.LayoutParams =
            findViewById<View>(R.id.lin_top_re).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View? ->
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "重置密码"
        // The agreement row is hidden because the shared registration layout is reused for
        // password reset.
        findViewById<LinearLayout>(R.id.aggress_view).visibility = View.GONE
        findViewById<SuperTextView>(R.id.tv_next_step).text = "重置密码"
        // The checks run in order and the first failure shows its tip and stops, so an empty phone
        // is reported before an empty password.
        findViewById<SuperTextView>(R.id.tv_next_step).setOnClickListener { v: View? ->
            val phone: String = findViewById<EditText>(R.id.et_username).getText().toString().trim()
            val password: String =
                findViewById<EditText>(R.id.et_password).getText().toString().trim()
            if (TextUtils.isEmpty(phone)) {
                CommonUtils.showErrorTip("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                CommonUtils.showErrorTip("请输入密码")
                return@setOnClickListener
            }
            if (!ValidateUtil.isMobile(phone)) {
                CommonUtils.showErrorTip("手机号错误")
                return@setOnClickListener
            }
            // The password must be 8 to 18 characters long and pass isNumberOrLetter. For example,
            // 8 and 18 characters pass, while 7 or 19 are rejected.
            if (8 > password.length || password.length >= 19 || !ValidateUtil.isNumberOrLetter(password)) {
                CommonUtils.showErrorTip("密码格式错误")
                return@setOnClickListener
            }
            getCodeData(phone, password)
        }
        // Taps swap both the icon and the input type, and the flag keeps the two in step.
        findViewById<ImageView>(R.id.img_pass).setOnClickListener { v: View? ->
            if (mIsPasswordShow) {
                findViewById<ImageView>(R.id.img_pass)
                    .setImageResource(R.mipmap.password_show)
                findViewById<EditText>(R.id.et_password)
                    .setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                mIsPasswordShow = false
            } else {
                findViewById<ImageView>(R.id.img_pass)
                    .setImageResource(R.mipmap.password_hide)
                findViewById<EditText>(R.id.et_password)
                    .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                mIsPasswordShow = true
            }
        }
        dialogAliyunCaptcha = AliyunCaptchaDialog(this)
    }

    private fun getCodeData(phone: String, password: String) {
        // Asks the server for a sign for this phone. The entity in a successful reply, turned into
        // a string, becomes the sign for the code request.
        getSimplePostRequest(
            Address.GET_SIGN, "mobileType", "Android",
            "mobile", phone
        )
            .execute(object : SimpleJsonCallback<MessageBean, PassWordRetrieveActivity>(
                this@PassWordRetrieveActivity, true,
                null, null, null
            ) {
                override fun onResult(body: MessageBean) {
                    if (body.success) {
                        getVerificationCode(phone, password, body.entity.toString())
                    } else {
                        CommonUtils.showToast(body.message)
                    }
                }
            })
    }

    /**
     * 获取验证码
     */
    private fun getVerificationCode(phone: String, password: String, sign: String) {
        // If the dialog has not been created yet, the click produces no request and no message.
        if (dialogAliyunCaptcha != null) {
            // The first lambda receives the captcha result and the trailing lambda handles
            // verification failure.
            dialogAliyunCaptcha!!.show({ captchaResult: Any? ->
                var captchaResponse: AliyunCaptchaResponse? = null
                try {
                    // A result that fails to parse leaves captchaResponse null and falls through to
                    // the "invalid result" toast instead of throwing.
                    captchaResponse = JSON.parseObject(captchaResult.toString(), AliyunCaptchaResponse::class.java)
                } catch (ignored: Exception) {
                }
                // A parsed result without a captchaId is treated the same as a parse failure and
                // shows the invalid-result toast.
                if (captchaResponse != null && !TextUtils.isEmpty(captchaResponse.captchaId)) {
                    // Sends the sign together with every captcha field so the server can check the
                    // captcha before sending the code for the retrieve send type.
                    getSimplePostRequest(
                        Address.GET_VERIFICATION_CODE,
                        "sendType", "retrieve",
                        "mobile", phone,
                        "mobileType", "Android",
                        "sgin", sign,
                        "captchaId", captchaResponse.captchaId,
                        "captchaOutput", captchaResponse.captchaOutput,
                        "genTime", captchaResponse.genTime,
                        "lotNumber", captchaResponse.lotNumber,
                        "passToken", captchaResponse.passToken
                    ).execute(object : SimpleJsonCallback<MessageBean, PassWordRetrieveActivity>(
                        this@PassWordRetrieveActivity, true,
                        null, null, null
                    ) {
                        override fun onResult(body: MessageBean) {
                            if (body.success) {
                                CommonUtils.showSuccessTip("验证码已发送")
                                // The phone and the already-validated password are passed on, so
                                // the next screen can complete the reset once the code is entered.
                                GetCodeActivity.startAction(
                                    this@PassWordRetrieveActivity,
                                    GetCodeActivity.TYPE_RETRIEVE, phone, password
                                )
                            } else {
                                CommonUtils.showToast(body.message)
                            }
                        }
                    })
                } else {
                    CommonUtils.showToast("验证结果无效，重新弹")
                }
            }) { message: String ->
                runOnUiThread {
                    // The failure toast is posted to the main thread through runOnUiThread, so it
                    // is shown from there even if this callback arrives on another thread.
                    CommonUtils.showToast(
                        "验证失败"
                    )
                }
            }
        }
    }
}
