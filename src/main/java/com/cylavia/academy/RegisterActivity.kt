/*
 * Collects a phone number and password for sign-up, checks them locally, then runs a chain of
 * three steps. First a POST to Address.GET_SIGN fetches a sign value. Next the captcha dialog
 * runs. Last, a POST to Address.GET_VERIFICATION_CODE sends the sign and the captcha fields. Only
 * when that last call succeeds does it open GetCodeActivity with the phone and password. The
 * agreement tick flag gates the whole chain, and the captcha dialog is built in onCreate so it
 * exists before any click reaches getVerificationCode.
 */
package com.cylavia.academy

import android.content.Intent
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
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AliyunCaptchaResponse
import com.cylavia.model.MessageBean
import com.cylavia.module.mine.activity.GetCodeActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.AliyunCaptchaDialog
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ValidateUtil
import com.cylavia.view.webview.BaseWebActivity
import cpm.nzh.core.views.dialog.BaseTipDialog

class RegisterActivity : BaseActivity() {

    /**
     * Agreement tick state; starts false, is flipped only by the check_xy listener, and is read by
     * xyIsCheck before any input is checked or sent.
     */
    private var mIsComChecked = false
    /**
     * Nullable so the safe call in getVerificationCode simply does nothing if the dialog is
     * absent.
     */
    private var dialogAliyunCaptcha: AliyunCaptchaDialog? = null
    /**
     * False means the field is masked, so the first tap on img_pass reveals the password.
     */
    private var mIsPasswordShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initView()
        dialogAliyunCaptcha = AliyunCaptchaDialog(this)
    }

    /**
     * Returns true at once when the box is ticked; otherwise it shows a one-button tip asking the
     * user to tick the agreement and returns false, so the caller stops before validating
     * anything.
     */
    private fun xyIsCheck(): Boolean {
        if (mIsComChecked) {
            return true
        }
        val baseTipDialog = BaseTipDialog(this, 1)
        baseTipDialog.show()
        baseTipDialog.setCon("请勾选并阅读协议")
        // Only go() has work, which closes the tip; cancel() is left empty.
        baseTipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                baseTipDialog.dismiss()
            }

            override fun cancel() {

            }
        })
        return false
    }


    private fun initXy() {

        // Each tap flips mIsComChecked and swaps the icon in the same branch, so the image always
        // mirrors the flag.
        findViewById<ImageView>(R.id.check_xy).setOnClickListener {
            if (mIsComChecked) {
                findViewById<ImageView>(R.id.check_xy).setImageResource(R.mipmap.sl_un_checked)
                mIsComChecked = false
            } else {
                findViewById<ImageView>(R.id.check_xy).setImageResource(R.mipmap.login_checked)
                mIsComChecked = true
            }
        }

        findViewById<TextView>(R.id.tv_xy).setOnClickListener {
            val intent = Intent(this, AgreementActivity::class.java)
            startActivity(intent)
        }

        // Opens the privacy policy page in the in-app web view, passing its title.
        findViewById<TextView>(R.id.tv_zc).setOnClickListener {
            BaseWebActivity.startAction(
                    this,
                    "https://www.academy.example/static/yszc.html",
                    "隐私政策"
            )
        }

    }

    private fun initView() {
        // Transparent status bar with dark icons; the top bar's margin is then set to the status
        // bar height so it is not drawn underneath it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(R.color.White)
                .statusBarDarkFont(true)
                .init()

        (findViewById<View>(R.id.lin_top_re).layoutParams as LinearLayout.LayoutParams).topMargin =
                ScreenSpUtils.getStatusBarHeight()

        initXy()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "用户注册"
        // Checks run in order: agreement tick, empty phone, empty password, mobile format, then a
        // password of 8 to 18 characters made only of digits or letters. The first failure shows
        // its tip and returns from the listener. Example: a 7-character password passes every
        // earlier check but is rejected here.
        findViewById<SuperTextView>(R.id.tv_next_step).setOnClickListener {
            if (xyIsCheck()) {
                // Both values are trimmed, so surrounding spaces neither count toward the length
                // nor reach the server.
                val phone = findViewById<EditText>(R.id.et_username).text.toString().trim()
                val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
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
                if (password.length < 8 ||
                        password.length > 18 ||
                        !ValidateUtil.isNumberOrLetter(password)
                ) {
                    CommonUtils.showErrorTip("密码格式错误")
                    return@setOnClickListener
                }
                getCodeData(phone, password)
            }
        }
        // Changing inputType is what masks or reveals the characters; the icon and the flag are
        // updated in the same branch.
        findViewById<ImageView>(R.id.img_pass).setOnClickListener {
            if (mIsPasswordShow) {
                findViewById<ImageView>(R.id.img_pass).setImageResource(R.mipmap.password_show)
                findViewById<EditText>(R.id.et_password).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                mIsPasswordShow = false
            } else {
                findViewById<ImageView>(R.id.img_pass).setImageResource(R.mipmap.password_hide)
                findViewById<EditText>(R.id.et_password).inputType =
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                mIsPasswordShow = true
            }
        }
    }

    /**
     * Asks Address.GET_SIGN for a sign for this phone. On success, the entity turned into a string
     * becomes signData for the captcha step; otherwise the server message is shown and the chain
     * stops.
     */
    private fun getCodeData(phone: String, password: String?) {
        val registerRequest = getSimplePostRequest(
                Address.GET_SIGN,
                "mobileType",
                "Android",
                "mobile",
                phone
        )


        registerRequest.execute(object : SimpleJsonCallback<MessageBean, RegisterActivity>(this, true, null, null, null) {
            override fun onResult(result: MessageBean) {
                if (result.success) {
                    getVerificationCode(phone, password, result.entity.toString())
                } else {
                    CommonUtils.showToast(result.message)
                }
            }

        })

    }

    /**
     * The first lambda receives the dialog's result and the second its error. The result is parsed
     * with fastjson into AliyunCaptchaResponse, and a parse failure becomes null instead of an
     * exception.
     */
    private fun getVerificationCode(phone: String, password: String?, signData: String) {
        dialogAliyunCaptcha?.show({
            val tokenInfo: AliyunCaptchaResponse? = try {
                JSON.parseObject(it.toString(), AliyunCaptchaResponse::class.java)
            } catch (e: Exception) {
                null
            }

            // A null parse or an empty captchaId counts as an invalid captcha: a toast is shown
            // and no code request is sent.
            if (tokenInfo != null && !tokenInfo.captchaId.isNullOrEmpty()) {

                // Sends the register code request with the sign from the first step and each
                // captcha field as received. The password is not sent here and only travels on to
                // GetCodeActivity.
                val registerRequest = getSimplePostRequest(
                        Address.GET_VERIFICATION_CODE,
                        "sendType",
                        "register",
                        "mobile",
                        phone,
                        "mobileType",
                        "Android",
                        "sgin",
                        signData,
                        "captchaId",
                        tokenInfo.captchaId,
                        "captchaOutput",
                        tokenInfo.captchaOutput,
                        "genTime",
                        tokenInfo.genTime,
                        "lotNumber",
                        tokenInfo.lotNumber,
                        "passToken",
                        tokenInfo.passToken
                )


                // On success, shows a sent tip and opens GetCodeActivity in register mode with the
                // phone and password; otherwise shows the server message.
                registerRequest.execute(object : SimpleJsonCallback<MessageBean, RegisterActivity>(this, true, null, null, null) {
                    override fun onResult(result: MessageBean) {
                        if (result.success) {
                            CommonUtils.showSuccessTip("验证码已发送")
                            GetCodeActivity.startAction(
                                    this@RegisterActivity,
                                    GetCodeActivity.TYPE_REGIST,
                                    phone,
                                    password
                            )
                        } else {
                            CommonUtils.showToast(result.message)
                        }
                    }
                })
            } else {
                CommonUtils.showToast("验证结果无效，重新弹")
            }

        }, {

            // The error toast is posted through runOnUiThread, so it reaches the main thread
            // whichever thread the dialog calls back from.
            runOnUiThread {
                CommonUtils.showToast(it.toString())
            }

        })
    }

}
