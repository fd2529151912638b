/*
 * Verifies a phone number by SMS code, then registers and binds a third-party account from values
 * in the Bundle extra "thirdInfo". initData asks for a sign and chains into the code request;
 * tapping the get-code text runs the same chain again. mIsFirstLoad decides whether replies drive
 * the base class's loading state, and mIsCountDown blocks new requests while the timer runs. A
 * successful registration saves the user, broadcasts a login action, posts a login record and
 * rearranges the activity stack.
 */
package com.cylavia.academy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.cylavia.comm.LoginUtil
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.framework.ui.activity.BaseNetActivity
import com.cylavia.model.MessageBean
import com.cylavia.model.PublicBean
import com.cylavia.model.UserBean
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.PhoneUtils

import cpm.nzh.core.manager.ActivityStack

class CheckCodeActivity : BaseNetActivity() {

    /**
     * True from a successful code send until the countdown finishes; while true, taps on the
     * get-code text do nothing.
     */
    private var mIsCountDown = false
    /**
     * While true, replies report through onNetNext and setNetComplete, and callbacks get
     * !mIsFirstLoad as their second argument; only the code request's onFinish clears it.
     */
    private var mIsFirstLoad = true

    companion object {
        /**
         * Every other method reads phone, mediaName, sign, nickName, avatar and password back out
         * of this bundle.
         */
        fun startAction(context: Context, bundle: Bundle) {
            val intent = Intent(context, CheckCodeActivity::class.java)
            intent.putExtra("thirdInfo", bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreateSuccessView(): View {
        //初始加载完成后展示的视图
        return LayoutInflater.from(this).inflate(R.layout.activity_check_code, null)
    }

    override fun onReload(view: View?) {
        //重试
        mIsFirstLoad = true
        // Resetting the flag first makes the retried chain report through the loading state again,
        // as on first launch.
        initData()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_get_verification_code).setOnClickListener {
            // Ignored during a countdown; a missing phone also does nothing here, whereas initData
            // closes the page.
            if (!mIsCountDown) {
                val bundle = intent.getBundleExtra("thirdInfo")
                val phone = bundle?.getString("phone")
                if (phone != null) {
                    getSignData(phone)
                }
            }
        }
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            // Input is trimmed, so a code of only spaces counts as empty and shows the prompt.
            val verificationCode = findViewById<EditText>(R.id.et_verification_code).text.toString().trim()
            if (verificationCode.isEmpty()) {
                CommonUtils.showErrorTip("请输入验证码")
            } else {
                registerAndBind(verificationCode)
            }
        }

        findViewById<TextView>(R.id.tv_agreement).text = Html.fromHtml("点击“完成”表示已阅读并同意<font color='#44b5fb'>《示例学苑软件注册协议》</font>")
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            startActivity(Intent(this, AgreementActivity::class.java))
        }
    }

    override fun initData() {
        val bundle = intent.getBundleExtra("thirdInfo")
        val phone = bundle?.getString("phone", "")
        // Without a phone there is nothing to verify, so a network-error tip is shown and the page
        // closes.
        if (phone.isNullOrEmpty()) {
            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
            finish()
        } else {
            getSignData(phone)
        }
    }

    /**
     * First step of the chain: the sign's entity, turned into a string, becomes the sgin parameter
     * of getVerificationCode.
     */
    private fun getSignData(mobile: String) {
        getSimplePostRequest(Address.GET_SIGN, "mobileType", "Android",
                "mobile", mobile)
                .execute(object : SimpleJsonCallback<MessageBean, CheckCodeActivity>(this, !mIsFirstLoad) {

                    override fun onResult(result: MessageBean) {
                        if (mIsFirstLoad) {
                            onNetNext(result)
                        }

                        if (result.success) {
                            getVerificationCode(mobile, result.entity.toString())
                        } else {
                            CommonUtils.showToast(result.message)
                            // If this step fails on first load, loading completes here and
                            // mIsFirstLoad stays true, so the next tap still reports to the
                            // loading state.
                            if (mIsFirstLoad) {
                                setNetComplete()
                            }
                        }
                    }
                })
    }

    /**
     * Second step; its onFinish clears mIsFirstLoad, so every later chain started by a tap skips
     * the loading-state calls.
     */
    private fun getVerificationCode(mobile: String, sign: String) {
        getSimplePostRequest(Address.GET_VERIFICATION_CODE,
                "sendType", "normal",
                "mobile", mobile,
                "mobileType", "Android",
                "sgin", sign)
                .execute(object : SimpleJsonCallback<MessageBean, CheckCodeActivity>(this, !mIsFirstLoad) {
                    override fun onResult(result: MessageBean) {
                        if (mIsFirstLoad) {
                            onNetNext(result).setNetComplete()
                        }
                        if (result.success) {
                            CommonUtils.showSuccessTip("发送成功")

                            // Set before the timer starts, so a second tap during the countdown is
                            // ignored.
                            mIsCountDown = true
                            startCountTimeThread()
                        } else {
                            CommonUtils.showToast(result.message)
                        }
                    }

                    override fun onFinish() {
                        mIsFirstLoad = false
                    }
                })
    }

    private fun startCountTimeThread() {
        val countDownTimer = object : CountDownTimer(60000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division of the remaining time: 59400 ms shows 59秒, 999 ms would show
                // 0秒.
                findViewById<TextView>(R.id.tv_get_verification_code).text = "重新获取" + millisUntilFinished / 1000 + "秒"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_get_verification_code).text = "获取验证码"
                // Only here does the get-code tap become active again.
                mIsCountDown = false
            }
        }
        countDownTimer.start()
    }

    private fun registerAndBind(verificationCode: String) {
        val bundle = intent.getBundleExtra("thirdInfo")
        // When the bundle is missing nothing is sent; the password is sent both as userPassword
        // and confirmPwd.
        if (bundle != null) {
            getSimplePostRequest(Address.REGISTER_AND_BIND_THIRD_PARTY,
                    "regType", "mobile",
                    "appType", bundle.getString("mediaName"),
                    "appId", bundle.getString("sign"),
                    "cusName", bundle.getString("nickName"),
                    "photo", bundle.getString("avatar"),
                    "mobile", bundle.getString("phone"),
                    "userPassword", bundle.getString("password"),
                    "confirmPwd", bundle.getString("password"),
                    "checkCode", verificationCode
            ).execute(object : SimpleJsonCallback<PublicBean<UserBean>, CheckCodeActivity>(this, true, "正在登录") {
                override fun onResult(result: PublicBean<UserBean>) {
                    val test = result.success
                    Log.d("123456", "111111111registerAndBind__________" + result.success + "_______________" + "test:" +test)
                    if (result.success) {
                        finishLogin(result.entity)
                    } else {
                        // On failure loading is ended and a fixed message is shown instead of the
                        // server's.
                        endLoading()
                        CommonUtils.showToast("登录失败，请检查用户名和密码")
                    }
                }
            })
        }
    }

    /**
     * The user is saved and the login broadcast sent before the login record is posted.
     */
    private fun finishLogin(bean: UserBean) {

        CommonUtils.showSuccessTip("登录成功")
        recordLoginInfo(bean)
        addLoginRecord()

        // 重新打开栈中的详情页并关闭其余页面，栈中没有首页时再打开首页
        var isHomeActivity = false
        // Every activity but HomeActivity is finished; a detail page is started again with its id
        // before the old one closes. With Home, CourseDetails and this page stacked, a new
        // CourseDetails opens, the old one and this page finish, and Home stays.
        for (activity in ActivityStack.getInstance().stack) {
            if (activity is HomeActivity) {
                isHomeActivity = true
                continue
            }

            if (activity is com.cylavia.module.course.activity.CourseDetailsActivity) {
                com.cylavia.module.course.activity.CourseDetailsActivity.startAction(this, activity.courseId)
            }

            if (activity is CoursePackageDetailsActivity) {
                CoursePackageDetailsActivity.startAction(this, activity.courseId)
            }

            if (activity is com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity) {
                com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity.startAction(this, activity.classPackageId)
            }

            activity.finish()
        }

        // HomeActivity is started only when the loop found none on the stack.
        if (!isHomeActivity) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    private fun recordLoginInfo(bean: UserBean) {

        LoginUtil.saveUserInfo(bean)

        val intent = Intent()
        intent.action = "login"
        // The broadcast carries only the "login" action and is sent with baseContext.
        NewAPiUtils.sendBroadcastHandler(baseContext, intent)
    }

    /**
     * Posts the device's IP, brand, model, screen size, user id and app version; the reply body is
     * ignored.
     */
    private fun addLoginRecord() {
        getSimplePostRequest(Address.ADD_LOGIN_RECORD,
                "websiteLogin.ip", PhoneUtils.GetHostIp(),
                "websiteLogin.brand", PhoneUtils.getPhoneBrand(),
                "websiteLogin.modelNumber", PhoneUtils.getPhoneModel(),
                "websiteLogin.size", PhoneUtils.getPhoneScreenSize(),
                "websiteLogin.userId", SpUtils.getUserId().toString(),
                "websiteLogin.type", "Android_" + CommonUtils.versionName
        ).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {

            }
        })
    }

}
