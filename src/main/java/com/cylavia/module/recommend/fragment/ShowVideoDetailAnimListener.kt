/*
 * Grows the video detail panel open once an outer animation finishes. When the outer animation
 * starts, the detail container is collapsed to zero height, shown, and mIsAnim is set. When it
 * ends, a 300 ms animator grows the container to mDetailTotalHeight, switches the title bar, and
 * then loads the detail web view and the video for position.
 */
package com.cylavia.module.recommend.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout

import com.cylavia.academy.R
import com.cylavia.adapter.AnimAdapter

/**
 * @功能:微课播放详情动画监听
 */
class ShowVideoDetailAnimListener(
    private val fragment: MyMicroCourseFragment,
    private val totalDistance: Int,
    private val position: Int
) : AnimAdapter() {
    override fun onAnimationStart(animation: Animator) {
        // The height is set to 0 and a layout is requested before the container is shown, so it
        // appears collapsed.
        fragment.view!!.findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).layoutParams.height = 0
        fragment.view!!.findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).requestLayout()
        fragment.view!!.findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).visibility = View.VISIBLE
        fragment.mIsAnim = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // The value falls from totalDistance to 0, so (totalDistance - value) / totalDistance
        // rises from 0 to 1; e.g. totalDistance 400 and value 100 give 0.75 of mDetailTotalHeight.
        val valueAnimator = ValueAnimator.ofFloat(totalDistance.toFloat(), 0F)
        valueAnimator.addUpdateListener { animation ->
            val animateValue = animation.animatedValue as Float
            fragment.view!!.findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).layoutParams.height =
                ((totalDistance - animateValue) / totalDistance * fragment.mDetailTotalHeight).toInt()
            fragment.view!!.findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).requestLayout()
        }
        valueAnimator.addListener(object : AnimAdapter() {
            override fun onAnimationStart(animation: Animator) {
                fragment.changeTitleBar(true, null)
            }

            // Detail content is initialized only after the container reaches full height and
            // mIsAnim is cleared.
            override fun onAnimationEnd(animation: Animator) {
                fragment.mIsAnim = false
                fragment.initDetailWebView(position)
                fragment.initVideoView(position)
            }
        })
        valueAnimator.duration = 300L
        valueAnimator.start()
    }
}
