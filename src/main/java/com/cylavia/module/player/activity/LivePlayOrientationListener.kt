/*
 * Watches the sensor angle, snaps it to one of four orientations stored in
 * livePlayActivity.mOrientation, and then sets the activity's requested orientation. When
 * LivePlayDocView reports isLockScreen, the screen is pinned: landscape on pads or below API 18,
 * locked otherwise. Otherwise the system chooses freely.
 */
package com.cylavia.module.player.activity

import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.os.Build
import android.view.OrientationEventListener
import com.example.screenpixellibrary.ScreenPixelTool
import com.cylavia.academy.R
import com.cylavia.module.course.view.LivePlayDocView

//直播屏幕翻转监听器
class LivePlayOrientationListener(private val livePlayActivity: LivePlayActivity) :
    OrientationEventListener(livePlayActivity, SensorManager.SENSOR_DELAY_NORMAL) {
    override fun onOrientationChanged(orientation: Int) {
        // Captured before mOrientation is overwritten, so a reading that maps to the same angle
        // can be ignored below.
        val lastOrientation = livePlayActivity.mOrientation
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        //这里就是转屏关键的地方，开始控制屏幕转向
        livePlayActivity.mOrientation =
            if (orientation > 350 || orientation < 10) { //0度，相当于竖屏
                0
            } else if (orientation in 81..99) {//90度，相当于右横屏
                90
            } else if (orientation > 170 && orientation < 190) { //180度，相当于反竖屏
                180
            } else if (orientation in 261..279) { //270度，相当于左横屏
                270
            } else {
                return
            }
        // 已处于横屏时，横向角度不再重新设置方向
        if ((livePlayActivity.mOrientation == 270 || livePlayActivity.mOrientation == 90) && ScreenPixelTool.isLandscape(
                livePlayActivity
            )
        ) return
        // Reached only if no earlier return fired; mOrientation has already been updated even when
        // a landscape early return skipped the request.
        if (lastOrientation == livePlayActivity.mOrientation) return
        livePlayActivity.requestedOrientation =
            if (livePlayActivity.findViewById<LivePlayDocView>(R.id.dv_live).isLockScreen) {
                if (ScreenPixelTool.isPad(livePlayActivity) || Build.VERSION.SDK_INT < 18) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
                }
            } else {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
    }
}
