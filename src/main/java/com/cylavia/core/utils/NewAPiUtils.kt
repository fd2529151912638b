/*
 * Groups three Android helpers: reflection that gives every TabLayout tab equal width and fixed
 * side margins, receiver registration that passes an export flag on newer API levels, and
 * broadcast sending limited to one fixed package.
 */
package com.cylavia.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import java.lang.reflect.Field
import java.util.ArrayList

object NewAPiUtils {
    /**
     * 反射来修改每个Tab的外边距
     *
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val c = tabs.javaClass
        var tabStrip: Field? = null
        try {
            // Reads TabLayout's private tab list and each tab's view field by name; any reflection
            // or cast failure is caught and only printed, leaving the remaining tabs unchanged.
            tabStrip = c.getDeclaredField("tabs")
            tabStrip.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val tabList = tabStrip[tabs] as ArrayList<TabLayout.Tab>
            for (tab in tabList) {
                val viewField = tab.javaClass.getDeclaredField("view")
                val child = viewField[tab] as View
                child.setPadding(0, 0, 0, 0)
                // Zero width with weight 1 splits the strip width equally among the tabs.
                val params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )
                params.leftMargin = leftDip
                params.rightMargin = rightDip
                child.layoutParams = params
                child.invalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * 注册广播
     * @param context
     * @param receiver
     * @param filter
     * @param isExported
     */
    fun registerReceiverTool(context: Context?, receiver: BroadcastReceiver, filter: IntentFilter, isExported:Boolean = false) {
        // A null context registers nothing; below API O the two-argument overload is used and
        // isExported is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context?.registerReceiver(receiver, filter, if (isExported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
        } else {
            context?.registerReceiver(receiver, filter)
        }
    }

    fun sendBroadcastHandler(mContext: Context?, intent: Intent) {
        // Setting the package makes the broadcast explicit, so only that application receives it.
        intent.setPackage("com.cylavia.academy")
        mContext?.sendBroadcast(intent)
    }
}
