/*
 * Answer panel for a test question that switches among three sections: an answer-type chooser, a
 * recording panel with duration text and recorder icon, and a playback panel with seek bar, play
 * button, current time and creation timestamp. setCurrentState hides all three sections, shows one
 * for the given STATE_ constant, and records that state for currentState(). During playback the
 * host calls setAudioFinishTime with the total length, which also sets the seek bar max and stamps
 * the time, and setAudioPlayingTime with the position. mCurrentTime moves the seek bar only once
 * mDuration is nonzero. Drags are reported to OnPlaySeekListener in seconds, and reAudioRecordUi
 * returns to the chooser and clears the playback data.
 */
package com.pritanex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.pritanex.utils.NumberUtils
import com.cylavia.academy.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 *
 * 考题计划
 *
 */
class InterviewTestAnswerPlanNewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives drag start and the final position in seconds from the seek bar.
     */
    var mOnPlaySeekListener: OnPlaySeekListener? = null
    var mDuration = 0L


    init {
        initView()
    }

    /**
     * Assigned in initView; note that mAudioRecordSuccessView refers to the play button itself,
     * not the whole success panel.
     */
    lateinit var mChooseAnswerTypeView: View
    lateinit var mAudioRecordingView: View
    lateinit var mAudioRecordSuccessView: View


    /**
     * Starts as STATE_IDLE, but the views do not change until setCurrentState is called.
     */
    private var mCurrentState = STATE_IDLE

    lateinit var mReAudioRecord: View
    /**
     * mDuration is zeroed before mCurrentTime is set, so the setter's guard skips the seek-bar
     * update; the seek bar max is reset to 0 and both time labels are cleared.
     */
    fun reAudioRecordUi() {
        mDuration = 0L
        findViewById<LinearLayout>(R.id.ll_choose_answer_type).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_audio_duration).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_audio_answer_success).visibility = View.GONE
        findViewById<SeekBar>(R.id.sb_video_progress).max = 0
        mCurrentTime = 0L
        findViewById<ImageView>(R.id.tv_audio_play_btn).isSelected = false
        findViewById<TextView>(R.id.tv_voice_create_time).text = ""
        findViewById<TextView>(R.id.tv_voice_time).text = ""
    }


    var mCurrentTime = 0L
        set(value) {
            // Because setAudioFinishTime sets max to mDuration, progress ends up equal to seconds:
            // max 90, value 30, duration 90 gives 90*30/90 = 30.
            if (mDuration != 0L) {
                findViewById<TextView>(R.id.tv_voice_time).text =
                    NumberUtils.secondsToStrMin(value)
                findViewById<SeekBar>(R.id.sb_video_progress).progress =
                    (findViewById<SeekBar>(R.id.sb_video_progress).max * value / mDuration).toInt()
            }
        }

    private fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_interview_test_answer_plan_new_view, this, true)
        mAudioRecordingView = findViewById(R.id.ll_audio_duration)
        mAudioRecordSuccessView = findViewById(R.id.tv_audio_play_btn)
        mChooseAnswerTypeView = findViewById(R.id.ll_choose_answer_type)
        mReAudioRecord = findViewById(R.id.tv_choose_again)
        findViewById<SeekBar>(R.id.sb_video_progress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // fromUser判断是用户改变的滑块的值
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A zero position, for example from a reset seek bar, leaves the time label
                // unchanged.
                val position = (seekBar.progress * 1.0f / seekBar.max * mDuration).toLong()
                if (position != 0L)
                    findViewById<TextView>(R.id.tv_voice_time).text = NumberUtils.secondsToStrMin(position)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mOnPlaySeekListener?.onSeekStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // With max equal to mDuration, this is the progress value in whole seconds,
                // truncated by toLong.
                val position = (seekBar.progress * 1.0f / seekBar.max * mDuration).toLong()
                mOnPlaySeekListener?.onSeekFinish(position)
            }
        })
    }


    fun setCurrentState(state: String) {
        // Every call first hides all sections, shows the recording tip and deselects the recorder
        // icon, so each state starts from the same base; an unrecognized state leaves everything
        // hidden but is still stored.
        findViewById<LinearLayout>(R.id.ll_choose_answer_type).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_audio_duration).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_audio_answer_success).visibility = View.GONE
        setAudioRecordingTime(-1L)
        setAudioRecordingState(false)
        when (state) {
            STATE_IDLE -> {
                findViewById<LinearLayout>(R.id.ll_choose_answer_type).visibility = View.VISIBLE
            }
            STATE_AUDIO_RECORDING_READY -> {
                findViewById<LinearLayout>(R.id.ll_audio_duration).visibility = View.VISIBLE
                setAudioRecordingState(false)
            }
            STATE_AUDIO_RECORDING -> {
                findViewById<LinearLayout>(R.id.ll_audio_duration).visibility = View.VISIBLE
                setAudioRecordingState(true)
            }
            STATE_AUDIO_RECORD_SUCCESS_PLAYING -> {
                findViewById<RelativeLayout>(R.id.rl_audio_answer_success).visibility = View.VISIBLE
                // PLAYING leaves the play button unselected and READY selects it; reAudioRecordUi
                // also deselects it.
                findViewById<ImageView>(R.id.tv_audio_play_btn).isSelected = false
            }
            STATE_AUDIO_RECORD_SUCCESS_READY -> {
                findViewById<RelativeLayout>(R.id.rl_audio_answer_success).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tv_audio_play_btn).isSelected = true
            }
        }
        mCurrentState = state
    }


    fun setAudioRecordingState(isAudioRecording: Boolean) {
        findViewById<ImageView>(R.id.iv_audio_recorder_state_icon).isSelected = isAudioRecording
    }

    /**
     * A negative value shows the TIP_AUDIO_RECORDING_READY text instead of a time; setCurrentState
     * passes -1 to reset it.
     */
    fun setAudioRecordingTime(usedTime: Long) {
        findViewById<TextView>(R.id.tv_voice_duration).text =
            if (usedTime < 0) TIP_AUDIO_RECORDING_READY else NumberUtils.secondsToStrMin(usedTime)
    }

    /**
     * Null is ignored. A negative value skips the label but is still stored in mCurrentTime, whose
     * setter rewrites the label whenever mDuration is nonzero.
     */
    fun setAudioPlayingTime(usedTime: Long?) {
        if (usedTime != null)
            if (usedTime >= 0) findViewById<TextView>(R.id.tv_voice_time).text =
                NumberUtils.secondsToStrMin(usedTime)
        if (usedTime != null) {
            mCurrentTime = usedTime.toLong()
        }
    }

    fun setAudioFinishTime(totaTime: Long?) {
        if (totaTime != null) {
            // This order matters: when the same nonzero total is reported again, the position
            // jumps to the end before mDuration is reassigned. Example: duration 45 reported again
            // as 45 sets mCurrentTime to 45, which fills the seek bar.
            if (mDuration == totaTime && mDuration != 0L) {
                mCurrentTime = totaTime
            }
        }
        if (totaTime != null) {
            mDuration = totaTime
        }
        if (totaTime != null && totaTime >= 0)
            findViewById<TextView>(R.id.tv_voice_time).text = NumberUtils.secondsToStrMin(totaTime)
        // The max follows mDuration even when totaTime is null; toInt truncates very long values.
        findViewById<SeekBar>(R.id.sb_video_progress).max = mDuration.toInt()
        // The timestamp is the moment of this call, so every call refreshes it.
        val calendar = Calendar.getInstance()
        val formatter = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())
        findViewById<TextView>(R.id.tv_voice_create_time).text = formatter.format(calendar.time)
    }

    /**
     * Returns the last state passed to setCurrentState.
     */
    fun currentState(): String = mCurrentState

    interface OnPlaySeekListener {
        fun onSeekStart()
        fun onSeekFinish(newCurrentTime: Long)
    }

    companion object {
        //region 状态
        const val STATE_IDLE = "STATE_IDLE"
        const val STATE_AUDIO_RECORDING_READY = "STATE_AUDIO_RECORDING_READY"
        const val STATE_AUDIO_RECORDING = "STATE_AUDIO_RECORDING"
        const val STATE_AUDIO_RECORD_SUCCESS_PLAYING = "STATE_AUDIO_RECORD_SUCCESS_PLAYING"
        const val STATE_AUDIO_RECORD_SUCCESS_READY = "STATE_AUDIO_RECORD_SUCCESS_READY"
        //endregion

        //region 提示文本
        const val TIP_AUDIO_RECORDING_READY = "开始录音"
        const val TIP_AUDIO_RECORD_SUCCESS_PAUSE = "点击暂停"
        const val TIP_AUDIO_RECORD_SUCCESS_PLAY = "点击播放"
        //endregion
    }
}
