/*
 * Lists small questions with only their 1-based number and the last segment of the comma-separated
 * exam-point path.
 */
package com.pritanex.ui.test_report.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.cylavia.academy.R

class SLTestReportSelfAdapter(listResult: MutableList<SmallQuestionMainListBean>)
    : BaseQuickAdapter<SmallQuestionMainListBean, BaseViewHolder>(R.layout.item_sl_self_report, listResult) {

    override fun convert(holder: BaseViewHolder, item: SmallQuestionMainListBean) {
        val pathNames = item.getSmallMainExampointPathName().split(",")   //取逗号分隔路径中的最后一段
        // The row at adapter position 0 reads "问题1" followed by the last path segment.
        holder.setText(R.id.test_report_index, "问题" + (holder.adapterPosition + 1) + " " + pathNames.last())
    }
}
