/*
 * Drives the first stage of opening the detail view. At the start it collapses the detail
 * container to height 0, makes it visible and sets mIsAnim. At the end it starts a 300 ms
 * animation from totalDistance to 0. VideoDetailExpandListener handles that animation's frames and
 * VideoDetailEndAnimator handles its end, and both read fragment, totalDistance and position from
 * this object.
 */
package com.cylavia.module.recommend.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import com.cylavia.academy.R
import com.cylavia.adapter.AnimAdapter

// 用于出现播放和详情界面的过渡动画

class VideoDetailShowAnimator(
    internal val fragment: AllMicroCourseFragment,
    internal val totalDistance: Int,
    internal val position: Int
) : AnimAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val valueAnimator = ValueAnimator.ofFloat(totalDistance.toFloat(), 0f)
        valueAnimator.addUpdateListener(VideoDetailExpandListener(this))
        valueAnimator.addListener(VideoDetailEndAnimator(this))
        valueAnimator.duration = 300
        valueAnimator.start()
    }

    override fun onAnimationStart(animation: Animator) {
        // Height is set to 0 before the container becomes VISIBLE, so it appears collapsed and
        // then grows during the expand stage.
        fragment.requireView().findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).layoutParams.height =
            0
        fragment.requireView().findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).requestLayout()
        fragment.requireView().findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).visibility =
            View.VISIBLE
        // 表明处于动画中
        fragment.mIsAnim = true
    }
}
