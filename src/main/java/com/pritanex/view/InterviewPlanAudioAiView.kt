/*
 * A FrameLayout audio control bar: it inflates a layout with a play button, seek bar, time labels,
 * loading spinner and speed label, and passes taps and seek drags to an OnPlayClickListener. The
 * host pushes playback data in through properties. mDuration must hold a positive value before
 * mCurrentTime can move the seek bar. Setting mCurrentState drives mIsPlaying, which sets the play
 * button's selected flag. Seek positions are turned from seek-bar progress back into seconds using
 * mDuration.
 */
package com.pritanex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.pritanex.utils.NumberUtils
import com.pritanex.view.adapter.SpeedAdapter
import com.cylavia.academy.R

class InterviewPlanAudioAiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Built in initView from the play_speed_array strings; STATE_FINISH resets its current speed
     * to index 0 and refreshes it.
     */
    var speedAdapter: SpeedAdapter? = null

    private var mBeforeLoadingControlShow = false
    var mOnPlayClickListener: OnPlayClickListener? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_interview_plan_audio_ai, this, true)
        val stringArray = resources.getStringArray(R.array.play_speed_array)
        speedAdapter = SpeedAdapter(context, stringArray)
        // A tap anywhere on the content view reports the play button's selected flag; since
        // mIsPlaying stores the inverse there, true means playback is currently paused. The
        // Boolean returned by onPlayClick is ignored.
        findViewById<RelativeLayout>(R.id.content_view_id).setOnClickListener { mOnPlayClickListener?.onPlayClick(findViewById<ImageView>(R.id.iv_video_play_btn).isSelected) }
        findViewById<SeekBar>(R.id.sb_video_progress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // fromUser判断是用户改变的滑块的值
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for code-driven progress changes too, not only drags. Example: progress 30
                // of max 100 with mDuration 200 gives 30/100*200 = 60 seconds.
                val position = (seekBar.progress * 1.0f / seekBar.max * mDuration).toLong()
                findViewById<TextView>(R.id.tv_video_play_time).text = NumberUtils.secondsToStrMin(position)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Shows the spinner for the whole drag; onStopTrackingTouch hides it again.
                mIsLoadingShow = true
                mOnPlayClickListener?.onSeekStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsLoadingShow = false
                val position = (seekBar.progress * 1.0f / seekBar.max * mDuration).toLong()
                mOnPlayClickListener?.onSeekFinish(position)
            }
        })
    }

    /**
     * The setter shows or hides pb_video_loading, so the flag and the spinner stay in step.
     */
    var mIsLoadingShow = false
        set(value) {
            if (value) {
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.VISIBLE
            } else {
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
            }
            field = value
        }

    var mDuration = 0L
        set(value) {
            // Zero or negative values are ignored and the previous duration is kept; a valid
            // duration also hides the loading spinner.
            if (value > 0) {
                findViewById<TextView>(R.id.tv_video_total_time).text = NumberUtils.secondsToStrMin(value)
                field = value
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
            }
        }

    var mCurrentTime = 0L
        set(value) {
            // The guard avoids dividing by zero. Example: max 100, value 30, mDuration 120 gives
            // 100*30/120 = 25 with Long integer division.
            if (mDuration != 0L) {
                findViewById<TextView>(R.id.tv_video_play_time).text = NumberUtils.secondsToStrMin(value)
                findViewById<SeekBar>(R.id.sb_video_progress).progress =
                    (findViewById<SeekBar>(R.id.sb_video_progress).max * value / mDuration).toInt()
            }
        }
    var mIsPlaying = false
        set(value) {
            findViewById<ImageView>(R.id.iv_video_play_btn).visibility = View.VISIBLE
            // Selected means not playing, the same mapping that the content-view click reports.
            findViewById<ImageView>(R.id.iv_video_play_btn).isSelected = !value
            field = value
        }
    var mCurrentState = STATE_START//当前状态
        set(value) {
            // Only STATE_FINISH resets more than the play flag: time back to 0, speed label to
            // "1.0X" and adapter selection to index 0.
            when (value) {
                STATE_PAUSE -> mIsPlaying = false
                STATE_START -> mIsPlaying = true
                STATE_FINISH -> {//播放完毕
                    mIsPlaying = false
                    mCurrentTime = 0
                    findViewById<TextView>(R.id.speed_choose_btn).text = "1.0X"
                    speedAdapter?.setCurrentSpeed(0)
                    speedAdapter?.notifyDataSetChanged()
                }
            }
            field = value
        }

    /**
     * 播放点击回调
     *
     */
    interface OnPlayClickListener {
        /**
         * isNowPause receives the play button's selected flag.
         */
        fun onPlayClick(isNowPause: Boolean): Boolean
        fun onSeekStart()
        fun onSeekFinish(newCurrentTime: Long)
        fun onSetSpeed(speed: String)
    }

    /**
     * 视频状态
     *
     */
    companion object {
        const val STATE_START = "STATE_START"//开始
        const val STATE_PAUSE = "STATE_PAUSE"//暂停
        const val STATE_FINISH = "STATE_FINISH"//播放完毕
    }
}
