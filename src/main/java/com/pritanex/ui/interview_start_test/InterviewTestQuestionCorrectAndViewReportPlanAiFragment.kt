/*
 * Report page for one AI packaged-correction interview question. It plays the submitted recording
 * and the AI teacher's answer, and in view-report mode it lets the student record again. It
 * supplies the base class with its cache key, checkbox ids and listeners chosen by
 * fromSubmitRecord. showQuestion checks the standard box from the submit record and shows any
 * cached recording. It then takes the record and correction ids once and shows either the AI
 * answer or the scratch view.
 */
package com.pritanex.ui.interview_start_test

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.view.InterviewPlanAudioAiView
import com.cylavia.academy.R
import cpm.nzh.core.views.dialog.BaseTipDialog

/**
 * 打包批改（AI 面试）的批改/查看报告页：播放提交的录音和 AI 老师的答案，学员可重新录音再提交
 */
class InterviewTestQuestionCorrectAndViewReportPlanAiFragment : InterviewPlanAiQuestionBaseFragment() {

    companion object {
        fun newInstance(
            correctId: Int, paperId: Int, moduleId: Int, pageIndex: Int, questionIndex: Int, packCorrectType: Int, question: SmallQuestionMainListBean
        ) = withArguments(
            InterviewTestQuestionCorrectAndViewReportPlanAiFragment(), correctId, paperId, moduleId, pageIndex, questionIndex, packCorrectType, question
        )
    }

    override fun layoutId(): Int = R.layout.fragment_interview_test_question_correct_and_view_report_plan_ai

    /**
     * 批改模式按批改 id 缓存，查看报告按试卷 id 缓存
     */
    override fun answerCacheKey(): Int = if (mCorrectId != 0) mCorrectId else mPaperId

    /**
     * The first id is checked for answerType 0 or 1, the second for anything else.
     */
    override fun standardBoxIds(): Pair<Int, Int> = Pair(R.id.rb_gwy_choose, R.id.rb_sydw_choose)

    /**
     * true selects the submit-record listener; false selects the timer-loop one.
     */
    override fun aiPlayClickListener(fromSubmitRecord: Boolean): InterviewPlanAudioAiView.OnPlayClickListener =
        if (fromSubmitRecord) SubmitRecordPlayClickListener(this) else TimerLoopPlayClickListener(this)

    override fun aiDurationListener(fromSubmitRecord: Boolean): VoiceRecorderPresenter.OnGetDuration =
        if (fromSubmitRecord) SubmitRecordDurationListener(this) else TimerLoopDurationListener(this)

    override fun reRecordDialogListener(dialog: BaseTipDialog): BaseTipDialog.OnBtnClickListener =
        ReRecordDialogListener(dialog, this)

    override fun showQuestion(question: SmallQuestionMainListBean) {
        val record = question.studentSubmitRecord
        // 学员提交时选的答题方式
        if (record?.answerType == 0 || record?.answerType == 1) {
            mContentView.findViewById<AppCompatCheckBox>(R.id.rb_gwy_choose).isChecked = true
        } else {
            mContentView.findViewById<AppCompatCheckBox>(R.id.rb_sydw_choose).isChecked = true
        }
        val path = TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)
        // The path is not checked for a file, so a cached URL is still shown.
        if (path.isNotEmpty()) {
            showRecordedAnswer(path)
        }
        // 老师批改时只听不录
        if (mCorrectId != 0) {
            // In correct mode the page only plays; it never records.
            answerView().mReAudioRecord.visibility = View.GONE
        }
        // The recording and the standard box are already shown; without a record there are no ids
        // or AI answer.
        if (record == null) {
            return
        }
        // -1 means unset. Ids come from the record only the first time, and values already set are
        // kept.
        if (mRecordId == -1) {
            mRecordId = record.id
            mCorrectionId = record.correctionId
        }
        // A non-empty AI URL is shown with its text, and a null text becomes empty; otherwise the
        // scratch view opens with the stored ids.
        if (!record.aiInterviewUrl.isNullOrEmpty()) {
            showAiAnswer(record.aiInterviewUrl, record.aiInterviewText ?: "", true)
        } else {
            showGuaGuaLeView(mRecordId, mCorrectionId)
        }
    }
}
