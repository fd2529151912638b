/*
 * A compound view for answering an interview test question: it inflates a fixed layout and shows
 * one of four panels, for choosing the answer type, the audio duration, a finished audio answer or
 * a video answer. Callers drive it with string state constants through setCurrentState. That
 * method hides every panel and resets the audio duration text and the recorder icon before showing
 * the panel for the new state. Recording and playback progress are pushed in separately through
 * the time setters, with values in seconds.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.NumberUtils

class InterviewTestAnswerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /** 空闲状态 **/
        const val STATE_IDLE = "STATE_IDLE"

        /** 准备录音状态 **/
        const val STATE_AUDIO_RECORDING_READY = "STATE_AUDIO_RECORDING_READY"

        /** 正在录音状态 **/
        const val STATE_AUDIO_RECORDING = "STATE_AUDIO_RECORDING"

        /** 录音准备播放状态 **/
        const val STATE_AUDIO_RECORD_SUCCESS_READY = "STATE_AUDIO_RECORD_SUCCESS_READY"

        /** 录音成功播放状态 **/
        const val STATE_AUDIO_RECORD_SUCCESS_PLAYING = "STATE_AUDIO_RECORD_SUCCESS_PLAYING"

        /** 录像状态 **/
        const val STATE_VIDEO_RECORD = "STATE_VIDEO_RECORD"

        const val TIP_AUDIO_RECORDING_READY = "开始录音"
        const val TIP_AUDIO_RECORD_SUCCESS_PLAY = "点击播放"
        const val TIP_AUDIO_RECORD_SUCCESS_PAUSE = "点击暂停"
    }



    /**
     * Starts as idle and changes only in setCurrentState. A string that matches no branch is still
     * stored here.
     */
    private var mCurrentState = STATE_IDLE

    /**
     * Assigned once during construction to the same child views that setCurrentState looks up by
     * id.
     */
    lateinit var mChooseAnswerTypeView: View
    lateinit var mAudioRecordingView: View
    lateinit var mAudioRecordSuccessView: View
    lateinit var mVideoRecordView: InterviewTestVideoView


    init {
        // Must run before any setter, because every setter finds its child views in the inflated
        // layout.
        initView()
    }

     /**
      * Resets before showing. An unknown state leaves all four panels hidden, with the duration
      * text reset to the ready tip.
      */
     fun setCurrentState(state: String) {
        findViewById<LinearLayout>(R.id.ll_choose_answer_type).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_audio_duration).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.rl_audio_answer_success).setVisibility(View.GONE)
        findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).setVisibility(View.GONE)
        setAudioRecordingTime(-1)
        setAudioRecordingState(false)

        // For example, STATE_AUDIO_RECORDING shows the duration panel and selects the recorder
        // icon. The duration text stays at the ready tip until setAudioRecordingTime is called.
        when(state){
            STATE_IDLE ->{
                findViewById<LinearLayout>(R.id.ll_choose_answer_type).setVisibility(View.VISIBLE)
            }
            STATE_VIDEO_RECORD ->{
                findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).setVisibility(View.VISIBLE)

            }
            STATE_AUDIO_RECORDING_READY ->{
                findViewById<LinearLayout>(R.id.ll_audio_duration).setVisibility(View.VISIBLE)
                setAudioRecordingState(false)
            }
            STATE_AUDIO_RECORDING ->{
                findViewById<LinearLayout>(R.id.ll_audio_duration).setVisibility(View.VISIBLE)
                setAudioRecordingState(true)

            }
            // Both success states share one panel. Only the play button label differs between
            // them.
            STATE_AUDIO_RECORD_SUCCESS_READY -> {
                findViewById<RelativeLayout>(R.id.rl_audio_answer_success).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_audio_play_btn).text = TIP_AUDIO_RECORD_SUCCESS_PLAY
            }
            STATE_AUDIO_RECORD_SUCCESS_PLAYING -> {
                findViewById<RelativeLayout>(R.id.rl_audio_answer_success).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_audio_play_btn).text = TIP_AUDIO_RECORD_SUCCESS_PAUSE
            }
        }
        mCurrentState = state
    }

    fun setAudioRecordingState(isAudioRecording: Boolean){
        // Only toggles the icon's selected flag. How it looks depends on the layout's drawable
        // resources.
        findViewById<ImageView>(R.id.iv_audio_recorder_state_icon).setSelected(isAudioRecording)
    }

    fun setAudioRecordingTime(usedTime: Long){
        // A negative value, such as the -1 used during reset, shows the ready tip. Zero or more is
        // formatted from seconds by NumberUtils.secondsToStrMin.
        findViewById<TextView>(R.id.tv_voice_duration).text = if(usedTime < 0) TIP_AUDIO_RECORDING_READY else NumberUtils.secondsToStrMin(usedTime)
    }

    fun setAudioPlayingTime(usedTime: Long?){
        // A null or negative time is ignored, so the previous playback text stays.
        if(usedTime != null && usedTime >= 0 ){
            findViewById<TextView>(R.id.tv_voice_time).text = NumberUtils.secondsToStrMin(usedTime)
        }
    }

    fun currentState() = mCurrentState

    private fun initView() {
        // Attaches the layout into this view, so findViewById here reaches its children.
        LayoutInflater.from(context).inflate(R.layout.layout_interview_test_answer_view, this, true)
        mChooseAnswerTypeView = findViewById<LinearLayout>(R.id.ll_choose_answer_type)
        mAudioRecordingView = findViewById<LinearLayout>(R.id.ll_audio_duration)
        mAudioRecordSuccessView = findViewById<RelativeLayout>(R.id.rl_audio_answer_success)
        mVideoRecordView = findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)

    }
}
