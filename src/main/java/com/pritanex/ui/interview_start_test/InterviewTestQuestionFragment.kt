/*
 * Answer page for one interview question: the stem, the chosen standard and an audio or video
 * answer. showQuestion binds the standard boxes and the chooser, then restores the cached answer
 * only if its file still exists. mAnswerType tracks the current answer type for getAnswerType().
 * Audio is set as soon as it is chosen. Video is set only when the recorder page reports the start
 * through VideoRecordResultListener, which writes the cache.
 */
package com.pritanex.ui.interview_start_test

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.ui.dialog.CustomChooseInterviewAnswerTypeDialog
import com.cylavia.academy.R

/**
 * 面试考试的单题页：题干、答题方式，录音或录像作答
 */
class InterviewTestQuestionFragment : InterviewTestQuestionBaseFragment() {

    companion object {
        fun newInstance(paperId: Int, moduleId: Int, pageIndex: Int, questionIndex: Int, question: SmallQuestionMainListBean) =
            withArguments(InterviewTestQuestionFragment(), null, paperId, moduleId, pageIndex, questionIndex, null, question)
    }

    /**
     * Stays audio until a cached video or a started video recording changes it.
     */
    private var mAnswerType = CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO

    override fun layoutId(): Int = R.layout.fragment_interview_test_question

    /**
     * 作答时答案按模块 id 缓存
     */
    override fun answerKey(): Int = mModuleId

    override fun showQuestion(question: SmallQuestionMainListBean) {
        val rbGwy = mContentView.findViewById<AppCompatCheckBox>(R.id.rb_gwy)
        val rbSydw = mContentView.findViewById<AppCompatCheckBox>(R.id.rb_sydw)
        // The lambda opens the answer-type chooser.
        bindStandardBoxes(rbGwy, rbSydw, answerView().mChooseAnswerTypeView) { showChooseAnswerTypeDialog() }
        val tvChooseAgain = mContentView.findViewById<TextView>(R.id.tv_choose_again)
        // Hidden until an answer exists or audio has been chosen.
        tvChooseAgain.visibility = View.GONE
        tvChooseAgain.setOnClickListener { showChooseAnswerTypeDialog() }

        // 回显已录制且文件仍在的答案
        val answerType = showCachedAnswer(true, totalTimeListener { answerView().setAudioPlayingTime(it) }) ?: return
        tvChooseAgain.visibility = View.VISIBLE
        mAnswerType = if (answerType == TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO) {
            CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO
        } else {
            CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO
        }
        // A cached standard of 2 checks rb_sydw; any other value checks rb_gwy.
        if (TestMediaAnswerListUtils.getAnswerStandard(mModuleId, mQuestionIndex) == 2) {
            rbSydw.isChecked = true
        } else {
            rbGwy.isChecked = true
        }
    }

    override fun onChooseAnswerType(type: CustomChooseInterviewAnswerTypeDialog.ChooseType) {
        // Only audio is handled here; if video recording never starts, mAnswerType keeps its
        // previous value.
        if (type == CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO) {
            mAnswerType = type
            // The total time is reset so the new recording starts from zero.
            mTotalTime = 0
            mContentView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
        }
    }

    override fun videoRecordListener(): InterviewTestVideoRecorderDelegate.VideoStateListener = VideoRecordResultListener()

    fun getAnswerType(): CustomChooseInterviewAnswerTypeDialog.ChooseType = mAnswerType

    override fun onAudioEnd(recorded: Boolean, totalTime: Long) {
        super.onAudioEnd(recorded, totalTime)
        // Runs after the base handling and shows the total as the playing time.
        answerView().setAudioPlayingTime(totalTime)
    }

    /**
     * 录像页回传：开始时存下文件路径，结束后显示视频封面
     */
    private inner class VideoRecordResultListener : InterviewTestVideoRecorderDelegate.VideoStateListener {
        override fun videoStart(currentState: Int, targetFilePath: String) {
            // The path is cached when recording starts; its length is added in videoFinish.
            mAnswerType = CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO
            TestMediaAnswerListUtils.putMediaAnswer(mModuleId, mQuestionIndex, targetFilePath, TestMediaAnswerListUtils.ANSWER_TYPE_VIDEO)
        }

        override fun videoFinish(currentState: Int, totalTime: Long) {
            // The total time is stored as a string.
            TestMediaAnswerListUtils.putMediaAnswerLengthOfTime(mModuleId, mQuestionIndex, totalTime.toString())
            // The path is read back from the cache written in videoStart.
            showVideoAnswer(TestMediaAnswerListUtils.getAnswerPath(mModuleId, mQuestionIndex))
            mContentView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
        }

        override fun videoTimeChange(currentState: Int, usedTime: Long) {
        }
    }
}
