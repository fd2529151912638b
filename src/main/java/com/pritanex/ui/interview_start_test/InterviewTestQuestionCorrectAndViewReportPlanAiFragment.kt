package com.pritanex.ui.interview_start_test

import android.os.Bundle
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
        private const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_PACK_CORRECT_TYPE = "KEY_PACK_CORRECT_TYPE"
        private const val KEY_QUESTION = "KEY_QUESTION"

        fun newInstance(
            correctId: Int,
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            questionIndex: Int,
            packCorrectType: Int,
            question: SmallQuestionMainListBean
        ): InterviewTestQuestionCorrectAndViewReportPlanAiFragment {
            val fragment = InterviewTestQuestionCorrectAndViewReportPlanAiFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_CORRECT_ID, correctId)
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_QUESTION_INDEX, questionIndex)
            bundle.putInt(KEY_PACK_CORRECT_TYPE, packCorrectType)
            bundle.putSerializable(KEY_QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mCorrectId: Int = 0
    private var mPaperId: Int = 0

    override fun layoutId(): Int = R.layout.fragment_interview_test_question_correct_and_view_report_plan_ai

    /**
     * 批改模式按批改 id 缓存，查看报告按试卷 id 缓存
     */
    override fun answerCacheKey(): Int = if (mCorrectId != 0) mCorrectId else mPaperId

    override fun standardBoxIds(): Pair<Int, Int> = Pair(R.id.rb_gwy_choose, R.id.rb_sydw_choose)

    override fun aiPlayClickListener(fromSubmitRecord: Boolean): InterviewPlanAudioAiView.OnPlayClickListener =
        if (fromSubmitRecord) SubmitRecordPlayClickListener(this) else TimerLoopPlayClickListener(this)

    override fun aiDurationListener(fromSubmitRecord: Boolean): VoiceRecorderPresenter.OnGetDuration =
        if (fromSubmitRecord) SubmitRecordDurationListener(this) else TimerLoopDurationListener(this)

    override fun reRecordDialogListener(dialog: BaseTipDialog): BaseTipDialog.OnBtnClickListener =
        ReRecordDialogListener(dialog, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        val question = arguments?.getSerializable(KEY_QUESTION) as SmallQuestionMainListBean? ?: return
        initQuestionView(question)
        val record = question.studentSubmitRecord
        // 学员提交时选的答题方式
        if (record?.answerType == 0 || record?.answerType == 1) {
            mContentView.findViewById<AppCompatCheckBox>(R.id.rb_gwy_choose).isChecked = true
        } else {
            mContentView.findViewById<AppCompatCheckBox>(R.id.rb_sydw_choose).isChecked = true
        }
        val path = TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)
        if (path.isNotEmpty()) {
            showRecordedAnswer(path)
        }
        // 老师批改时只听不录
        if (mCorrectId != 0) {
            answerView().mReAudioRecord.visibility = View.GONE
        }
        if (record == null) {
            return
        }
        if (mRecordId == -1) {
            mRecordId = record.id
            mCorrectionId = record.correctionId
        }
        if (!record.aiInterviewUrl.isNullOrEmpty()) {
            showAiAnswer(record.aiInterviewUrl, record.aiInterviewText ?: "", true)
        } else {
            showGuaGuaLeView(mRecordId, mCorrectionId)
        }
    }

    fun getQuestionIndex(): Int = mQuestionIndex
}
