/*
 * First stage of closing the player. While it runs, mIsAnim is true. When it ends, the detail
 * container is hidden, its height is restored and a second 300 ms animation from totalDistance to
 * 0 starts. That second animation's frames are handled by VideoDetailHideUpdateListener and its
 * end by VideoDetailHideEndAnimator, and both read this object's fields.
 */
package com.cylavia.module.recommend.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cylavia.academy.R
import com.cylavia.adapter.AnimAdapter
import com.cylavia.adapter.MicroCourseAdapter
import com.cylavia.model.MicroClassroomListBean

/**
 * 退出播放器，还原播放器为video_item的布局的动画
 */
class VideoDetailHideAnimator(
    internal val fragment: AllMicroCourseFragment,
    internal val totalDistance: Int,
    internal val videoView: ViewGroup,
    internal val itemHolder: MicroCourseAdapter.ViewHolder,
    internal val data: MicroClassroomListBean
) :
    AnimAdapter() {

    override fun onAnimationStart(animation: Animator) {
        // 表明处于动画中
        fragment.mIsAnim = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // The container is made INVISIBLE before its height goes back to mDetailTotalHeight, so
        // the reset is not seen and the container is ready for the next show.
        fragment.requireView().findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).visibility = View.INVISIBLE
        fragment.requireView().findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).layoutParams.height =
            fragment.mDetailTotalHeight
        fragment.requireView().findViewById<FrameLayout>(R.id.fl_micro_video_detail_container).requestLayout()
        val valueAnimator = ValueAnimator.ofFloat(totalDistance.toFloat(), 0f)
        valueAnimator.addUpdateListener(VideoDetailHideUpdateListener(this))
        valueAnimator.addListener(VideoDetailHideEndAnimator(this))
        valueAnimator.duration = 300
        valueAnimator.start()
    }
}
