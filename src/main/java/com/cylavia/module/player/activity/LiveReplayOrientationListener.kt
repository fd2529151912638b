/*
 * Snaps raw sensor angles to a quarter turn and stores the result in the activity's mOrientation.
 * When that turn changes, it sets the requested orientation from the doc view's lock state.
 */
package com.cylavia.module.player.activity

import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.os.Build
import android.view.OrientationEventListener
import com.example.screenpixellibrary.ScreenPixelTool
import com.cylavia.academy.R
import com.cylavia.module.course.view.LivePlayDocView

class LiveReplayOrientationListener(private val activity: LiveReplayActivity) :
    OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
    override fun onOrientationChanged(orientation: Int) {
        val lastOrientation: Int = activity.mOrientation
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return
        }

        // 根据传感器旋转的角度来设置竖屏、横屏
        activity.mOrientation = if (orientation > 350 || orientation < 10) {
            0
        } else if (orientation >= 81 && orientation < 100) {
            90
        } else if (orientation > 170 && orientation < 190) {
            180
        } else if (orientation > 260 && orientation < 280) {
            270
        } else {
            return
        }
        // Skips the update when the new turn is sideways (90 or 270) and the screen is already
        // landscape.
        if (!(activity.mOrientation == 270 || activity.mOrientation == 90) || !ScreenPixelTool.isLandscape(
                activity
            )
        ) {
            // lastOrientation was read before the snap, so an orientation is requested only when
            // the quarter turn actually changed.
            if (lastOrientation != activity.mOrientation) {
                activity.requestedOrientation =
                    if (activity.findViewById<LivePlayDocView>(com.cylavia.academy.R.id.dv_live)
                            .isLockScreen
                    )
                        // When the screen is locked, pads and releases below JELLY_BEAN_MR2 get
                        // plain landscape and others lock the current orientation. When it is
                        // unlocked, the choice goes back to the system.
                        if (ScreenPixelTool.isPad(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    else
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }
}
