package com.pritanex.ui.interview_start_test

import android.os.Bundle
import android.view.View
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.view.InterviewPlanAudioAiView
import com.cylavia.academy.R
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.io.File

/**
 * 打包批改（AI 面试）的作答页：录音作答，交卷后刮开查看 AI 老师的答案
 */
class InterviewTestQuestionPlanAiFragment : InterviewPlanAiQuestionBaseFragment() {

    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_PACK_CORRECT_TYPE = "KEY_PACK_CORRECT_TYPE"
        private const val KEY_QUESTION = "KEY_QUESTION"

        fun newInstance(
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            questionIndex: Int,
            packCorrectType: Int,
            question: SmallQuestionMainListBean
        ): InterviewTestQuestionPlanAiFragment {
            val fragment = InterviewTestQuestionPlanAiFragment()
            val bundle = Bundle()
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

    private var mModuleId: Int = 0

    override fun layoutId(): Int = R.layout.fragment_interview_test_question_plan_ai

    /**
     * 作答时答案按模块 id 缓存
     */
    override fun answerCacheKey(): Int = mModuleId

    override fun standardBoxIds(): Pair<Int, Int> = Pair(R.id.rb_gwy, R.id.rb_sydw)

    override fun aiPlayClickListener(fromSubmitRecord: Boolean): InterviewPlanAudioAiView.OnPlayClickListener =
        PlanTimerLoopPlayClickListener(this)

    override fun aiDurationListener(fromSubmitRecord: Boolean): VoiceRecorderPresenter.OnGetDuration =
        PlanTimerLoopDurationListener(this)

    override fun reRecordDialogListener(dialog: BaseTipDialog): BaseTipDialog.OnBtnClickListener =
        PlanReRecordDialogListener(dialog, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        val question = arguments?.getSerializable(KEY_QUESTION) as SmallQuestionMainListBean? ?: return
        initQuestionView(question)
        val path = TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)
        if (path.isNotEmpty() && File(path).exists()) {
            showRecordedAnswer(path)
        }
        if (mRecordId != -1) {
            showGuaGuaLeView(mRecordId, mCorrectionId)
        }
    }

    fun getQuestionIndex(): Int = mQuestionIndex
}
