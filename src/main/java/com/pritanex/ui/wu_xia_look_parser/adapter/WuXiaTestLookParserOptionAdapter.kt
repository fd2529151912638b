/*
 * Lists the options of one small question in an answer review, styling each option as correct, as
 * the user's wrong pick, or as neutral by comparing its name with the correctAnswer and userAnswer
 * strings passed to the constructor. Each bind picks exactly one of three styles, checked in that
 * order. The ViewHolder keeps the frame's original background so that a recycled row that showed
 * the correct style can be restored.
 */
package com.pritanex.ui.wu_xia_look_parser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.PaperMainBean
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.item_wu_xia_test_look_parser_option.view.*

class WuXiaTestLookParserOptionAdapter(context: Context?,
                                       private val correctAnswer: String?,
                                       private val userAnswer: String?) : BaseRecyclerViewAdapter<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean, WuXiaTestLookParserOptionAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_wu_xia_test_look_parser_option, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        holder.itemView.tv_option.text = bean.smallOptionName
        TestUtils.convertExamRichText(holder.itemView.tv_option_content, bean.smallOptionContent)
        // The correct check comes first and ignores case, so an option in both answers shows as
        // correct. For example, correctAnswer "AC" marks options "A" and "c". A null correctAnswer
        // is read as empty text, while the userAnswer check below is case-sensitive.
        if ((correctAnswer ?: "").contains(bean.smallOptionName, true)) {
            holder.itemView.fl_option.setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
            holder.itemView.tv_option.text = ""
            holder.itemView.iv_icon.setImageResource(R.mipmap.icon_right)
            holder.itemView.tv_option_content.setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.GreenLite))

        } else if (userAnswer != null && userAnswer.contains(bean.smallOptionName)) {
            //用户选择的答案
            holder.itemView.fl_option.background = holder.frameBackground
            holder.itemView.tv_option.setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
            holder.itemView.tv_option.text = ""
            holder.itemView.iv_icon.setImageResource(R.mipmap.icon_error)
            holder.itemView.tv_option_content.setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.RedLite))
        } else {
            // Restoring the saved frame background undoes the correct style that a recycled row
            // may still carry.
            holder.itemView.fl_option.background = holder.frameBackground
            holder.itemView.tv_option.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
            holder.itemView.tv_option.setTextColor(mContext.resources.getColor(R.color.TextLite))
            holder.itemView.tv_option.text = bean.smallOptionName
            // A transparent image clears any right or wrong icon left over from a previous bind.
            holder.itemView.iv_icon.setImageResource(android.R.color.transparent)
            holder.itemView.tv_option_content.setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.TextNormal))
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read once when the holder is created, before any bind changes the frame's background.
         */
        val frameBackground = itemView.fl_option.background
    }
}
