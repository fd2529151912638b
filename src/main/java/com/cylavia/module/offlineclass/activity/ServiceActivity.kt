/*
 * Opens a customer-service chat page in the shared web screen. loadUrl picks the chat address from
 * login state and the stored phone number. The other overrides supply the WebView, a back button
 * that finishes, and the layout.
 */
package com.cylavia.module.offlineclass.activity

import android.webkit.WebView

import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils
import kotlinx.android.synthetic.main.activity_service.*

class ServiceActivity : WebActivity() {

    override fun loadUrl(): String {
        // Logged-out users and logged-in users without a stored phone get the same address. Only a
        // logged-in user with a stored phone has that phone appended, after an underscore, to the
        // ref parameter.
        return if (CommonUtils.isLogout()) {
            "https://live.easyliao.com/live/chat.do?c=YOUR_COMPANY_ID&g=YOUR_GROUP_ID&config=YOUR_CONFIG_ID&ref=Android_32"
        } else {
            // isNullOrBlank treats null, empty and whitespace-only phone values alike.
            if (SpUtils.getUserPhone().isNullOrBlank()) {
                "https://live.easyliao.com/live/chat.do?c=YOUR_COMPANY_ID&g=YOUR_GROUP_ID&config=YOUR_CONFIG_ID&ref=Android_32"
            } else {
                "https://live.easyliao.com/live/chat.do?c=YOUR_COMPANY_ID&g=YOUR_GROUP_ID&config=YOUR_CONFIG_ID&ref=Android_32_${SpUtils.getUserPhone()}"
            }
        }
    }

    override fun setWeb(): WebView {
        return wv_content
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun getView(): Int {
        return R.layout.activity_service
    }
}
