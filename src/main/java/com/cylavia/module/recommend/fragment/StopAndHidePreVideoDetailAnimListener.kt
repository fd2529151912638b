/*
 * Shrinks an expanded video back into its list item once an outer animation finishes. That
 * animation's start sets mIsAnim, and its end hides the detail container and resets it to full
 * height. A 300 ms animator then shrinks videoView from screen width and dimen x420 height at the
 * top left toward the size and left offset saved in mCurrentSize and mCurrentVideoViewPosition,
 * while its corner-radius container fades in. At the end the view is moved from rl_root_view into
 * the item's fl_video_container_root, the saved arrays are zeroed, and the favourite state is
 * refreshed. Those saved values must still hold the item's size and position when this runs,
 * because every frame reads them.
 */
package com.cylavia.module.recommend.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.cylavia.academy.R
import com.cylavia.adapter.AnimAdapter
import com.cylavia.adapter.MicroCourseAdapter
import com.cylavia.model.MicroClassroomListBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils

/**
 * @功能:关闭并隐藏上一个微课详情动画监听
 */
class StopAndHidePreVideoDetailAnimListener(
    private val fragment: MyMicroCourseFragment,
    private val totalDistance: Int,
    private val videoView: ViewGroup,
    private val itemHolder: MicroCourseAdapter.ViewHolder,
    private val data: MicroClassroomListBean
) : AnimAdapter() {
    override fun onAnimationStart(animation: Animator) {
        fragment.mIsAnim = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // The container is made invisible rather than gone and gets back mDetailTotalHeight, so it
        // keeps its full-height layout while the video shrinks.
        fragment.view!!.findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).visibility = View.INVISIBLE
        fragment.view!!.findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).layoutParams.height =
            fragment.mDetailTotalHeight
        fragment.view!!.findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).requestLayout()
        // As value v falls from totalDistance to 0, f = v / totalDistance goes from 1 to 0, and
        // each size follows saved + f * (full - saved); e.g. saved width 300, screen width 1080
        // and f 0.5 give 690.
        val valueAnimator = ValueAnimator.ofFloat(totalDistance.toFloat(), 0F)
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            val layoutParams = videoView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = (fragment.mCurrentSize[1] + animatedValue / totalDistance * (CommonUtils.resources.getDimension(
                com.cylavia.core.R.dimen.x420
            ) - fragment.mCurrentSize[1])).toInt()
            layoutParams.width = (fragment.mCurrentSize[0] + animatedValue / totalDistance * (SpUtils.getScreenWidth() - fragment.mCurrentSize[0])).toInt()
            // The top margin climbs from 0 to totalDistance, and the left margin from 0 to the
            // saved x.
            layoutParams.topMargin = (totalDistance - animatedValue).toInt()
            layoutParams.leftMargin =
                (fragment.mCurrentVideoViewPosition[0] - animatedValue / totalDistance * fragment.mCurrentVideoViewPosition[0]).toInt()
            videoView.requestLayout()
            // The alpha is 1 - f, so this container goes from transparent to opaque as the view
            // shrinks.
            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha =
                (totalDistance - animatedValue) / totalDistance
        }
        valueAnimator.addListener(object : AnimAdapter() {
            override fun onAnimationStart(animation: Animator) {
                fragment.changeTitleBar(false, null)
            }

            override fun onAnimationEnd(animation: Animator) {
                // Move the video view back from the root view into its list item
                fragment.view!!.findViewById<RelativeLayout>(R.id.rl_root_view).removeView(videoView)
                itemHolder.itemView.findViewById<FrameLayout>(R.id.fl_video_container_root)
                    .addView(videoView)
                // New FrameLayout params are built from the saved size, so the margins used during
                // the animation are dropped.
                videoView.layoutParams =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams(fragment.mCurrentSize[0], fragment.mCurrentSize[1]))
                // The saved size is cleared only after the params above have read it.
                fragment.mCurrentVideoView = null
                fragment.mCurrentVideoViewPosition[0] = 0
                fragment.mCurrentVideoViewPosition[1] = 0
                fragment.mCurrentSize[0] = 0
                fragment.mCurrentSize[1] = 0
                fragment.refreshFavState(itemHolder, data)
                // mIsAnim stays true from the outer start until this point.
                fragment.mIsAnim = false
            }
        })
        valueAnimator.duration = 300L
        valueAnimator.start()
    }
}
