/*
 * Binds one essay record per row for a load-more list, showing time, title, score out of a fixed
 * 50 and the essay body.
 */
package com.cylavia.module.discuss.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.module.discuss.model.AIPGListBean

class AIPGQuestionSubAdapter : BaseQuickAdapter<AIPGListBean, BaseViewHolder>(R.layout.item_aipg_question_sub), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, data: AIPGListBean) {
        // Carriage returns and newlines are stripped from the body so it reads as one unbroken
        // run, for example "ab\r\ncd" becomes "abcd".
        holder.setText(R.id.tv_aipg_time, data.addTime)
                .setText(R.id.tv_aipg_title, data.composTitle)
                .setText(R.id.tv_aipg_total_score," / 50")
                .setText(R.id.tv_aipg_score, data.totalScore.toString())
                .setText(R.id.tv_aipg_content, data.composContent.replace("\r", "").replace("\n", ""))
    }

}
