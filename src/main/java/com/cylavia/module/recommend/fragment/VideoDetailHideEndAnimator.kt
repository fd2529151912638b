/*
 * Final step of closing: it moves the video view from the fragment's root layout back into the
 * list item's container at the size saved in mCurrentSize. It then zeroes the saved size and
 * position, clears mCurrentVideoView, refreshes the item's favourite state and clears mIsAnim
 * last.
 */
package com.cylavia.module.recommend.fragment

import android.animation.Animator
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cylavia.academy.R
import com.cylavia.adapter.AnimAdapter

class VideoDetailHideEndAnimator(private val parent: VideoDetailHideAnimator) :
    AnimAdapter() {

    override fun onAnimationStart(animation: Animator) {
        parent.fragment.changeTitleBar(false, null)
    }

    override fun onAnimationEnd(animation: Animator) {
        // The view must leave its current parent before addView, because a view that already has a
        // parent cannot be added to another one.
        parent.fragment.requireView().findViewById<RelativeLayout>(R.id.rl_root_view)
            .removeView(parent.videoView)
        parent.itemHolder.itemView.findViewById<FrameLayout>(R.id.fl_video_container_root)
            .addView(parent.videoView)
        val params = ViewGroup.LayoutParams(
            parent.fragment.mCurrentSize[0], parent.fragment.mCurrentSize[1]
        )
        // FrameLayout params are used because the new parent is a FrameLayout; they are built from
        // the saved size before it is zeroed below.
        val frameParams = FrameLayout.LayoutParams(params)
        parent.videoView.layoutParams = frameParams
        parent.fragment.mCurrentVideoView = null
        parent.fragment.mCurrentVideoViewPosition[0] = 0
        parent.fragment.mCurrentVideoViewPosition[1] = 0
        parent.fragment.mCurrentSize[0] = 0
        parent.fragment.mCurrentSize[1] = 0
        parent.fragment.refreshFavState(parent.itemHolder, parent.data)
        parent.fragment.mIsAnim = false
    }
}
