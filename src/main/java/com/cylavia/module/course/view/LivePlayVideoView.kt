/*
 * Frame layout that inflates its own video layout and hosts one swappable content view in the
 * video container, with a cover image that callers can show or hide.
 */
package com.cylavia.module.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.cylavia.academy.R

class LivePlayVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    var mOnBtnClickListener: OnBtnClickListener? = null
    val mContext: Context = context

    var mContentView: View? = null
        set(value) {
            // Removing the previous view first keeps at most one content view in the container;
            // assigning null only removes it.
            if (field != null) {
                findViewById<LinearLayout>(R.id.fl_video_container).removeView(field)
            }
            value?.run {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                this@LivePlayVideoView.findViewById<LinearLayout>(R.id.fl_video_container).addView(this)
            }
            field = value
        }


    init {
        initView()
    }

    /**
     * GONE, not INVISIBLE, so a hidden cover takes no space; the image is returned either way.
     */
    fun mFlCoverImg(isShow: Boolean): ImageView {
        if (isShow) {
            findViewById<ImageView>(R.id.fl_cover_img).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.fl_cover_img).visibility = View.GONE
        }
        return findViewById(R.id.fl_cover_img)
    }

    /**
     * Attaching to this view during init means the video container exists before mContentView is
     * ever set.
     */
    private fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_live_play_video, this, true)
    }

    interface OnBtnClickListener {
        fun onCloseClick()
    }
}
