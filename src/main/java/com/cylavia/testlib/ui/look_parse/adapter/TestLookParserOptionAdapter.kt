/*
 * Renders the answer options of one small question on a review screen, marking each option against
 * the correct and user answer strings passed in at construction. Each bind fills the option letter
 * and its rich content, then picks one of three looks: correct (green, right icon), chosen but
 * wrong (red, error icon), or plain. Option names are found by substring search in the answer
 * strings, so an answer such as "AC" marks both A and C.
 */
package com.cylavia.testlib.ui.look_parse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText

/**
 * correctAnswer and userAnswer stay fixed for the adapter's life, so showing another question or
 * answer needs a new adapter.
 */
class TestLookParserOptionAdapter(context: Context, private val correctAnswer: String?, private val userAnswer: String?) :
    BaseRecyclerViewAdapter<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean, TestLookParserOptionAdapter.ViewHolder>(
        context
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_test_look_parser_option, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_option).text = data.smallOptionName
        TestUtils.convertExamRichText(
            holder.itemView.findViewById<RichText>(R.id.tv_option_content),
            data.smallOptionContent
        )

        // A null correctAnswer is read as an empty string, and the match ignores case, so
        // correctAnswer "ac" still marks option "A" as correct. This check runs first, so an
        // option that is both correct and chosen gets the correct look.
        if ((correctAnswer ?: "").contains(data.smallOptionName, true)) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_option)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
            // The letter is cleared so that the icon shows in its place.
            holder.itemView.findViewById<TextView>(R.id.tv_option).text = ""
            holder.itemView.findViewById<ImageView>(R.id.iv_icon)
                .setImageResource(R.mipmap.icon_right)
            holder.itemView.findViewById<RichText>(R.id.tv_option_content)
                .setTextColor(mContext.resources.getColor(R.color.GreenLite))
        } else {
            if (userAnswer != null) {
                // Reached only for options not in correctAnswer. This match is case-sensitive, so
                // userAnswer "B" marks option "B" as wrong.
                if (userAnswer.contains(data.smallOptionName)) {
                    holder.itemView.findViewById<TextView>(R.id.tv_option)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                    holder.itemView.findViewById<TextView>(R.id.tv_option).text = ""
                    holder.itemView.findViewById<ImageView>(R.id.iv_icon)
                        .setImageResource(R.mipmap.icon_error)
                    holder.itemView.findViewById<RichText>(R.id.tv_option_content)
                        .setTextColor(mContext.resources.getColor(R.color.RedLite))
                } else {
                    // The plain look is the same as in the branch for a null userAnswer. The
                    // letter, icon and colours are set back explicitly because RecyclerView reuses
                    // holders that may still carry a previous option's marking.
                    holder.itemView.findViewById<TextView>(R.id.tv_option)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                    holder.itemView.findViewById<TextView>(R.id.tv_option)
                        .setTextColor(mContext.resources.getColor(R.color.TextLite))
                    holder.itemView.findViewById<TextView>(R.id.tv_option).text = data.smallOptionName
                    holder.itemView.findViewById<ImageView>(R.id.iv_icon)
                        .setImageResource(R.color.Transparent)
                    holder.itemView.findViewById<RichText>(R.id.tv_option_content)
                        .setTextColor(mContext.resources.getColor(R.color.TextNormal))
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_option)
                    .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                holder.itemView.findViewById<TextView>(R.id.tv_option)
                    .setTextColor(mContext.resources.getColor(R.color.TextLite))
                holder.itemView.findViewById<TextView>(R.id.tv_option).text = data.smallOptionName
                holder.itemView.findViewById<ImageView>(R.id.iv_icon)
                    .setImageResource(R.color.Transparent)
                holder.itemView.findViewById<RichText>(R.id.tv_option_content)
                    .setTextColor(mContext.resources.getColor(R.color.TextNormal))
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
