/*
 * A FrameLayout that inflates layout_clock_task_view into itself when constructed and switches its
 * audio-result area between hidden, a ready look and a playing look. setCurrentState controls this
 * visibility and records the state string that currentState returns. setAudioPlayingTime fills the
 * duration label without regard to the state.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.pritanex.utils.NumberUtils
import com.cylavia.academy.R

import kotlinx.android.synthetic.main.layout_clock_task_view.view.*

/**
 * @property mCurrentState 当前显示状态. 语音或视频打卡时所处状态
 */
class AudioResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // These are assigned in initView from the inflated layout, so they can be used as soon as the
    // constructor returns.
    lateinit var mAudioRecordSuccessView: View
    lateinit var mImgDel: View
    lateinit var mImgGif: View


    // Holds one of the STATE_ constants, or whatever other string a caller passed to
    // setCurrentState.
    private var mCurrentState = STATE_IDLE

    companion object {

        const val STATE_IDLE = "STATE_IDLE"//空闲

        const val STATE_AUDIO_RECORDING_READY = "STATE_AUDIO_RECORDING_READY"//开始录音

        const val STATE_AUDIO_RECORDING = "STATE_AUDIO_RECORDING"//录音中

        const val STATE_VIDEO_RECORD = "STATE_VIDEO_RECORD"

        const val STATE_AUDIO_RECORD_SUCCESS_READY = "STATE_AUDIO_RECORD_SUCCESS_READY"

        const val STATE_AUDIO_RECORD_SUCCESS_PLAYING = "STATE_AUDIO_RECORD_SUCCESS_PLAYING"

        const val TIP_AUDIO_RECORD_SUCCESS_PLAY = "点击播放"

        const val TIP_AUDIO_RECORD_SUCCESS_PAUSE = "点击暂停"

        const val TIP_AUDIO_RECORDING_READY = "开始录音"

    }

    init {
        initView()
    }

    fun setCurrentState(state: String) {
        // The area is hidden first, so any state without its own branch, such as STATE_IDLE or
        // STATE_VIDEO_RECORD, leaves it hidden.
        rl_audio_success.visibility = View.GONE
        when (state) {
            STATE_AUDIO_RECORDING_READY -> {
            }
            STATE_IDLE -> {
            }

            STATE_AUDIO_RECORDING -> {
            }

            // Ready shows the static icon and the delete button and hides the animation; playing
            // shows the animation and hides both of the others.
            STATE_AUDIO_RECORD_SUCCESS_READY -> {
                rl_audio_success.visibility = View.VISIBLE
                img_gif.visibility = View.GONE
                img_audio.visibility = View.VISIBLE
                img_del.visibility = View.VISIBLE
            }

            STATE_AUDIO_RECORD_SUCCESS_PLAYING -> {
                rl_audio_success.visibility = View.VISIBLE
                img_del.visibility = View.GONE
                img_audio.visibility = View.GONE
                img_gif.visibility = View.VISIBLE
            }

            STATE_VIDEO_RECORD -> {
            }
        }
        // Unknown strings are recorded too; they skip every branch and only hide the success area.
        mCurrentState = state
    }

    fun setAudioPlayingTime(usedTime: Long?) {
        // A null or negative time leaves the previous label unchanged; otherwise NumberUtils
        // formats the seconds and two apostrophes are appended.
        if (usedTime != null && usedTime >= 0)
            tv_voice_time.text = "${NumberUtils.secondsToStrMin(usedTime)}''"
    }

    fun currentState(): String {
        return mCurrentState
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_clock_task_view, this, true)
        mAudioRecordSuccessView = rl_audio_success
        mImgDel = img_del
        mImgGif = img_gif
    }
}
