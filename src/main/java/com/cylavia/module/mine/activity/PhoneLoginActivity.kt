/*
 * Runs the phone login screen, which has two modes: password login and SMS code login. Both login
 * buttons first require the agreement checkbox and a valid phone number, then branch on
 * mLoginType. Password mode encrypts the password with RsaUk and runs a captcha dialog before
 * posting LOGIN; code mode posts CODE_LOGIN directly. Sending a code takes three steps: fetch a
 * sign, pass the captcha, post the code request, then a 60-second countdown runs. Both logins end
 * in finishLogin, then getPhone, then getPhonefinish, which stores the session, notifies listeners
 * and rebuilds the activity stack. mIsCountDown blocks repeat code sends and is cleared on each
 * failure path.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.coorchice.library.SuperTextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.pritanex.arouter.ViewJump
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.AgreementActivity
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.R
import com.cylavia.comm.LoginUtil
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AliyunCaptchaResponse
import com.cylavia.model.MessageBean
import com.cylavia.model.PublicBean
import com.cylavia.model.UserBean
import com.cylavia.model.UserInfoPhone
import com.cylavia.model.UserLoginBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.AliyunCaptchaDialog
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.PhoneUtils
import com.cylavia.utils.RsaUk
import com.cylavia.utils.ValidateUtil

import cpm.nzh.core.manager.ActivityStack
import cpm.nzh.core.utils.MD5Encoder
import cpm.nzh.core.views.dialog.BaseTipDialog

import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

/**
 * Screen state lives in a few mutable fields that the click handlers read and write on the main
 * thread. The layout's views are looked up again by id on each access rather than cached.
 */
class PhoneLoginActivity : BaseActivity() {
    /**
     * Filled from intent extras by getIntentMessage, and only used once, by initView, to prefill
     * the username and password fields.
     */
    private var mPreUserName: String? = null
    private var mPrePassword: String? = null
    /**
     * Flipped by the check_xy handler and read by xyIsCheck, so both login buttons stay blocked
     * until the user ticks the box.
     */
    private var mIsComChecked = false
    /**
     * Set to true as soon as the send-code button is tapped, before any validation or request. It
     * goes back to false on each validation, network and captcha failure, when the countdown
     * finishes, and in refreshLoginType.
     */
    var mIsCountDown = false
    private var mIsPasswordShow = false
    /**
     * Decides which branch both login buttons take and which set of views refreshLoginType shows.
     */
    private var mLoginType = 1 // 1是密码登录，2是验证码登录
    /**
     * Stays null until onCreate has built it, so the login and send-code paths call it with ?.
     */
    private var dialogAliyunCaptcha: AliyunCaptchaDialog? = null // 阿里云验证码管理类

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login)
        // Must run before initView, which reads mPreUserName and mPrePassword to prefill the
        // fields.
        getIntentMessage()
        initView()
        // 初始化阿里云验证码管理类
        dialogAliyunCaptcha = AliyunCaptchaDialog(this)
    }

    /**
     * The extra keys match the ones written by the companion startAction. A missing extra gives
     * null, and initView then skips the prefill.
     */
    private fun getIntentMessage() {
        mPreUserName = intent.getStringExtra("preUserName")
        mPrePassword = intent.getStringExtra("prePassword")
    }

    //是否勾选协议
    private fun xyIsCheck(): Boolean {
        // Returns true at once when the box is ticked. Otherwise it shows a single-button tip
        // whose button only dismisses it, and returns false so the caller does nothing else.
        if (mIsComChecked) {
            return true
        }
        val dialog = BaseTipDialog(this, BaseTipDialog.SINGLE)
        dialog.show()
        dialog.setCon("请勾选并阅读协议")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                dialog.dismiss()
            }

            override fun cancel() {}
        })
        return false
    }

    /**
     * Wires the two text links under the checkbox: one opens AgreementActivity and the other goes
     * through ViewJump.toYszcActivity.
     */
    private fun initXy() {
        findViewById<TextView>(R.id.tv_xy).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    AgreementActivity::class.java
                )
            )
        }
        findViewById<TextView>(R.id.tv_zc).setOnClickListener { ViewJump.toYszcActivity(this) }
    }

    private fun initView() {
        // The status bar is made transparent and the content draws under it. The next lines push
        // lin_top_login down by the status bar height so it is not covered.
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White)
            .statusBarDarkFont(true).init()
        // The cast assumes lin_top_login sits inside a LinearLayout; any other parent type throws
        // ClassCastException here.
        val layoutParams = findViewById<View>(R.id.lin_top_login).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
        initXy()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        //忘记密码
        findViewById<TextView>(R.id.tv_forget_password).setOnClickListener { startActivity(Intent(this, PassWordRetrieveActivity::class.java)) }
        //默认设置
        if (!TextUtils.isEmpty(mPreUserName)) {
            findViewById<EditText>(R.id.et_username).setText(mPreUserName)
            // Puts the cursor after the prefilled number. The ?: 0 fallback never applies, because
            // the isEmpty check above already rules out null.
            findViewById<EditText>(R.id.et_username).setSelection(mPreUserName?.length ?: 0)
        }
        if (!TextUtils.isEmpty(mPrePassword)) {
            findViewById<EditText>(R.id.et_password).setText(mPrePassword)
        }
        // tv_login_code is the login button shown in code mode (see refreshLoginType). Its body
        // matches the tv_login handler, and any exception inside is only printed, leaving the
        // screen as it was.
        findViewById<SuperTextView>(R.id.tv_login_code).setOnClickListener {
            try {
                if (xyIsCheck()) {
                    // The analytics event is sent after the agreement check passes but before the
                    // fields are validated, so it also counts attempts that fail validation.
                    MobclickAgent.onEvent(this, "1B")
                    val userName = findViewById<EditText>(R.id.et_username).text.toString().trim()
                    val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
                    val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
                    // Checks run in a fixed order: empty phone, then ValidateUtil.isMobile, then
                    // the field for the current mode. For example, an empty phone shows "请输入手机号"
                    // even when the password is also empty.
                    if (TextUtils.isEmpty(userName)) {
                        CommonUtils.showErrorTip(
                            "请输入手机号"
                        )
                    } else if (!ValidateUtil.isMobile(userName)) {
                        CommonUtils.showErrorTip(
                            "手机号错误"
                        )
                    } else {
                        if (mLoginType == 1) {
                            if (TextUtils.isEmpty(password)) {
                                CommonUtils.showErrorTip("请输入密码")
                                // Leaves only this click lambda, not initView.
                                return@setOnClickListener
                            }
                            //RSA加密
                            val encryptedPassword =
                                RsaUk.encrypt(password, RsaUk.publicKey)
                            // LOGIN receives the RsaUk ciphertext, never the typed password.
                            // getLogin still shows the captcha before anything is posted.
                            getLogin(userName, encryptedPassword)
                        } else {
                            if (TextUtils.isEmpty(code)) {
                                CommonUtils.showErrorTip("请输入验证码")
                                return@setOnClickListener
                            }
                            getCodeLogin(userName, code)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //勾选协议
        findViewById<ImageView>(R.id.check_xy).setOnClickListener {
            // The icon and the flag always change together, so what the user sees matches what
            // xyIsCheck will return.
            if (mIsComChecked) {
                findViewById<ImageView>(R.id.check_xy).setImageResource(R.mipmap.sl_un_checked)
                mIsComChecked = false
            } else {
                findViewById<ImageView>(R.id.check_xy).setImageResource(R.mipmap.login_checked)
                mIsComChecked = true
            }
        }

        //显示/隐藏密码
        findViewById<ImageView>(R.id.img_pass_login).setOnClickListener {
            // Hiding the password restores TYPE_CLASS_TEXT plus the password variation. Showing it
            // sets TYPE_TEXT_VARIATION_VISIBLE_PASSWORD on its own. The icon switches between
            // password_show and password_hide to match.
            if (mIsPasswordShow) {
                findViewById<ImageView>(R.id.img_pass_login).setImageResource(R.mipmap.password_show)
                findViewById<EditText>(R.id.et_password).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                mIsPasswordShow = false
            } else {
                findViewById<ImageView>(R.id.img_pass_login).setImageResource(R.mipmap.password_hide)
                findViewById<EditText>(R.id.et_password).inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                mIsPasswordShow = true
            }
        }
        // tv_login is the button shown in password mode. It uses the same validation and
        // mLoginType branch as tv_login_code.
        findViewById<SuperTextView>(R.id.tv_login).setOnClickListener {
            try {
                if (xyIsCheck()) {
                    MobclickAgent.onEvent(this, "1B")
                    val userName = findViewById<EditText>(R.id.et_username).text.toString().trim()
                    val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
                    val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
                    if (TextUtils.isEmpty(userName)) {
                        CommonUtils.showErrorTip("请输入手机号")
                    } else if (!ValidateUtil.isMobile(userName)) {
                        CommonUtils.showErrorTip(
                            "手机号错误"
                        )
                    } else {
                        if (mLoginType == 1) {
                            if (TextUtils.isEmpty(password)) {
                                CommonUtils.showErrorTip(
                                    "请输入密码"
                                )
                                return@setOnClickListener
                            }
                            val encryptedPassword =
                                RsaUk.encrypt(password, RsaUk.publicKey)
                            getLogin(userName, encryptedPassword)
                        } else {
                            if (TextUtils.isEmpty(code)) {
                                CommonUtils.showErrorTip(
                                    "请输入验证码"
                                )
                                return@setOnClickListener
                            }
                            getCodeLogin(userName, code)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            // Ignores taps while a sign request, captcha or countdown is already in progress.
            if (mIsCountDown) {
                return@setOnClickListener
            }
            // The flag is set before validation so that a quick double tap cannot start two
            // requests. Both validation failures below clear it again.
            mIsCountDown = true
            val userName = findViewById<EditText>(R.id.et_username).text.toString().trim()
            if (TextUtils.isEmpty(userName)) {
                CommonUtils.showErrorTip(
                    "请输入手机号"
                )
                mIsCountDown = false
                return@setOnClickListener
            }
            if (!ValidateUtil.isMobile(userName)) {
                CommonUtils.showErrorTip(
                    "手机号错误"
                )
                mIsCountDown = false
                return@setOnClickListener
            }
            // Starts the three-step chain: sign request, then captcha, then the code request.
            getCodeData(userName)
        }
        // The two tab links only change mLoginType and let refreshLoginType redraw the screen.
        findViewById<TextView>(R.id.tv_login_password).setOnClickListener {
            mLoginType = 1
            refreshLoginType()
        }
        findViewById<TextView>(R.id.tv_code_password).setOnClickListener {
            mLoginType = 2
            refreshLoginType()
        }
    }

    /**
     * Encodes the text as UTF-8 and builds an RSA public key from the embedded X.509 Base64
     * string. It encrypts with RSA/ECB/PKCS1Padding and returns the ciphertext as DEFAULT-flag
     * Base64, which can contain line breaks. Any exception, such as input longer than the key
     * allows with PKCS#1 padding, is printed and the method returns "".
     */
    fun rsaEncode(str: String): String {
        var resStr = ""
        try {
            val data = str.toByteArray(charset("UTF-8"))
            val decoded = Base64.decode(
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDefM7tL8cewIKV6e6emkM9wxEDBUO55vxV7pfqJsd0lZ65sut+2xDNiJC8p8eviTpUpWRXw4Di1cgKetZEIBg/0ejXmEXmdJocRje7/gvGpHl+p4I2sFtSBHDB7keBUEgjGYXuE1MqxCr74vQdfr6aT15vTPABz4aZSzNht965uQIDAQAB",
                Base64.DEFAULT
            )
            val pubKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decoded)) as RSAPublicKey
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)
            resStr = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resStr
    }

    /**
     * Switching mode clears both input fields and the countdown flag, then shows one of two
     * mirrored view sets. The tab indicators use INVISIBLE rather than GONE, so the tab row keeps
     * its layout.
     */
    private fun refreshLoginType() {
        findViewById<EditText>(R.id.et_password).setText("")
        findViewById<EditText>(R.id.et_code).setText("")
        mIsCountDown = false
        // Password mode shows tv_login, the password box, the forget-password link and the link to
        // code mode. The else branch does the opposite: it shows tv_login_code, the code box, the
        // code tip and the link back to password mode.
        if (mLoginType == 1) {
            findViewById<SuperTextView>(R.id.tv_login_code).visibility = View.GONE
            findViewById<SuperTextView>(R.id.tv_login).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_code_password).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_login_password).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tab_1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_tab_2).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_password_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_code_container).visibility = View.GONE
            findViewById<TextView>(R.id.tv_password_login).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            findViewById<TextView>(R.id.tv_code_login).setTextColor(CommonUtils.getColor(R.color.TextLite))
            findViewById<TextView>(R.id.tv_forget_password).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_code_login_tip).visibility = View.GONE
        } else {
            findViewById<SuperTextView>(R.id.tv_login_code).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.tv_login).visibility = View.GONE
            findViewById<TextView>(R.id.tv_code_password).visibility = View.GONE
            findViewById<TextView>(R.id.tv_login_password).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_tab_1).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_tab_2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_password_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_code_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_password_login).setTextColor(CommonUtils.getColor(R.color.TextLite))
            findViewById<TextView>(R.id.tv_code_login).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            findViewById<TextView>(R.id.tv_forget_password).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_code_login_tip).visibility = View.VISIBLE
        }
    }

    //发送验证码
    //获得验证码 (第一步):获取加密后的签名
    private fun getCodeData(phone: String?) {
        // These headers go into OkGo's common headers on the singleton, so they are sent with this
        // request and with any later request made through OkGo. The User-Id and bearer token come
        // from whatever SpUtils holds before login.
        val headers = HttpHeaders()
        headers.put("App-Origin", "android_32")
        headers.put("User-Id", SpUtils.getUserId().toString() + "")
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())
        headers.put("Authorization", "Bearer " + SpUtils.getHeaderToken())
        OkGo.getInstance().addCommonHeaders(headers)
        // Step one: the response entity, turned into a string, is passed on as the sign key for
        // the code request. On failure the message is shown and the flag is cleared.
        getSimplePostRequest(Address.GET_LOGIN_SIGN).execute(object : SimpleJsonCallback<MessageBean, PhoneLoginActivity?>(this, isForceTip = true) {
            override fun onResult(result: MessageBean) {
                if (result.success) {
                    getVerificationCode(phone, result.entity.toString())
                } else {
                    CommonUtils.showToast(result.message)
                    mIsCountDown = false
                }
            }

            // Keeps the base error handling, then clears the flag so the user can tap send again.
            override fun onError(response: Response<MessageBean>?) {
                super.onError(response)
                mIsCountDown = false
            }
        })
    }

    //获得验证码 (第二步):使用获取的签名获得验证码
    private fun getVerificationCode(phone: String?, signData: String) {
        // Step two: the captcha dialog takes a success callback with the result and a failure
        // callback with a message.
        dialogAliyunCaptcha?.show(
            { captchaResult ->
                val bean = try {
                    // The result is turned into a string and parsed with fastjson. A parse error
                    // becomes null, which the check below treats as an invalid result.
                    JSON.parseObject("$captchaResult", AliyunCaptchaResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                if (bean != null && bean.captchaId.isNullOrEmpty().not()) {
                    // erkey：当前分钟数拼接盐值后取MD5
                    val erkey = MD5Encoder.EncoderByMd5((System.currentTimeMillis() / 1000 / 60).toString() + "ERKEY_SALT_PLACEHOLDER")
                    // Step three sends the phone number, the sign key, the minute-based key and
                    // every captcha field the dialog returned.
                    getSimplePostRequest(Address.GET_VERIFICATION_LOGIN_CODE,
                        "sendType", "textLogin",
                        "mobile", phone,
                        "mobileType", "Android",
                        "key", signData,
                        "erkey", erkey,
                        "captchaId", bean.captchaId,
                        "captchaOutput", bean.captchaOutput,
                        "genTime", bean.genTime,
                        "lotNumber", bean.lotNumber,
                        "passToken", bean.passToken,
                    ).execute(
                        object : SimpleJsonCallback<MessageBean, PhoneLoginActivity>(this, isForceTip = true) {
                            override fun onResult(result: MessageBean) {
                                if (result.success) {
                                    CommonUtils.showSuccessTip("验证码已发送")
                                    // The countdown starts only after the server confirms the
                                    // send. mIsCountDown stays true until the timer's onFinish.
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
                } else {
                    // With no usable captcha id, no request is sent. The flag is cleared, and
                    // return@show only leaves this callback.
                    CommonUtils.showToast("验证结果无效，重新弹")
                    mIsCountDown = false
                    return@show
                }
            },
            { msg: String ->
                //验证失败回调
                runOnUiThread {
                    CommonUtils.showToast("验证失败")
                    mIsCountDown = false
                }
            })
    }

    /**
     * Counts down 60 seconds with 1-second ticks. A tick at 59000 ms left shows "已发送 59 秒" in the
     * light color. onFinish restores "重新发送", the main color and mIsCountDown = false, which lets
     * the button work again.
     */
    fun startCountTimeThread() {
        mCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_send_code).text = "已发送 " + millisUntilFinished / 1000 + " 秒"
                findViewById<TextView>(R.id.tv_send_code).setTextColor(
                    CommonUtils.getColor(
                        R.color.TextLite
                    )
                )
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_send_code).text = "重新发送"
                mIsCountDown = false
                findViewById<TextView>(R.id.tv_send_code).setTextColor(
                    CommonUtils.getColor(
                        com.nzh.repository.R.color.ColorMain
                    )
                )
            }
        }.start()
    }

    /**
     * Only written by startCountTimeThread; nothing in this class reads it afterwards.
     */
    private var mCountDownTimer: CountDownTimer? = null


    //验证码登录
    private fun getCodeLogin(mobile: String, code: String) {
        // Code login posts the mobile number, the code and loginFrom, with "正在登录" as the loading
        // text. A non-empty sign is saved before finishLogin, so getPhone can add it as a header.
        getSimplePostRequest(Address.CODE_LOGIN, "mobile", mobile, "code", code, "loginFrom", "Android").execute(
            object : SimpleJsonCallback<PublicBean<UserBean>, PhoneLoginActivity?>(this, "正在登录"
            ) {
                override fun onResult(result: PublicBean<UserBean>) {
                    if (result.success) {
                        val beanUser = result.entity
                        if (beanUser.sign.isNullOrEmpty().not()) {
                            SpUtils.putUserSign(beanUser.sign)
                        }
                        //保存数据
                        finishLogin(beanUser)
                    } else {
                        CommonUtils.showToast(result.message)
                    }
                }
            })
    }

    //登录
    private fun getLogin(account: String, userPassword: String) {
        // Password login shows the captcha first. LOGIN is sent only once a result with a
        // non-empty captchaId comes back.
        dialogAliyunCaptcha?.show(
            { captchaResult ->
                val bean = try {
                    JSON.parseObject("$captchaResult", AliyunCaptchaResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                if (bean != null && bean.captchaId.isNullOrEmpty().not()) {
                    getSimplePostRequest(Address.LOGIN,
                        "account", account,
                        "userPassword", userPassword,
                        "captchaId", bean.captchaId,
                        "captchaOutput", bean.captchaOutput,
                        "genTime", bean.genTime,
                        "lotNumber", bean.lotNumber,
                        "passToken", bean.passToken,
                    ).execute(
                        object : SimpleJsonCallback<PublicBean<UserLoginBean>, PhoneLoginActivity?>(this@PhoneLoginActivity, "正在登录"
                        ) {
                            // This response wraps the user and the avatar separately. The avatar
                            // is copied onto the UserBean so that the user saved later carries it.
                            override fun onResult(result: PublicBean<UserLoginBean>) {
                                if (result.success) {
                                    val beanUser = result.entity.user
                                    if (beanUser.sign.isNullOrEmpty().not()) {
                                        SpUtils.putUserSign(beanUser.sign)
                                    }
                                    beanUser.avatar = result.entity.avatar
                                    //保存数据
                                    finishLogin(beanUser)
                                } else {
                                    CommonUtils.showToast(result.message)
                                }
                            }
                        })
                } else {
                    // An invalid captcha result sends no request; the user has to tap login again.
                    CommonUtils.showToast("验证结果无效，重新弹")
                    return@show
                }
            },
            { msg: String ->
                //验证失败回调
                runOnUiThread {
                    CommonUtils.showToast("验证失败")
                }
            })
    }

    /**
     * Shows the success tip at once. The session is only saved later, in getPhonefinish, after the
     * phone request succeeds.
     */
    fun finishLogin(bean: UserBean) {
        CommonUtils.showSuccessTip("登录成功")
        getPhone(bean)
    }


    /**
     * Saves the user through LoginUtil, then broadcasts an intent with action "login" through
     * NewAPiUtils, so other screens can react to the login.
     */
    private fun recordLoginInfo(bean: UserBean) {
        LoginUtil.saveUserInfo(bean)
        //发送登录广播
        val intent = Intent()
        intent.setAction("login")
        NewAPiUtils.sendBroadcastHandler(baseContext, intent)
    }

    /**
     * Posts the device IP, brand, model, screen size, user id and app version. The empty onSuccess
     * means the response is ignored.
     */
    private fun addLoginRecord() {
        getSimplePostRequest(Address.ADD_LOGIN_RECORD, "websiteLogin.ip", PhoneUtils.GetHostIp(), "websiteLogin.brand", PhoneUtils.getPhoneBrand(), "websiteLogin.modelNumber", PhoneUtils.getPhoneModel(), "websiteLogin.size", PhoneUtils.getPhoneScreenSize(), "websiteLogin.userId", SpUtils.getUserId().toString() + "", "websiteLogin.type", "Android_" + CommonUtils.versionName
        ).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {

            }
        })
    }

    //获取手机号信息
    private fun getPhone(userInfo: UserBean) {
        // Stores the new token before anything else. The sign and App-Version headers are added
        // only when SpUtils holds a non-empty sign. The bearer token from this login is added to
        // OkGo's common headers for later requests.
        SpUtils.putHeaderToken(userInfo.token)
        val headers = HttpHeaders()
        if (SpUtils.getUserSign() != "") {
            headers.put("App-Version", SpUtils.getAppVersionName(baseContext))
            headers.put("sign", SpUtils.getUserSign())
        }
        headers.put("Authorization", "Bearer " + userInfo.token)
        OkGo.getInstance().addCommonHeaders(headers)
        getSimplePostRequest(Address.URL_USER_PHONE, "userId", userInfo.id).execute(object : SimpleJsonCallback<PublicBean<UserInfoPhone?>, PhoneLoginActivity?>(this, "正在登录"
        ) {
            override fun onResult(result: PublicBean<UserInfoPhone?>) {
                if (result.success) {
                    // The !! throws a NullPointerException if the server reports success but sends
                    // no entity.
                    getPhonefinish(result.entity!!, userInfo)
                } else {
                    CommonUtils.showToast(result.message)
                }
            }
        })
    }

    //获取手机号后完成登录
    private fun getPhonefinish(user: UserInfoPhone, userInfo: UserBean) {
        // After the phone request succeeds: save and broadcast the user, send the login record,
        // then decode otherInfo from Base64 and store it as the user's phone. endLoading then
        // closes the loading state.
        recordLoginInfo(userInfo)
        addLoginRecord()
        SpUtils.putUserPhone(String(Base64.decode(user.otherInfo, Base64.DEFAULT)))
        endLoading()
        var home = false
        // Walks the activity stack. A HomeActivity is kept. Course, course package and class
        // package detail screens are first reopened with their same id, and every activity that is
        // not HomeActivity is finished.
        for (i in ActivityStack.getInstance().stack.indices) {
            val activity = ActivityStack.getInstance().stack[i]
            if (activity is HomeActivity) {
                home = true
            } else {
                if (activity is CourseDetailsActivity) {
                    CourseDetailsActivity.Companion.startAction(this, activity.courseId)
                }
                if (activity is CoursePackageDetailsActivity) {
                    CoursePackageDetailsActivity.Companion.startAction(this, activity.courseId)
                }
                if (activity is ClassPackageDetailsActivity) {
                    ClassPackageDetailsActivity.Companion.startAction(this, activity.classPackageId)
                }
                activity.finish()
            }
        }
        // Opens a HomeActivity only if none was found on the stack.
        if (!home) startActivity(Intent(this, HomeActivity::class.java))
    }

    companion object {
        /**
         * Passes the prefill values as extras under the keys getIntentMessage reads. A null
         * context starts nothing.
         */
        fun startAction(context: Context?, preUserName: String?, prePassword: String?) {
            val intent = Intent(context, PhoneLoginActivity::class.java)
            intent.putExtra("preUserName", preUserName)
            intent.putExtra("prePassword", prePassword)
            context?.startActivity(intent)
        }

        /**
         * Opens the screen with empty fields; a null context starts nothing.
         */
        fun startAction(context: Context?) {
            val intent = Intent(context, PhoneLoginActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
