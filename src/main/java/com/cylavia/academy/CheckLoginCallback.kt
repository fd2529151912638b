/*
 * Handles the login-check response, whose entity is a token. When the request succeeds and the
 * stored token is not "0", it shows a BaseTipDialog whose go button logs out, saves the new token,
 * closes the dialog and opens LoginActivity. In every other case it only saves the token, and an
 * empty token is never saved.
 */
package com.cylavia.academy

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.pritanex.utils.SpUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

class CheckLoginCallback(private val delegate: NewHomeDelegate, activity: FragmentActivity?) :
    SimpleJsonCallback<PublicBean<String>, HomeActivity>(activity as HomeActivity, false) {

    override fun onResult(result: PublicBean<String>) {
        val token = result.entity
        if (result.success) {
            if (SpUtils.getToken() != "0") {
                LGUtil.v("去踢下线")
                // delegate.context is asserted non-null here and throws if it is null.
                BaseTipDialog(delegate.context!!, 1).apply {
                    setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                        override fun go() {
                            CommonUtils.logout(delegate.context)
                            if (token.isNotEmpty())
                                SpUtils.putToken(token)
                            dismiss()
                            val intent = Intent(delegate.context, LoginActivity::class.java)
                            delegate.startActivity(intent)
                        }

                        override fun cancel() {

                        }
                    })
                    // Because the dialog cannot be cancelled and cancel() does nothing, go is the
                    // only way to leave it.
                    setCancelable(false)
                    show()
                    setCon("系统检测到您刚修改过密码，请重新登录！")
                }
            } else {
                if (token.isNotEmpty())
                    SpUtils.putToken(token)
            }
        } else {
            if (token.isNotEmpty())
                SpUtils.putToken(token)
        }
    }
}
