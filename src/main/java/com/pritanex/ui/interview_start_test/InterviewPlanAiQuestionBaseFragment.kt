/*
 * Extends the interview question base for the AI pages of pack correction. It binds the plan
 * answer view, and after submission it polls for the AI teacher's answer and shows it behind a
 * cover that the user taps to reveal. showGuaGuaLeView sets mRecordId and mCorrectionId; a
 * re-record after submission then switches answerKey() to the record id and calls onResubmit. A
 * second VoiceRecorderPresenter plays the AI audio and drives InterviewPlanAudioAiView through
 * AiVoiceStateListener. Subclasses supply the cache key, the two standard box ids, and the AI and
 * re-record listeners.
 */
package com.pritanex.ui.interview_start_test

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.pritanex.inter.OnInterviewListener
import com.pritanex.view.InterviewPlanAudioAiView
import com.pritanex.view.InterviewTestAnswerPlanNewView
import com.cylavia.academy.R
import cpm.nzh.core.views.dialog.BaseTipDialog

/**
 * 打包批改（AI 面试）单题页的共同部分：录音作答、重新录音，交卷后刮开查看 AI 老师的答案
 */
abstract class InterviewPlanAiQuestionBaseFragment : InterviewQuestionBaseFragment() {

    /**
     * Kept apart from the answer presenter, so AI playback and the user's recording each have
     * their own state; showAiAnswer replaces it.
     */
    var mAiVoiceRecorderPresenter: VoiceRecorderPresenter? = null

    /**
     * URL of the AI audio on show; empty until showAiAnswer runs.
     */
    var aiTeacherUrl: String = ""

    private var mOnInterviewListener: OnInterviewListener? = null

    /**
     * 交卷后得到的作答记录 id 和批改 id，-1 表示没有
     */
    protected var mRecordId: Int = -1
    protected var mCorrectionId: Int = -1

    /**
     * 交卷后重新录音：答案改存到作答记录 id 下
     */
    private var mIsResubmit = false

    /**
     * Only one loop exists at a time: showGuaGuaLeView stops the old one before creating the next.
     */
    private var mAiAnswerLoop: InterviewAiAnswerLoop? = null

    /**
     * 交卷前答案缓存用的 id
     */
    protected abstract fun answerCacheKey(): Int

    protected abstract fun standardBoxIds(): Pair<Int, Int>

    protected abstract fun aiPlayClickListener(fromSubmitRecord: Boolean): InterviewPlanAudioAiView.OnPlayClickListener

    protected abstract fun aiDurationListener(fromSubmitRecord: Boolean): VoiceRecorderPresenter.OnGetDuration

    protected abstract fun reRecordDialogListener(dialog: BaseTipDialog): BaseTipDialog.OnBtnClickListener

    fun setMOnInterviewListener(listener: OnInterviewListener?) {
        mOnInterviewListener = listener
    }

    /**
     * For example, once mRecordId is 57 and the user re-records after submission, answers go under
     * 57; before that, they go under answerCacheKey().
     */
    override fun answerKey(): Int = if (mIsResubmit) mRecordId else answerCacheKey()

    /**
     * These views are looked up on each call, so they need mContentView to be set.
     */
    protected fun answerView(): InterviewTestAnswerPlanNewView =
        mContentView.findViewById(R.id.itv_answer_plan)

    private fun aiAudioView(): InterviewPlanAudioAiView =
        mContentView.findViewById(R.id.interview_plan_audio_ai_view)

    override fun setAnswerState(state: String) = answerView().setCurrentState(state)

    /**
     * Recording time and playback time go to different clocks on the plan view.
     */
    override fun setAnswerTime(recording: Boolean, usedTime: Long) =
        if (recording) answerView().setAudioRecordingTime(usedTime) else answerView().setAudioPlayingTime(usedTime)

    /**
     * Both the answer area and the AI audio area move off screen when pages turn.
     */
    override fun mediaViews(): List<View> = listOf(answerView(), aiAudioView())

    /**
     * 答题方式和录音区
     */
    override fun initAnswerView() {
        // first and second are handed to bindStandardBoxes in that order, so they stand for
        // standard 1 and standard 2.
        val rbGwy = mContentView.findViewById<AppCompatCheckBox>(standardBoxIds().first)
        val rbSydw = mContentView.findViewById<AppCompatCheckBox>(standardBoxIds().second)
        answerView().apply {
            // Starts idle; once a standard is chosen, the view moves to recording-ready.
            setCurrentState(InterviewTestAnswerPlanNewView.STATE_IDLE)
            bindStandardBoxes(rbGwy, rbSydw, mChooseAnswerTypeView) {
                setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORDING_READY)
            }
            bindAudioViews(mAudioRecordingView, mAudioRecordSuccessView)
            // The button only opens the confirm dialog; what confirming does comes from
            // reRecordDialogListener.
            mReAudioRecord.setOnClickListener { showReRecordDialog() }
            mOnPlaySeekListener = object : InterviewTestAnswerPlanNewView.OnPlaySeekListener {
                // Dragging the seek bar pauses playback, and releasing it resumes from the chosen
                // time through seekToPlay.
                override fun onSeekStart() {
                    mVoiceRecorderPresenter?.pause()
                }

                override fun onSeekFinish(newCurrentTime: Long) {
                    mVoiceRecorderPresenter?.seekToPlay(newCurrentTime)
                }
            }
        }
    }

    /**
     * 已有录音时显示播放区并取时长
     */
    protected fun showRecordedAnswer(path: String) {
        // totalTimeListener also stores the duration in mTotalTime, so the length check before
        // submission sees the saved recording.
        answerView().setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORD_SUCCESS_READY)
        mVoiceRecorderPresenter?.getPlayDuration(path, "", totalTimeListener { answerView().setAudioFinishTime(it) })
    }

    private fun showReRecordDialog() {
        // The button actions come from the subclass through reRecordDialogListener.
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setCon("重新录音会覆盖之前的录音，是否继续？")
        dialog.setGoTxt("重新录音")
        dialog.setOnBtnClickListener(reRecordDialogListener(dialog))
    }

    /**
     * 丢掉当前录音回到选择作答；交卷后重录会让页面进入重新提交
     */
    fun reRecord() {
        // The duration goes back to 0 along with the recording, so the old length no longer
        // counts.
        mVoiceRecorderPresenter?.destroy()
        mTotalTime = 0
        answerView().reAudioRecordUi()
        // Only the first re-record after a submission switches the key and calls onResubmit.
        // mRecordId is -1 before submission, and showGuaGuaLeView clears mIsResubmit for the next
        // round.
        if (mRecordId > 0 && !mIsResubmit) {
            mIsResubmit = true
            mOnInterviewListener?.onResubmit(mRecordId)
        }
    }

    /**
     * 交卷后显示刮刮乐，轮询到 AI 老师的答案后可以刮开查看
     */
    fun showGuaGuaLeView(recordId: Int, correctionId: Int) {
        // The ids are stored even when the view is missing, so answerKey() and reRecord can use
        // them later.
        mRecordId = recordId
        mCorrectionId = correctionId
        mIsResubmit = false
        // A recordId of -1 means there is no submitted record, so no cover is shown and no polling
        // starts.
        if (recordId == -1 || !hasContentView()) {
            return
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_ai_answer).visibility = View.GONE
        val cover = mContentView.findViewById<FrameLayout>(R.id.fl_gua_gua_le)
        cover.visibility = View.VISIBLE
        // The cover cannot be opened until the loop finds the answer.
        cover.setOnClickListener(null)
        mContentView.findViewById<TextView>(R.id.tv_gua_gua_le).text = "AI老师正在作答…"
        // Stopping the old loop first keeps a late answer for an earlier submission from arming
        // this cover.
        mAiAnswerLoop?.stop()
        mAiAnswerLoop = InterviewAiAnswerLoop { url, text ->
            if (!hasContentView() || view == null) {
                // The answer can arrive after the view is gone; in that case nothing is touched.
                return@InterviewAiAnswerLoop
            }
            mContentView.findViewById<TextView>(R.id.tv_gua_gua_le).text = "刮开查看AI老师的答案"
            // Tapping the cover removes it and loads the AI answer with fromSubmitRecord false.
            cover.setOnClickListener {
                cover.visibility = View.GONE
                showAiAnswer(url, text, false)
            }
        }
        // start cancels anything this loop left pending and resets its try count.
        mAiAnswerLoop?.start(recordId, correctionId)
    }

    /**
     * AI 老师的文字答案和语音
     */
    protected fun showAiAnswer(url: String, text: String, fromSubmitRecord: Boolean) {
        // This also hides the cover, so showing a stored answer directly (fromSubmitRecord true)
        // skips the reveal.
        mContentView.findViewById<FrameLayout>(R.id.fl_gua_gua_le).visibility = View.GONE
        mContentView.findViewById<LinearLayout>(R.id.ll_ai_answer).visibility = View.VISIBLE
        mContentView.findViewById<TextView>(R.id.tv_ai_interview_text).text = text
        aiTeacherUrl = url
        // The old AI player is destroyed before a new one is prepared, so only one presenter plays
        // AI audio.
        mAiVoiceRecorderPresenter?.destroy()
        val aiPresenter = VoiceRecorderPresenter().prepare(AiVoiceStateListener(), requireContext())
        mAiVoiceRecorderPresenter = aiPresenter
        aiAudioView().mOnPlayClickListener = aiPlayClickListener(fromSubmitRecord)
        // Reads the duration from the URL and hands it to the subclass listener.
        aiPresenter.getPlayDuration(url, "", aiDurationListener(fromSubmitRecord))
    }

    override fun onAudioEnd(recorded: Boolean, totalTime: Long) {
        // super stores the duration when a recording finishes; the plan view then shows totalTime,
        // after playback as well.
        super.onAudioEnd(recorded, totalTime)
        answerView().setAudioFinishTime(totalTime)
    }

    override fun pauseMedia() {
        super.pauseMedia()
        // Turning the page pauses the AI audio as well as the answer.
        mAiVoiceRecorderPresenter?.pause()
    }

    override fun onDestroyView() {
        // Polling and AI playback stop first; super then releases the answer recorder.
        mAiAnswerLoop?.stop()
        mAiVoiceRecorderPresenter?.destroy()
        super.onDestroyView()
    }

    /**
     * Resume shows the same STATE_START as start, and time changes only move the AI view's clock.
     */
    private inner class AiVoiceStateListener : VoiceRecorderPresenter.OnAudioStateChangeListener {
        override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long, tag: String) {
            aiAudioView().mCurrentState = InterviewPlanAudioAiView.STATE_START
        }

        override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
            aiAudioView().mCurrentState = InterviewPlanAudioAiView.STATE_PAUSE
        }

        override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
            aiAudioView().mCurrentState = InterviewPlanAudioAiView.STATE_START
        }

        override fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
            aiAudioView().mCurrentState = InterviewPlanAudioAiView.STATE_FINISH
        }

        override fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long, tag: String) {
            aiAudioView().mCurrentTime = usedTime
        }
    }
}
