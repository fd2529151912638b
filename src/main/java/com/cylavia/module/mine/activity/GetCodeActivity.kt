/*
 * Runs the SMS verification-code step for three flows chosen by the "type" extra: registration,
 * password reset and account cancellation. The screen opens with a 60-second resend countdown
 * already running. When it ends, tapping the time label asks for a new code. For registration and
 * reset that takes a signature request, then a captcha dialog, then a code request carrying both;
 * cancellation asks for the code directly. Characters typed into et_input are mirrored into a row
 * of single-character boxes built at runtime. The confirm button sends the code with the
 * RSA-encrypted password, or with the stored user id for cancellation, and mIsCountDown gates
 * resending throughout.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.util.ArrayMap
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.pritanex.arouter.ViewJump
import com.pritanex.utils.SpUtils
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AliyunCaptchaResponse
import com.cylavia.model.MessageBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.AliyunCaptchaDialog
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.PhoneUtils
import com.cylavia.utils.RsaUk

import cpm.nzh.core.manager.ActivityStack
import kotlinx.android.synthetic.main.activity_get_code.*

class GetCodeActivity : BaseActivity() {

    // These values travel as the "type" extra; getIntentData falls back to TYPE_REGIST when the
    // extra is absent.
    companion object {
        val TYPE_REGIST = 1
        val TYPE_RETRIEVE = 2
        val TYPE_ZHUXIAO = 3
        /**
         * The password is read back only by the registration and reset paths, which encrypt it and
         * later pass it on for login; cancellation ignores it.
         */
        fun startAction(context: Context?, type: Int, username: String, password: String?) {
            val intent = Intent(context, GetCodeActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("username", username)
            intent.putExtra("password", password)
            context?.startActivity(intent)
        }
    }

    private var dialogAliyunCaptcha: AliyunCaptchaDialog? = null
    private var mCountDownTimer: CountDownTimer? = null
    // True while a countdown runs or a code request is pending; the resend click acts only when it
    // is false. onFinish and every failure branch set it back to false.
    var mIsCountDown = false
    // Number of digit boxes. initView sets it to 4 for cancellation and 6 otherwise, before
    // initInputCodeView reads it.
    private var mEditTextCount = 6
    // Maps each box index to its TextView, so afterTextChanged can put character i into box i.
    private val mTextViewContainer = ArrayMap<Int, TextView>()
    private var mType: Int = TYPE_REGIST
    private var mUsername = ""
    private var mPassword = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_code)

        // The order matters: initView reads mType to pick the box count and button label, so the
        // intent data must be loaded first.
        getIntentData()
        initView()
        initData()
        dialogAliyunCaptcha = AliyunCaptchaDialog(this);
    }

    private fun initData() {
        // The resend label starts out locked while the first countdown runs; no request is made
        // here.
        mIsCountDown = true
        startCountTimeThread()
    }

    private fun getCodeData() {
        // Cancellation fetches the code in a single request; the other types need a signature and
        // a captcha first.
        if (mType == TYPE_ZHUXIAO) {
            // 获取验证码
            getSimplePostRequest(Address.CANCEL_MOBILE_CODE, "mobileType", "Android", "mobile", mUsername).execute(object : SimpleJsonCallback<MessageBean, GetCodeActivity>(this, true) {
                override fun onResult(result: MessageBean) {
                    if (result.success) {
                        CommonUtils.showSuccessTip("验证码已发送")
                        // The countdown restarts only after the server accepts the request; on
                        // failure mIsCountDown is cleared so the user can tap again at once.
                        startCountTimeThread()
                    } else {
                        CommonUtils.showToast(result.message)
                        mIsCountDown = false
                    }
                }
            })
        } else {
            // 获取验证码
            getSimplePostRequest(Address.GET_SIGN, "mobileType", "Android", "mobile", mUsername).execute(object : SimpleJsonCallback<MessageBean, GetCodeActivity>(this, true) {
                override fun onResult(result: MessageBean) {
                    if (result.success) {
                        // The entity of the signature response is turned into a string and sent as
                        // the "sgin" parameter of the code request.
                        getVerificationCode(result.entity.toString())
                    } else {
                        CommonUtils.showToast(result.message)
                        mIsCountDown = false
                    }
                }

                override fun onError(response: Response<MessageBean>?) {
                    super.onError(response)
                    mIsCountDown = false
                }
            })
        }
    }

    private fun getVerificationCode(sginData: String) {
        // The first callback receives the captcha result as JSON; the second handles a failed
        // verification.
        dialogAliyunCaptcha?.show({ data: String? ->
            val aliCaptchaR = try {
                // A parse exception becomes null, so malformed JSON and a missing captchaId end in
                // the same toast branch.
                JSON.parseObject(data.toString(), AliyunCaptchaResponse::class.java)
            } catch (e: Exception) {
                null
            }
            if (aliCaptchaR == null || aliCaptchaR.captchaId.isNullOrEmpty()) {
                CommonUtils.showToast("验证结果无效，重新弹")
            } else {
                // Only registration and reset reach this point, because getCodeData handles
                // cancellation before calling here; any type other than TYPE_REGIST is sent as
                // "retrieve".
                val sendType: String = if (mType == TYPE_REGIST) "register" else "retrieve"
                getSimplePostRequest(
                    Address.GET_VERIFICATION_CODE, "sendType", sendType, "mobile", mUsername,
                    "mobileType", "Android", "sgin", sginData, "captchaId", aliCaptchaR.captchaId,
                    "captchaOutput", aliCaptchaR.captchaOutput, "genTime", aliCaptchaR.genTime,
                    "lotNumber", aliCaptchaR.lotNumber, "passToken", aliCaptchaR.passToken
                ).execute(object : SimpleJsonCallback<MessageBean, GetCodeActivity>(this@GetCodeActivity, true) {
                    override fun onResult(result: MessageBean) {
                        if (result.success) {
                            CommonUtils.showSuccessTip("验证码已发送")
                            startCountTimeThread()
                        } else {
                            CommonUtils.showToast(result.message)
                            mIsCountDown = false
                        }
                    }

                    override fun onError(response: Response<MessageBean>?) {
                        super.onError(response)
                        mIsCountDown = false
                    }
                })
            }
        }, { data: String ->
            runOnUiThread {
                //错误回调
                CommonUtils.showToast("验证失败")
                // Clearing the flag lets the user tap resend again after the captcha fails.
                mIsCountDown = false
            }
        })
    }

    /**
     * 注销账号
     */
    private fun cancelAccount(code: String) {
        // Cancellation sends the entered code with the saved user id rather than the phone number.
        getSimplePostRequest(Address.CANCEL_ACCOUNT, "mobileType", "Android", "mobileCode", code, "userId", SpUtils.getUserId()).execute(object : SimpleJsonCallback<MessageBean, GetCodeActivity>(this, true) {
            override fun onResult(result: MessageBean) {
                if (result.success) {
                    CommonUtils.showToast("注销成功")
                    CommonUtils.cancel(this@GetCodeActivity)
                    val intent = Intent(this@GetCodeActivity, HomeActivity::class.java)
                    // The HomeActivity launch carries the extra "cancelAccount" set to "9", and
                    // this screen then finishes.
                    intent.putExtra("cancelAccount", "9")
                    startActivity(intent)
                    finish()
                } else {
                    CommonUtils.showToast(result.message)
                }
            }

            override fun onError(response: Response<MessageBean>?) {
                super.onError(response)
                mIsCountDown = false
            }
        })
    }

    /**
     * 开启重新获取验证码倒计时
     */
    fun startCountTimeThread() {
        // The countdown runs 60 seconds with 1-second ticks. The seconds shown use integer
        // division, so 42 500 ms remaining displays as 42.
        mCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_time_tip.text = "已发送 ${(millisUntilFinished / 1000)} 秒"
                tv_time_tip.setTextColor(CommonUtils.getColor(R.color.TextLite))
            }

            override fun onFinish() {
                tv_time_tip.text = "重新发送"
                mIsCountDown = false
                // The colour is read from another module's R class.
                tv_time_tip.setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            }
        }.start()
    }

    private fun getIntentData() {
        mType = intent.getIntExtra("type", TYPE_REGIST)
        // toString is called on the nullable extra, so a missing value still yields a non-null
        // String.
        mUsername = intent.getStringExtra("username").toString()
        mPassword = intent.getStringExtra("password").toString()
    }

    private fun initView() {

        iv_back.setOnClickListener { finish() }
        // The box count must be set before initInputCodeView builds the boxes.
        mEditTextCount = if (mType == TYPE_ZHUXIAO) 4 else 6
        initInputCodeView()
        tv_send_tip.text = "验证码己发送至 $mUsername"

        tv_time_tip.setOnClickListener {
            // The flag blocks duplicate code requests while a countdown runs or a request is still
            // pending.
            if (!mIsCountDown) {
                mIsCountDown = true
                getCodeData()
            }
        }

        tv_no_code_tip.setOnClickListener {
            ViewJump.toKfActivity(this)
        }

        tv_regist.setOnClickListener {
            // Only an empty code is rejected; its length is not checked against mEditTextCount.
            val code = et_input.text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                CommonUtils.showToast("请输入验证码")
                return@setOnClickListener
            }
            // Registration and reset send the password encrypted with the RSA public key. The
            // plain mPassword is kept and passed to PhoneLoginActivity after success.
            if (mType == TYPE_REGIST) {
                // 注册
                val mPass = RsaUk.encrypt(mPassword, RsaUk.publicKey)
                getRegist(code, mPass)
            } else if (mType == TYPE_RETRIEVE) {
                // 找回密码
                val mRetryPass = RsaUk.encrypt(mPassword, RsaUk.publicKey)
                getPassWord(code, mRetryPass)
            } else {
                // 注销
                cancelAccount(code)
            }
        }
        tv_regist.text = if (mType == TYPE_ZHUXIAO) "确认注销" else if (mType == TYPE_REGIST) "注册" else "重置密码"
    }

    /**
     * 注册
     */
    private fun getRegist(code: String, mPass: String) {
        getSimplePostRequest(
            Address.REGISTER, "regType", "mobile", "mobile", mUsername,
            "mobileType", PhoneUtils.getPhoneBrand() + " " + PhoneUtils.getPhoneModel(),
            "userPassword", mPass, "confirmPwd", mPass, "mobileCheckCode", code
        ).execute(object : SimpleJsonCallback<MessageBean, GetCodeActivity>(this, true) {
            override fun onResult(result: MessageBean) {
                if (result.success) {
                    CommonUtils.showSuccessTip("注册成功")
                    // Every stacked activity except login and home screens is finished before the
                    // phone login screen opens.
                    ActivityStack.getInstance().stack.forEach {
                        if (it !is LoginActivity && it !is HomeActivity) {
                            it.finish()
                        }
                    }
                    // 直接登录
                    PhoneLoginActivity.startAction(this@GetCodeActivity, mUsername, mPassword)
                    finish()
                } else {
                    CommonUtils.showToast(result.message)
                }
            }
        })
    }

    /**
     * 重置密码
     */
    private fun getPassWord(code: String, mRetryPass: String) {
        // This follows the same flow as registration but calls a different endpoint and uses
        // different field names for the code and the new password.
        getSimplePostRequest(
            Address.GET_PASSWORD, "retrieveType", "mobile", "mobileOrEmail", mUsername, "code", code,
            "newPwd", mRetryPass, "confirmPwd", mRetryPass
        ).execute(object : SimpleJsonCallback<MessageBean, GetCodeActivity>(this) {
            override fun onResult(result: MessageBean) {
                if (result.success) {
                    CommonUtils.showSuccessTip("重置成功")
                    ActivityStack.getInstance().stack.forEach {
                        if (it !is LoginActivity && it !is HomeActivity) {
                            it.finish()
                        }
                    }
                    // 直接登录
                    PhoneLoginActivity.startAction(this@GetCodeActivity, mUsername, mPassword)
                    finish()
                } else {
                    CommonUtils.showToast(result.message)
                }
            }
        })
    }

    private fun initInputCodeView() {
        // getDimension returns pixels, which is why setTextSize below uses COMPLEX_UNIT_PX.
        val size = resources.getDimension(com.nzh.common.R.dimen.x90).toInt()
        val margine = resources.getDimension(com.nzh.common.R.dimen.x10).toInt()
        val textSize = resources.getDimension(com.nzh.common.R.dimen.x30)
        // All boxes share this one LayoutParams instance.
        val params = LinearLayout.LayoutParams(size, size)
        params.setMargins(margine, 0, margine, 0)
        for (index in 0 until mEditTextCount) {
            val textView = TextView(this)
            textView.maxLines = 1
            // The boxes are filled in code with one character each, so this filter only caps
            // direct input.
            textView.filters = arrayOf(InputFilter.LengthFilter(1))
            textView.layoutParams = params
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            textView.gravity = Gravity.CENTER
            textView.setTextColor(CommonUtils.getColor(R.color.TextPlus))
            textView.setBackgroundResource(R.drawable.input_code_item_bg)
            // The selected state marks the box that receives the next character; at first this is
            // box 0.
            textView.isSelected = index == 0
            ll_input_container.addView(textView)
            mTextViewContainer[index] = textView
        }

        et_input.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // For example, with s = "123" and 6 boxes, boxes 0–2 show 1, 2 and 3, boxes
                    // 3–5 are empty and box 3 is selected. Once s is as long as the box count, no
                    // box is selected.
                    mTextViewContainer.forEach { (index, view) ->
                        if (index < s.length) {
                            view.text = s[index].toString()
                        } else {
                            view.text = ""
                        }
                        view.isSelected = index == s.length
                    }
                }
            }
        })
        // Focus goes to et_input, so typed characters reach the listener that fills the boxes.
        et_input.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the countdown most recently stored in mCountDownTimer is cancelled here.
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
    }
}
