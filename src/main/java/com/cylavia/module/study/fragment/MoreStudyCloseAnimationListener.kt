/*
 * Closes the more-study panel by hiding the view with id iv_more_study_view inside contentView
 * after the animation ends.
 */
package com.cylavia.module.study.fragment

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

import com.cylavia.academy.R

/**
 * Hides the more-study panel once the animation it is attached to ends; start and repeat do
 * nothing.
 */
class MoreStudyCloseAnimationListener(private val contentView: View):Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // Looked up from contentView on each end; GONE also drops the panel from layout, unlike
        // INVISIBLE.
        contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation?) {

    }

}
