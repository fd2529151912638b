/*
 * Sets the home layout and loads NewHomeDelegate into fl_container once. It then relays two things
 * to that delegate: a cancelAccount restart, sent as a "cancel" broadcast, and every permission
 * result.
 */
package com.cylavia.academy

import android.content.Intent
import android.os.Bundle
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.framework.ui.activity.BaseHomeActivity

/**
 * 首页: hosts the home delegate (four tabs) in fl_container. Started again after the account is
 * cancelled ("cancelAccount" extra), it tells the home delegate to reset its tabs.
 */
class HomeActivity : BaseHomeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discuss_mainactivity)
        // When the activity is recreated the fragment manager already holds the delegate, so
        // loading it again would stack a second copy.
        if (findFragment(NewHomeDelegate::class.java) == null) {
            loadRootFragment(R.id.fl_container, NewHomeDelegate())
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the presence of the extra counts; any value, even an empty string, sends the
        // broadcast.
        if (intent?.getStringExtra("cancelAccount") != null) {
            NewAPiUtils.sendBroadcastHandler(this, Intent("cancel"))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results arrive at the activity, so they are passed on by hand; with no
        // delegate found, nothing happens.
        findFragment(NewHomeDelegate::class.java)?.onRequestPermissionsResultAll(requestCode, permissions, grantResults)
    }
}
