/*
 * Lists small questions, one row each. A row shows the 1-based question number, the last segment
 * of the comma-separated exam-point path, and a line with full marks and the earned score. The
 * full-mark field is chosen by the answer record type given at construction.
 */
package com.pritanex.ui.test_report.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.cylavia.academy.R

class SLTestReportAIAdapter(
    listResult: MutableList<SmallQuestionMainListBean>,
    answerRecordType: Int
) : BaseQuickAdapter<SmallQuestionMainListBean, BaseViewHolder>(R.layout.item_sl_report, listResult) {
    /**
     * Fixed at construction; it only selects which full-mark field is shown.
     */
    var mAnswerRecordType: Int

    init {
        mAnswerRecordType = answerRecordType
    }

    override fun convert(holder: BaseViewHolder, item: SmallQuestionMainListBean) {
        // A question with no user answer shows an earned score of 0.0.
        val totalScore =
            if (item.examV2UserAnswer == null) 0f else item.examV2UserAnswer.userAnswerScore
        // A path with no comma splits into a one-element list, so last() returns the whole string.
        val pathNames = item.getSmallMainExampointPathName().split(",")
        holder.setText(R.id.tv_question, "问题" + (holder.adapterPosition + 1) + " " + pathNames.last())
        // Record types 14 and 15 take full marks from questionScore, and every other type from
        // smallMainScore.
        if (mAnswerRecordType == 14 || mAnswerRecordType == 15) {
            holder.setText(
                R.id.tv_qe_score,
                "满分" + item.questionScore.toString() + " ，得分" + totalScore
            )
        } else {
            holder.setText(
                R.id.tv_qe_score,
                "满分" + item.smallMainScore.toString() + " ，得分" + totalScore
            )
        }
    }
}
