/*
 * Hosts the class-management screen as a single fragment container: it sets the orientation,
 * inflates the layout and loads MyClassManagerDelegate as the root fragment.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import com.cylavia.core.R
import com.cylavia.module.offlineclass.fragment.MyClassManagerDelegate

import me.yokeyword.fragmentation.SupportActivity

class ClassManagerActivity:SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets may rotate freely and phones are locked to portrait; this is set before the
        // content view is inflated.
        if (resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(com.cylavia.academy.R.layout.activity_class_manager)
        loadRootFragment(com.cylavia.academy.R.id.fl_container_class, MyClassManagerDelegate())
    }

    companion object {
        /**
         * Starts the screen with no extras.
         */
        fun startAction(context: Context) {
            context.startActivity(Intent(context, ClassManagerActivity::class.java))
        }
    }
}
