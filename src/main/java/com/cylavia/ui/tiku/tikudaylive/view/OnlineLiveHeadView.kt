/*
 * Shows a circular avatar with a ripple behind it, both children of the inflated
 * view_online_headview layout. setHeader loads the image and startRippleAnima starts the ripple;
 * RippleView stops itself on detach.
 */
package com.cylavia.ui.tiku.tikudaylive.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.view.CircleImageView2 as CircleImageView

/**
 * 在线直播 直播头像
 */
class OnlineLiveHeadView : FrameLayout {

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        initView(attrs)
    }

    constructor(mContext: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        mContext,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet) {
        // attachToRoot is true, so the layout's children become children of this view, and the
        // later findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.view_online_headview, this, true)
    }

    fun setHeader(url: String) {
        Glide.with(context).load(url).dontAnimate().placeholder(R.mipmap.user_head)
            .into(findViewById<CircleImageView>(R.id.cv_head_image))
    }

    /**
     * Passing false does nothing; it does not stop a ripple already running.
     */
    fun startRippleAnima(isAnima: Boolean) {
        if (isAnima) {
            findViewById<RippleView>(R.id.online_anima).startAnimator()
        }
    }
}
