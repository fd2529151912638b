/*
 * Animation listener that hides the more-study panel inside the given content view when the
 * attached animation finishes, so the panel stays visible while it animates and is removed from
 * layout afterwards.
 */
package com.cylavia.module.study.fragment

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

import com.cylavia.academy.R

/**
 * Hides the more-study panel when the attached animation ends; start and repeat are no-ops.
 */
class MoreStudyMaskAnimationListener(private val contentView: View):Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // The panel is looked up again on every end, so contentView must contain
        // R.id.iv_more_study_view.
        contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
