package com.cylavia.academy

import android.os.Bundle
import com.cylavia.framework.ui.activity.BaseHomeActivity

/**
 * 首页: hosts the home delegate in fl_container.
 */
class HomeActivity : BaseHomeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discuss_mainactivity)
    }
}
