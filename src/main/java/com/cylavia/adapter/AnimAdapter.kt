/*
 * Implements every Animator.AnimatorListener callback as a no-op, so subclasses override only the
 * callbacks they need.
 */
package com.cylavia.adapter

import android.animation.Animator

open class AnimAdapter : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
