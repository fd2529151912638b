/*
 * Each entry button opens its own screen. WeChat and QQ go through thirdPartyLogin, which reads
 * the platform profile with UMShareAPI and passes uid, nickname and avatar to BindPhoneActivity in
 * a Bundle. The back arrow and the system back both go through onBackPressedSupport, so the
 * isSingle rule applies to either.
 */
package com.cylavia.academy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.module.mine.activity.PhoneLoginActivity
import com.cylavia.utils.CommonUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 登录: the entry of the login screens. It hands on to phone login (password or SMS code),
 * registration, and WeChat/QQ sign-in followed by binding a phone; it stays below them until a
 * finished login closes it. Opened with "isSingle" (from the guide, which finishes itself), leaving
 * it opens the home screen so the app keeps a root.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressedSupport() }
        findViewById<TextView>(R.id.tv_phone_login).setOnClickListener { PhoneLoginActivity.startAction(this, null, null) }
        findViewById<TextView>(R.id.tv_register).setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java)) }
        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener { thirdPartyLogin(SHARE_MEDIA.WEIXIN) }
        findViewById<ImageView>(R.id.iv_qq).setOnClickListener { thirdPartyLogin(SHARE_MEDIA.QQ) }
    }

    /**
     * Reads the platform profile, then BindPhoneActivity logs in or registers with it.
     */
    private fun thirdPartyLogin(media: SHARE_MEDIA) {
        UMShareAPI.get(this).getPlatformInfo(this, media, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA?) {}

            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                // Without a uid the callback returns quietly, with no toast and no bind screen.
                val uid = data?.get("uid") ?: return
                val thirdInfo = Bundle()
                // The enum name, e.g. WEIXIN or QQ, is stored under mediaName, next to the uid
                // under sign.
                thirdInfo.putString("mediaName", media.name)
                thirdInfo.putString("sign", uid)
                // name and iconurl may be absent from the map, in which case null is stored for
                // them in the Bundle.
                thirdInfo.putString("nickName", data["name"])
                thirdInfo.putString("avatar", data["iconurl"])
                BindPhoneActivity.startAction(this@LoginActivity, thirdInfo)
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                // Every error, whatever the platform, shows the same toast, while a cancel shows
                // nothing.
                CommonUtils.showToast("第三方登录暂不可用")
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {}
        })
    }

    override fun onBackPressedSupport() {
        // HomeActivity is started before finishing, so opening with isSingle never leaves the task
        // empty. Without the extra, back just closes this page.
        if (intent.getBooleanExtra("isSingle", false)) startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    companion object {
        /**
         * A null context starts nothing. Pages opened this way carry no isSingle, so back only
         * finishes them.
         */
        fun startAction(context: Context?) {
            context?.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
