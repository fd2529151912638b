/*
 * At the start of the detail-expand animation it switches the title bar; at the end it clears
 * mIsAnim and loads the detail web view and video for the parent's position.
 */
package com.cylavia.module.recommend.fragment

import android.animation.Animator
import com.cylavia.adapter.AnimAdapter

class VideoDetailEndAnimator(private val parent: VideoDetailShowAnimator) : AnimAdapter() {

    override fun onAnimationStart(animation: Animator) {
        parent.fragment.changeTitleBar(true, null)
    }

    override fun onAnimationEnd(animation: Animator) {

        // 表明动画结束
        parent.fragment.mIsAnim = false
        parent.fragment.initDetailWebView(parent.position)
        parent.fragment.initVideoView(parent.position)
    }
}
