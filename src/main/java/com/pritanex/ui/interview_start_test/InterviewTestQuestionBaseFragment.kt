/*
 * Shared base for single interview-question pages that answer by audio or video recording and play
 * the answer back. initAnswerView must run first: it creates the video player presenter, binds the
 * audio views and hooks the video view's play button to it. showCachedAnswer reads the cached
 * answer type and path for answerKey() and mQuestionIndex and moves the answer view into the
 * matching state. showChooseAnswerTypeDialog stops any audio or video, calls the subclass hook
 * onChooseAnswerType, then either switches to audio-ready or pushes the video recorder page, whose
 * results go to videoRecordListener().
 */
package com.pritanex.ui.interview_start_test

import android.view.View
import com.pritanex.ui.dialog.CustomChooseInterviewAnswerTypeDialog
import com.pritanex.view.InterviewTestAnswerView
import com.pritanex.view.InterviewTestVideoView
import com.pritanex.view.test_bottom_drawer_view.VideoStateListener
import com.cylavia.academy.R
import me.yokeyword.fragmentation.SupportFragment
import java.io.File

/**
 * 面试考试单题的作答页和批改/查看报告页的共同部分：录音或录像作答，回放录音和录像
 */
abstract class InterviewTestQuestionBaseFragment : InterviewQuestionBaseFragment() {

    /**
     * Assigned only in initAnswerView, so it is null before that and every use goes through a safe
     * call. It is destroyed whenever a new answer type is chosen and again in onDestroyView.
     */
    protected var mVideoPlayerPresenter: VideoPlayerPresenter? = null

    /**
     * 选了录音或录像（在停掉录音和播放之后、进入录音或录像之前）
     */
    protected abstract fun onChooseAnswerType(type: CustomChooseInterviewAnswerTypeDialog.ChooseType)

    /**
     * 录像页回传录像结果的监听
     */
    protected abstract fun videoRecordListener(): InterviewTestVideoRecorderDelegate.VideoStateListener

    /**
     * The view is looked up on every call instead of being cached, so mContentView must already be
     * inflated.
     */
    protected fun answerView(): InterviewTestAnswerView =
        mContentView.findViewById(R.id.itv_answer_container)

    override fun setAnswerState(state: String) = answerView().setCurrentState(state)

    /**
     * One elapsed time goes to the recording display while recording and to the playing display
     * otherwise.
     */
    override fun setAnswerTime(recording: Boolean, usedTime: Long) =
        if (recording) answerView().setAudioRecordingTime(usedTime) else answerView().setAudioPlayingTime(usedTime)

    override fun mediaViews(): List<View> = listOf(answerView())

    override fun initAnswerView() {
        // The presenter is kept in a local so the click listener gets a non-null reference.
        val videoPresenter = VideoPlayerPresenter().prepare(VideoStateListener(mContentView))
        mVideoPlayerPresenter = videoPresenter
        bindAudioViews(answerView().mAudioRecordingView, answerView().mAudioRecordSuccessView)
        answerView().mVideoRecordView.mOnPlayClickListener = VideoPlayClickListener(videoPresenter)
    }

    /**
     * 回显缓存里本题的答案（[mustExist] 时文件还得在）：录音显示播放区并取时长，录像显示封面；
     * 没有答案时回到选择答题方式。返回答案的类型，没有时 null
     */
    protected fun showCachedAnswer(mustExist: Boolean, durationListener: VoiceRecorderPresenter.OnGetDuration): String? {
        val answerType = TestMediaAnswerListUtils.getAnswerType(answerKey(), mQuestionIndex)
        val answerPath = TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)
        // Any one of three cases falls back to IDLE: an empty path, an empty type, or mustExist
        // with the file gone. With mustExist false, a path that is not a local file is still
        // shown.
        if (answerPath.isEmpty() || answerType.isEmpty() || (mustExist && !File(answerPath).exists())) {
            setAnswerState(InterviewTestAnswerView.STATE_IDLE)
            return null
        }
        // Every type other than audio is treated as video.
        if (answerType == TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO) {
            setAnswerState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
            // The duration arrives later through durationListener, not as a return value.
            mVoiceRecorderPresenter?.getPlayDuration(answerPath, "", durationListener)
        } else {
            showVideoAnswer(answerPath)
        }
        return answerType
    }

    protected fun showVideoAnswer(path: String) {
        setAnswerState(InterviewTestAnswerView.STATE_VIDEO_RECORD)
        // The cover is set before the source path, so the view opens on the cover and not on
        // playback.
        answerView().mVideoRecordView.mIsCoverShow = true
        answerView().mVideoRecordView.mSourcePath = path
    }

    /**
     * 选择录音或录像；选择后先停掉正在进行的录音和播放，录像到录像页去录
     */
    protected fun showChooseAnswerTypeDialog() {
        val dialog = CustomChooseInterviewAnswerTypeDialog(requireContext())
        dialog.setOnChooseTypeListener { type ->
            mVoiceRecorderPresenter?.destroy()
            mVideoPlayerPresenter?.destroy()
            // The subclass hook runs before the view state changes and before the recorder page
            // opens.
            onChooseAnswerType(type)
            when (type) {
                CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO -> {
                    setAnswerState(InterviewTestAnswerView.STATE_AUDIO_RECORDING_READY)
                }
                CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO -> {
                    val recorder = InterviewTestVideoRecorderDelegate()
                    recorder.setVideoRecordResultListener(videoRecordListener())
                    (parentFragment as? SupportFragment)?.start(recorder)
                }
                else -> {
                }
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // The playing time restarts at zero each time playback starts.
        answerView().setAudioPlayingTime(0)
    }

    override fun pauseMedia() {
        super.pauseMedia()
        mVideoPlayerPresenter?.pause()
    }

    override fun onDestroyView() {
        // The player is released before the base class tears down the view.
        mVideoPlayerPresenter?.destroy()
        super.onDestroyView()
    }

    private inner class VideoPlayClickListener(private val presenter: VideoPlayerPresenter) : InterviewTestVideoView.OnPlayClickListener {
        override fun onPlayClick(isNowPause: Boolean): Boolean {
            // One button drives three states. IDLE starts from playPath(), PLAYING calls stopPlay,
            // and PAUSE calls startPlay with an empty path instead of playPath(). Every state
            // reports the click as handled.
            when (presenter.currentState()) {
                VideoPlayerPresenter.STATE_IDLE -> presenter.startPlay(playPath(), answerView().mVideoRecordView.mContentView)
                VideoPlayerPresenter.STATE_PLAYING -> presenter.stopPlay()
                VideoPlayerPresenter.STATE_PAUSE -> presenter.startPlay("", answerView().mVideoRecordView.mContentView)
            }
            return true
        }

        override fun onSeekFinish(newCurrentTime: Long) {
            presenter.seekToPlay(newCurrentTime)
        }

        override fun onSeekStart() {
            // Playback pauses while the user drags; onSeekFinish then seeks to the chosen time.
            presenter.pause()
        }

        override fun onSetSpeed(speed: String) {
            // The speed label is parsed with toFloat, so a non-numeric label throws
            // NumberFormatException.
            presenter.setSpeed(speed.toFloat())
        }
    }
}
