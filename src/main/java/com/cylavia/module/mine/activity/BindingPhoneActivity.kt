/*
 * Drives a two-stage phone change screen chosen by the boolean "isFirst" extra. Without that
 * extra, the stored phone is shown locked and the second field takes the account password.
 * Confirming RSA-encrypts the password and posts a login request. On success it stores the
 * returned tokens, installs them as OkGo common headers and relaunches this same activity with
 * "isFirst" true. In that bind mode the user enters a new number, requests an SMS code that starts
 * a 60-second countdown blocking re-sends, and confirms to post the bind request, with
 * checkConfirmEnable gating both the button look and the click.
 */
package com.cylavia.module.mine.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.UserLoginBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.RsaUk
import com.cylavia.utils.ValidateUtil

class BindingPhoneActivity constructor() : BaseActivity() {

    /**
     * True from a successful code send until the countdown finishes; while it is set, taps on the
     * get-code label are ignored.
     */
    private var mIsCounting: Boolean = false
    /**
     * Read once from the intent before initView runs; true selects bind mode, and false, the
     * default when the extra is absent, selects password-check mode.
     */
    private var mIsFirst = false
    /**
     * Stored user phone, prefilled into the locked field in password-check mode and passed on as
     * the "mobile" extra when bind mode is launched.
     */
    private var mPhone: String? = null
    private var mCanBind: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_phone)
        getIntentMessage()
        initView()
    }

    /**
     * Must run after getIntentMessage, because the title, hints, button text, code button
     * visibility and whether the phone field is editable all depend on mIsFirst.
     */
    fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener({
            finish()
        })

        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            if (mIsCounting) {
                return@setOnClickListener
            }
            // The number is validated here as well as in checkConfirmEnable, because a code can be
            // requested before the code field has any text.
            val mobile = findViewById<EditText>(R.id.et_phone_num).text.toString().trim()
            if (TextUtils.isEmpty(mobile)) {
                CommonUtils.showErrorTip("请输入手机号")
                return@setOnClickListener
            }
            if (!ValidateUtil.isMobile(mobile)) {
                CommonUtils.showErrorTip("手机号不正确")
                return@setOnClickListener
            }

            sendCode(mobile)
        }

        if (mIsFirst) {
            findViewById<TextView>(R.id.tv_title).text = "绑定手机"
            findViewById<EditText>(R.id.et_phone_num).hint = "请输入新手机号"
            findViewById<EditText>(R.id.et_code).hint = "请输入验证码"
            findViewById<TextView>(R.id.tv_confirm).text = "立刻绑定"
            findViewById<TextView>(R.id.tv_get_code).visibility = View.VISIBLE

        } else {
            // Password-check mode locks the number and reuses the code field for the password, so
            // the get-code label is hidden.
            findViewById<TextView>(R.id.tv_title).text = "更换手机"
            findViewById<EditText>(R.id.et_phone_num).setText(mPhone)
            findViewById<EditText>(R.id.et_phone_num).isEnabled = false
            findViewById<EditText>(R.id.et_code).hint = "请输入密码"
            findViewById<TextView>(R.id.tv_confirm).text = "下一步"
            findViewById<TextView>(R.id.tv_get_code).visibility = View.GONE
        }


        // Both fields re-run checkConfirmEnable after every edit, so the button background tracks
        // validity as the user types.
        findViewById<EditText>(R.id.et_phone_num).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                checkConfirmEnable()
            }
        })

        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                checkConfirmEnable()
            }
        })

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The same check gates the click, so taps do nothing while the input is invalid,
            // whatever the button looks like.
            if (checkConfirmEnable()) {
                if (mIsFirst) {
                    bindPhone(findViewById<EditText>(R.id.et_phone_num).text.toString().trim(),
                            findViewById<EditText>(R.id.et_code).text.toString().trim())
                } else {
                    // In this mode et_code holds the password, and it is RSA-encrypted with the
                    // app public key before being sent as the login password.
                    val oldPassword = RsaUk.encrypt(findViewById<EditText>(R.id.et_code).text.toString().trim(), RsaUk.publicKey)
                    val mobile = findViewById<EditText>(R.id.et_phone_num).text.toString().trim()
                    checkPassword(mobile, oldPassword)
                }
            }
        }

    }

    /**
     * 检查按钮能否被点击
     */
    private fun checkConfirmEnable(): Boolean {
        // Requires both fields to be non-empty after trimming and the number to pass
        // ValidateUtil.isMobile. In password-check mode the number is the stored one, so if it
        // fails that check the button stays disabled. Besides returning the result, this method
        // swaps the button background.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone_num).text.toString().trim()) ||
                TextUtils.isEmpty(findViewById<EditText>(R.id.et_code).text.toString().trim()) ||
                !ValidateUtil.isMobile(findViewById<EditText>(R.id.et_phone_num).text.toString().trim())) {
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.binding_btn_unable)
            return false
        } else {
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.binding_bg_enable)
            return true

        }

    }

    /**
     * Called before initView, so mIsFirst and mPhone are ready when the views are configured.
     */
    private fun getIntentMessage() {
        mIsFirst = intent.getBooleanExtra("isFirst", false)
        mPhone = SpUtils.getUserPhone()

    }

    /**
     * Posts the user id, new number and SMS code with bindType "2", the same bindType sendCode
     * uses. On success the screen closes; otherwise the server message is toasted.
     */
    private fun bindPhone(mobile: String, code: String) {
        getSimplePostRequest(Address.BIND_STRING,
                "userId", SpUtils.getUserId(),
                "bind", mobile,
                "captcha", code,
                "bindType", "2"
        )
                .execute(object : SimpleJsonCallback<PublicBean<Any>, BindingPhoneActivity>(this) {
                    override fun onResult(result: PublicBean<Any>) {
                        if (result.success) {
                            CommonUtils.showSuccessTip("绑定成功")
                            finish()
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    private fun checkPassword(mobile: String, password: String) {
        getSimplePostRequest(Address.LOGIN,
                "account", mobile,
                "userPassword", password)
                .execute(object : SimpleJsonCallback<PublicBean<UserLoginBean>,BindingPhoneActivity>(this){
                    override fun onResult(result: PublicBean<UserLoginBean>) {
                        if (result.success) {
                            CommonUtils.showSuccessTip("验证成功")
                            // The returned user password is saved as the stored token when it is
                            // non-empty, and the response token is saved separately as the header
                            // token.
                            val loginRsaPassword = result.entity.user.password
                            if (loginRsaPassword.length > 0) {
                                SpUtils.putToken(loginRsaPassword)
                            }
                            SpUtils.putHeaderToken(result.entity.token)
                            // App-Version and sign are added only when a stored user sign is
                            // present, while Authorization is always set to "Bearer " plus the new
                            // token.
                            val head = HttpHeaders()
                            if (com.pritanex.utils.SpUtils.getUserSign() != "") {
                                head.put("App-Version", SpUtils.getAppVersionName(baseContext))
                                head.put("sign", com.pritanex.utils.SpUtils.getUserSign())
                            }
                            head.put("Authorization", "Bearer " + result.entity.token)
                            //将head设置全局生效
                            OkGo.getInstance().addCommonHeaders(head)
                            LGUtil.v("BindingPhoneActivity:password verified")
                            // Relaunches this activity in bind mode and finishes the current
                            // instance, so going back from the bind screen does not land on the
                            // password step.
                            val intent = Intent(this@BindingPhoneActivity, BindingPhoneActivity::class.java)
                            intent.putExtra("isFirst", true)
                            intent.putExtra("mobile", mPhone)
                            startActivity(intent)
                            finish()
                        } else {
                            CommonUtils.showToast(result.message)
                        }
                    }
                })

    }

    /**
     * Requests an SMS code for the number. The countdown and the mIsCounting lock start only after
     * the server reports success, so a failed send leaves the label usable.
     */
    private fun sendCode(mobile: String) {
        getSimplePostRequest(Address.GET_VERIFICATION_CODE_2,
                "bind", mobile,
                "bindType", "2"
        )
                .execute(object : SimpleJsonCallback<PublicBean<String>, BindingPhoneActivity>(this) {
                    override fun onResult(result: PublicBean<String>) {
                        if (result.success) {
                            CommonUtils.showSuccessTip("发送成功")
                            mIsCounting = true
                            startCount()
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }
    private fun startCount() {
        // Runs for 60000 ms with 1000 ms ticks, and onTick shows whole seconds left by integer
        // division; for example, 42700 ms remaining shows as 42.
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_get_code).text = "重新获取" + millisUntilFinished / 1000 + "秒"
            }

            /**
             * Restores the label and clears mIsCounting so that a new code can be requested.
             */
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                mIsCounting = false
            }
        }.start()
    }

}
