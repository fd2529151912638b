package com.cylavia.academy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cylavia.framework.ui.activity.BaseActivity

/**
 * 登录: the entry of the login screens.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discuss_mainactivity)
    }

    companion object {
        fun startAction(context: Context?) {
            context?.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
