/*
 * Links a third-party login to a phone number and password. A caller starts this screen with a
 * "thirdInfo" Bundle. The next-step button checks the input and then asks the server about the
 * phone number. If the server answers "true", the Bundle moves on to CheckCodeActivity. Otherwise
 * loginAndBind posts the third-party fields with the credentials, and on success finishLogin saves
 * the user, broadcasts "login", posts a login record and reshapes the activity stack.
 */
package com.cylavia.academy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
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
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.UserBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.PhoneUtils
import com.cylavia.utils.ValidateUtil
import cpm.nzh.core.manager.ActivityStack

/**
 * Without a "thirdInfo" extra, only the phone query runs: neither of its outcomes leads anywhere.
 */
class BindPhoneActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The checks run in order and stop at the first failure, so one tap shows at most one tip;
        // for example, an empty phone and an empty password report only the missing phone.
        findViewById<TextView>(R.id.tv_next_step)!!.setOnClickListener(View.OnClickListener {
            val phone : String = findViewById<EditText>(R.id.et_username).getText().toString().trim()

            val password : String = findViewById<EditText>(R.id.et_password).getText().toString().trim()

            if (TextUtils.isEmpty(phone)) {
                CommonUtils.showErrorTip("请输入手机号")
                return@OnClickListener
            }
            if (!ValidateUtil.isMobile(phone)) {
                CommonUtils.showErrorTip("手机号错误")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                CommonUtils.showErrorTip("请输入密码")
                return@OnClickListener
            }
            // Length is counted after trimming, so "12345 " with a trailing space fails as 5
            // characters.
            if (password.length < 6) {
                CommonUtils.showErrorTip("密码长度过短")
                return@OnClickListener
            }

            // 检测用户是否已注册
            checkHasRegister(phone, password)
        })
    }

    // 先检测手机号是否已被注册
    private fun checkHasRegister(phone : String, password : String)
    {
        // The response body is compared as raw text: only the exact string "true" takes the
        // verification-code path, and any other body goes to loginAndBind.
        getSimplePostRequest(Address.QUERY_USER_HAS_REGISTER, "mobile", phone)
            .execute(object : SimpleStringCallback<BindPhoneActivity>(this) {
                override fun onResult(result : String) {
                    if (TextUtils.equals(result, "true")) {
                        val thirdInfo = intent
                            .getBundleExtra("thirdInfo")

                        if (thirdInfo != null) {
                            // The credentials are added to the same Bundle that came in, so
                            // CheckCodeActivity receives the third-party fields and the phone and
                            // password together.
                            thirdInfo.putString("phone", phone)
                            thirdInfo.putString("password", password)
                            CheckCodeActivity.startAction(this@BindPhoneActivity, thirdInfo)
                        }
                    } else {
                        loginAndBind(phone, password)
                    }
                }
            })
    }

    private fun loginAndBind(phone : String, password : String) {
        val thirdInfo = intent.getBundleExtra("thirdInfo")
        if (thirdInfo != null) {
            // Parameters are alternating key/value pairs; the third-party values come from the
            // Bundle keys mediaName, sign, nickName and avatar.
            getSimplePostRequest(Address.LOGIN_AND_BIND_THIRD_PARTY,
                "regType", "mobile", "appType", thirdInfo.getString("mediaName"),
                "appId", thirdInfo.getString("sign"),
                "cusName", thirdInfo.getString("nickName"),
                "photo", thirdInfo.getString("avatar"),
                "account", phone, "userPassword", password)
                .execute(object : SimpleJsonCallback<PublicBean<UserBean>, BindPhoneActivity>(
                    this, "正在登录", null, null) {
                    // On failure the server's message is shown and the user stays on this screen
                    // to retry.
                    override fun onResult(result : PublicBean<UserBean>) {
                        if (result.success) {
                            finishLogin(result.entity)
                        } else {
                            CommonUtils.showToast(result.message)
                        }
                    }
                })
        }
    }

    /**
     * The order is success tip, saving and broadcasting the user, a login record sent without
     * waiting, then cleanup of the activity stack.
     */
    private fun finishLogin(bean : UserBean ) {
        CommonUtils.showSuccessTip("登录成功")
        recordLoginInfo(bean)
        addLoginRecord()
        var hasHome = false
        // Every stacked activity that is not a HomeActivity is finished, and a course, course
        // package or class package detail screen among them is first reopened with its id; for
        // example, a stack of Home and CourseDetails keeps Home and replaces CourseDetails with a
        // fresh one.
        for (activity : Activity in ActivityStack.getInstance().stack) {
            if (activity is HomeActivity) {
                hasHome = true
            } else {
                if (activity is CourseDetailsActivity) {
                    CourseDetailsActivity.startAction(this, activity.courseId)
                }

                if (activity is CoursePackageDetailsActivity) {
                    CoursePackageDetailsActivity.startAction(this, activity.courseId)
                }

                if (activity is ClassPackageDetailsActivity) {
                    ClassPackageDetailsActivity.startAction(this, activity.classPackageId)
                }
                activity.finish()
            }
        }

        // Home is started only when none was found, so an existing one is kept instead of
        // duplicated.
        if (!hasHome) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    /**
     * Saves the user through LoginUtil, then broadcasts the action "login" so listeners can
     * refresh personal info.
     */
    private fun recordLoginInfo(bean: UserBean) {
        LoginUtil.saveUserInfo(bean)
        // 发送个人信息更新广播
        val individualRefresh = Intent()
        //广播名称
        individualRefresh.action = "login"
        NewAPiUtils.sendBroadcastHandler(baseContext, individualRefresh)
    }

    /**
     * Reports device IP, brand, model, screen size, user id and app version; finishLogin calls it
     * after recordLoginInfo has saved the user.
     */
    private fun addLoginRecord()
    {
        getSimplePostRequest(Address.ADD_LOGIN_RECORD,
            "websiteLogin.ip", PhoneUtils.GetHostIp(),
            "websiteLogin.brand", PhoneUtils.getPhoneBrand(),
            "websiteLogin.modelNumber", PhoneUtils.getPhoneModel(),
            "websiteLogin.size", PhoneUtils.getPhoneScreenSize(),
            "websiteLogin.userId", SpUtils.getUserId().toString(),
            "websiteLogin.type", "Android_" + CommonUtils.versionName
        )
            .execute(object : StringCallback() {
                // The response is ignored, so a failed record is never shown to the user.
                override fun onSuccess(response : Response<String>) {
                }
            })
    }

    companion object {
        /**
         * The given Bundle travels as the "thirdInfo" extra that checkHasRegister and loginAndBind
         * read back.
         */
        fun startAction(context: Context, thirdInfo: Bundle) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            intent.putExtra("thirdInfo", thirdInfo)
            context.startActivity(intent)
        }
    }
}
