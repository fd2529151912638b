/*
 * AI packaged-correction answer page: the student answers by recording, and after submission can
 * scratch to reveal the AI teacher's answer. It caches by module id, and the play and duration
 * listeners ignore fromSubmitRecord. showQuestion restores a cached recording only if its file
 * exists, and shows the scratch view only once mRecordId is set.
 */
package com.pritanex.ui.interview_start_test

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
        fun newInstance(paperId: Int, moduleId: Int, pageIndex: Int, questionIndex: Int, packCorrectType: Int, question: SmallQuestionMainListBean) =
            withArguments(InterviewTestQuestionPlanAiFragment(), null, paperId, moduleId, pageIndex, questionIndex, packCorrectType, question)
    }

    override fun layoutId(): Int = R.layout.fragment_interview_test_question_plan_ai

    /**
     * 作答时答案按模块 id 缓存
     */
    override fun answerCacheKey(): Int = mModuleId

    override fun standardBoxIds(): Pair<Int, Int> = Pair(R.id.rb_gwy, R.id.rb_sydw)

    /**
     * fromSubmitRecord is ignored; the plan timer-loop listener is always used.
     */
    override fun aiPlayClickListener(fromSubmitRecord: Boolean): InterviewPlanAudioAiView.OnPlayClickListener =
        PlanTimerLoopPlayClickListener(this)

    override fun aiDurationListener(fromSubmitRecord: Boolean): VoiceRecorderPresenter.OnGetDuration =
        PlanTimerLoopDurationListener(this)

    override fun reRecordDialogListener(dialog: BaseTipDialog): BaseTipDialog.OnBtnClickListener =
        PlanReRecordDialogListener(dialog, this)

    override fun showQuestion(question: SmallQuestionMainListBean) {
        val path = TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)
        // Unlike the report page, the file must exist on disk.
        if (path.isNotEmpty() && File(path).exists()) {
            showRecordedAnswer(path)
        }
        // -1 means no submit record yet, so the scratch view stays hidden.
        if (mRecordId != -1) {
            showGuaGuaLeView(mRecordId, mCorrectionId)
        }
    }
}
