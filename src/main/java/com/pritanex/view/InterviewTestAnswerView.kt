/*
 * A FrameLayout that inflates its answer layout and shows at most one of four panels, chosen by a
 * string state: the answer-type chooser, the audio duration panel, the recorded-audio panel or the
 * video answer view. setCurrentState hides every panel, resets the recording time text and icon,
 * then shows the panel for the state and stores it for currentState. Time labels are updated
 * separately, and both setters format seconds through NumberUtils.secondsToStrMin.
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
import android.widget.TextView

import com.pritanex.utils.NumberUtils
import com.cylavia.academy.R

class InterviewTestAnswerView: FrameLayout {
    /**
     * Assigned once in initView during construction; setCurrentState looks the same views up by id
     * again rather than using these fields.
     */
    lateinit var mChooseAnswerTypeView: View
    lateinit var mAudioRecordingView: View
    lateinit var mAudioRecordSuccessView: View
    lateinit var mVideoRecordView: InterviewTestVideoView

    /**
     * Starts as STATE_IDLE, but the constructor sets no visibility, so the layout's own defaults
     * decide what shows until setCurrentState is called.
     */
    private var mCurrentState: String = STATE_IDLE


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other two constructors delegate here, so initView runs exactly once whichever
     * constructor the layout inflater uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_interview_test_answer_view, this, true)
        mChooseAnswerTypeView = findViewById<LinearLayout>(R.id.ll_choose_answer_type)
        mAudioRecordingView = findViewById<LinearLayout>(R.id.ll_audio_duration)
        mAudioRecordSuccessView = findViewById<RelativeLayout>(R.id.rl_audio_answer_success)
        mVideoRecordView = findViewById(R.id.itv_video_answer_success)
    }

    /**
     * 根据状态切换显示的答题区域
     */
    fun setCurrentState(state: String) {
        // Hiding all four panels first means switching from any earlier state leaves only the new
        // state's panel visible.
        findViewById<LinearLayout>(R.id.ll_choose_answer_type).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_audio_duration).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_audio_answer_success).visibility = View.GONE
        findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).visibility = View.GONE
        // Passing -1 makes the duration label show the start-recording tip. The caller must set a
        // non-negative time to show a duration, even in STATE_AUDIO_RECORDING.
        setAudioRecordingTime(-1)
        setAudioRecordingState(false)
        when(state) {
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
            STATE_AUDIO_RECORD_SUCCESS_READY -> {
                findViewById<RelativeLayout>(R.id.rl_audio_answer_success).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_audio_play_btn).text = TIP_AUDIO_RECORD_SUCCESS_PLAY
            }
            STATE_AUDIO_RECORD_SUCCESS_PLAYING -> {
                findViewById<RelativeLayout>(R.id.rl_audio_answer_success).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_audio_play_btn).text = TIP_AUDIO_RECORD_SUCCESS_PAUSE
            }
            STATE_VIDEO_RECORD -> {
                findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).visibility = View.VISIBLE
            }
        }
        // The state is stored even when it matches no branch, in which case every panel stays
        // hidden.
        mCurrentState = state
    }

    fun setAudioRecordingState(isAudioRecording: Boolean) {
        findViewById<ImageView>(R.id.iv_audio_recorder_state_icon).isSelected = isAudioRecording
    }

    /**
     * 设置当前录制时长，负数时显示开始录音提示
     */
    fun setAudioRecordingTime(usedTime: Long) {
        // For example, -1 shows TIP_AUDIO_RECORDING_READY, while 0 or any larger value is
        // formatted by secondsToStrMin.
        findViewById<TextView>(R.id.tv_voice_duration).setText(if (usedTime < 0) TIP_AUDIO_RECORDING_READY else NumberUtils.secondsToStrMin(usedTime))
    }

    /**
     * 设置当前音频播放时长
     */
    fun setAudioPlayingTime(usedTime: Long?) {
        // Null or negative input leaves the previous playing time on screen, whereas
        // setAudioRecordingTime shows a tip for negative input.
        if (usedTime == null || usedTime < 0) return
        findViewById<TextView>(R.id.tv_voice_time).setText(NumberUtils.secondsToStrMin(usedTime))
    }

    fun currentState() : String {
        return mCurrentState
    }

    companion object {
        // 初始状态，语音和视频按钮
        const val STATE_IDLE = "STATE_IDLE"
        // 展示本地录制的音频
        const val STATE_AUDIO_RECORD_SUCCESS_READY = "STATE_AUDIO_RECORD_SUCCESS_READY"
        // 播放本地录制的音频
        const val STATE_AUDIO_RECORD_SUCCESS_PLAYING = "STATE_AUDIO_RECORD_SUCCESS_PLAYING"
        // 音频录制初始状态
        const val STATE_AUDIO_RECORDING_READY = "STATE_AUDIO_RECORDING_READY"
        // 音频录制中
        const val STATE_AUDIO_RECORDING = "STATE_AUDIO_RECORDING"
        // 展示视频作答
        const val STATE_VIDEO_RECORD = "STATE_VIDEO_RECORD"

        /**
         * These are the "tap to play" and "tap to pause" labels that setCurrentState writes to
         * tv_audio_play_btn.
         */
        const val TIP_AUDIO_RECORD_SUCCESS_PLAY = "点击播放"
        const val TIP_AUDIO_RECORD_SUCCESS_PAUSE = "点击暂停"
        const val TIP_AUDIO_RECORDING_READY = "开始录音"
    }
}
