/*
 * Lists small questions, one row each. A row shows the 1-based question number and a score line of
 * earned points over smallMainScore.
 */
package com.pritanex.ui.test_report.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.cylavia.academy.R

class TestReportAiAdapter(listResult: MutableList<SmallQuestionMainListBean>) :
    BaseQuickAdapter<SmallQuestionMainListBean, BaseViewHolder>(R.layout.delegate_test_report_ai_item, listResult) {


    override fun convert(helper: BaseViewHolder, item: SmallQuestionMainListBean) {
        // A missing user answer counts as 0f. For example, a userAnswerScore of 3.5 makes the
        // score line start "得分：3.5分/".
        val totalScore = if (item.examV2UserAnswer == null) 0f else item.examV2UserAnswer.userAnswerScore
        helper.setText(R.id.item_test_report_index, "问题" + (helper.adapterPosition + 1))
                .setText(R.id.item_test_report_score, "得分：" + totalScore + "分/" + item.smallMainScore + "分")
    }
}
