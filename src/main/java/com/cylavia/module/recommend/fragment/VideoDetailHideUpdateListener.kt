/*
 * Per-frame update for the second closing stage. As the value falls from totalDistance to 0, the
 * video view shrinks from full screen width and the x420 height back to mCurrentSize. Its top
 * margin grows to totalDistance, its left margin returns to the saved x position, and the corner
 * overlay fades in.
 */
package com.cylavia.module.recommend.fragment

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cylavia.core.R
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils

internal class VideoDetailHideUpdateListener(private val parent: VideoDetailHideAnimator) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation!!.animatedValue as Float
        val params = parent.videoView.layoutParams as ViewGroup.MarginLayoutParams
        // Each size moves by value/totalDistance. Example: saved height 200, x420 resolving to 420
        // px, totalDistance 500 and value 250 give 200 + 0.5·220 = 310.
        params.height =
            (parent.fragment.mCurrentSize[1] + value / parent.totalDistance * (CommonUtils.resources.getDimension(
                R.dimen.x420
            ) - parent.fragment.mCurrentSize[1])).toInt()
        params.width =
            (parent.fragment.mCurrentSize[0] + value / parent.totalDistance * (SpUtils.getScreenWidth() - parent.fragment.mCurrentSize[0])).toInt()
        // Example: with totalDistance 500 and value 200, topMargin is 300 and the corner overlay's
        // alpha below is 0.6.
        params.topMargin = (parent.totalDistance - value).toInt()
        params.leftMargin =
            (parent.fragment.mCurrentVideoViewPosition[0] - value / parent.totalDistance * parent.fragment.mCurrentVideoViewPosition[0]).toInt()
        parent.videoView.requestLayout()
        // radiusLayout
        val cornerRadiusLayout = parent.videoView.findViewById<FrameLayout>(com.cylavia.academy.R.id.fl_corner_radius_container)
        cornerRadiusLayout.alpha = (parent.totalDistance - value) / parent.totalDistance
    }
}
