/*
 * Per-frame update for the expand animation. As the value falls from totalDistance to 0, it grows
 * the detail container's height from 0 up to mDetailTotalHeight.
 */
package com.cylavia.module.recommend.fragment

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.cylavia.academy.R

internal class VideoDetailExpandListener(private val parent: VideoDetailShowAnimator) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation!!.animatedValue as Float
        // Example: with totalDistance 600 and value 150, the height is (600−150)/600 = 0.75 of the
        // full height.
        parent.fragment.requireView().findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).layoutParams.height =
            ((parent.totalDistance - value) / parent.totalDistance * parent.fragment.mDetailTotalHeight).toInt()
        parent.fragment.requireView().findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).requestLayout()
    }
}
