/*
 * Shows the options of one small question in review mode, checking each option against answer
 * strings fixed at construction. Each bind writes the option letter and its rich-text content,
 * then restyles the row. An option found in the correct answer turns green with a right icon, one
 * found only in the user's answer turns red with an error icon, and any other is reset to a
 * neutral look. The restyling runs on every bind because rows are recycled.
 */
package com.cylavia.testlib.ui.wu_xia_look_parser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.utils.TestUtils
import kotlinx.android.synthetic.main.item_wu_xia_test_look_parser_option.view.*

class WuXiaTestLookParserOptionAdapter(
    context: Context,
    private val correctAnswer: String?,
    private val userAnswer: String?,
) : BaseRecyclerViewAdapter<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean, WuXiaTestLookParserOptionAdapter.ViewHolder>(
    context
) {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_wu_xia_test_look_parser_option,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val data = getData(position)
        holder.itemView.tv_option.text = data.smallOptionName
        TestUtils.convertExamRichText(holder.itemView.tv_option_content, data.smallOptionContent)
        // This is a substring match that ignores case, so a correctAnswer of "AC" marks options
        // "A" and "c" correct, while a null answer becomes empty and marks none.
        if ((correctAnswer ?: "").contains(
                data.smallOptionName,
                true
            )
        ) {//答案存在当前选项则回答正确
            holder.itemView.fl_option.setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
            // The letter is cleared and the icon is shown instead.
            holder.itemView.tv_option.text = ""
            holder.itemView.iv_icon.setImageResource(R.mipmap.icon_right)
            holder.itemView.tv_option_content.setTextColor(mContext.resources.getColor(R.color.GreenLite))
        } else {//答案中不存在
            // A null user answer means nothing was chosen, so every option that isn't correct gets
            // the neutral style.
            if (userAnswer != null) {
                // Unlike the correct-answer check, this match is case-sensitive, so a user answer
                // of "a" does not mark option "A" as wrong.
                if (userAnswer.contains(data.smallOptionName)) {
                    holder.itemView.tv_option.setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                    holder.itemView.tv_option.text = ""
                    holder.itemView.iv_icon.setImageResource(R.mipmap.icon_error)
                    holder.itemView.tv_option_content.setTextColor(mContext.resources.getColor(R.color.RedLite))
                } else {
                    holder.itemView.tv_option.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                    holder.itemView.tv_option.setTextColor(mContext.resources.getColor(R.color.TextLite))
                    holder.itemView.tv_option.text = data.smallOptionName
                    // Setting a transparent colour as the image clears any icon left over from a
                    // recycled row.
                    holder.itemView.iv_icon.setImageResource(R.color.Transparent)
                    holder.itemView.tv_option_content.setTextColor(mContext.resources.getColor(R.color.TextNormal))
                }
            } else {
                holder.itemView.tv_option.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                holder.itemView.tv_option.setTextColor(mContext.resources.getColor(R.color.TextLite))
                holder.itemView.tv_option.text = data.smallOptionName
                holder.itemView.iv_icon.setImageResource(R.color.Transparent)
                holder.itemView.tv_option_content.setTextColor(mContext.resources.getColor(R.color.TextNormal))
            }
        }
    }
}
