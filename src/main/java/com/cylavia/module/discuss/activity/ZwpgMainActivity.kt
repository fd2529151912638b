/*
 * Hosts the discussion screens. newInstance packs mode, id and smallId into an intent, and
 * onCreate reads them back to pick a root fragment. A slrengong extra of 2 overrides the mode, but
 * newInstance never sets it, so intents built there go by mode. Activity results are also
 * forwarded to the Umeng share SDK.
 */
package com.cylavia.module.discuss.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import com.umeng.socialize.UMShareAPI
import com.cylavia.core.R
import com.cylavia.module.discuss.fragment.DiscussDetailDelegate
import com.cylavia.module.discuss.fragment.RgpgFragment
import com.cylavia.module.discuss.fragment.RgpgFragment1

import me.yokeyword.fragmentation.SupportActivity

class ZwpgMainActivity : SupportActivity() {

    companion object {
        const val MODE_DIS_MAIN = 0
        const val MODE_DIS_DETAIL = 1
        const val KEY_DIS_DETAIL = 3

        /**
         * id defaults to 0 only when called with named arguments, because smallId after it has no
         * default.
         */
        fun newInstance(activity: Activity?, mode: Int, id: Int = 0, smallId: String) {
            val intent = Intent(activity, ZwpgMainActivity::class.java)
            intent.putExtra("mode", mode)
            intent.putExtra("id", id)
            intent.putExtra("smallId", smallId)
            activity?.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        UMShareAPI.get(this@ZwpgMainActivity).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets, per the isTablet resource, may rotate freely; other devices are held in
        // portrait.
        requestedOrientation = if (resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(com.cylavia.academy.R.layout.discuss_mainactivity)
        val mode = intent.getIntExtra("mode", MODE_DIS_MAIN)
        val id = intent.getIntExtra("id", 0)
        val slrengong = intent.getIntExtra("slrengong", 0)
        val smallIdExtra = intent.getStringExtra("smallId")
        // A missing smallId becomes an empty string, so the smallId detail fragment never receives
        // null.
        val smallId = if (smallIdExtra == null) "" else smallIdExtra
        if (slrengong == 2) {
            loadRootFragment(com.cylavia.academy.R.id.discuss_fl_root, RgpgFragment())
        } else {
            // Modes 0 and 1 ignore smallId, while mode 3 passes it along with id; any other mode
            // loads no root fragment.
            when (mode) {
                MODE_DIS_MAIN -> loadRootFragment(com.cylavia.academy.R.id.discuss_fl_root, RgpgFragment1())
                MODE_DIS_DETAIL -> loadRootFragment(com.cylavia.academy.R.id.discuss_fl_root, DiscussDetailDelegate.newInstance(id, DiscussDetailDelegate.TYPE_QUESTION, DiscussDetailDelegate.UPVIEW_ALL, false))
                KEY_DIS_DETAIL -> loadRootFragment(com.cylavia.academy.R.id.discuss_fl_root, DiscussDetailDelegate.newInstance(id, smallId, DiscussDetailDelegate.TYPE_QUESTION, DiscussDetailDelegate.UPVIEW_ALL, false))
            }
        }
    }
}
