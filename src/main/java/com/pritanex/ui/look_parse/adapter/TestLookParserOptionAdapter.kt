/*
 * Binds the option rows of an answered choice question for review. Each row shows the option
 * letter and its rich-text content at a size picked from a stored setting. The option name is then
 * compared with the correct answer and the user's answer, giving one of three styles. A correct
 * option turns green with a right icon and a hidden letter. A chosen wrong option turns red with
 * an error icon. An untouched option keeps its letter and its original background. smallMainType
 * picks which view gets the correct or wrong drawable. The ViewHolder saves fl_option's inflated
 * background so reused rows can be reset.
 */
package com.pritanex.ui.look_parse.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.PaperMainBean
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * correctAnswer and userAnswer are matched against each option name by substring, so a
 * correctAnswer of "AC" marks both options "A" and "C" as correct.
 */
class TestLookParserOptionAdapter
    (context: Context, private val correctAnswer: String?, private val userAnswer: String?, private val smallMainType: Int) :
    BaseRecyclerViewAdapter<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean, TestLookParserOptionAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_test_look_parser_option, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val smallQuestionOptionListBean = getData(position)!!
        holder.itemView.findViewById<TextView>(R.id.tv_option).text = smallQuestionOptionListBean.smallOptionName
        // Setting 0 maps to x20, 1 to x30 and anything else to x40, applied in pixels. The size is
        // set on every bind, so recycled rows follow the current setting.
        when (SpUtils.getTestSize()) {
            0 -> {
                holder.itemView.findViewById<RichText>(R.id.tv_option_content).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mContext.resources.getDimension(com.nzh.common.R.dimen.x20)
                )
            }
            1 -> {
                holder.itemView.findViewById<RichText>(R.id.tv_option_content).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mContext.resources.getDimension(com.nzh.common.R.dimen.x30)
                )
            }
            else -> {
                holder.itemView.findViewById<RichText>(R.id.tv_option_content).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mContext.resources.getDimension(com.nzh.common.R.dimen.x40)
                )
            }
        }
        TestUtils.convertExamRichText(
            holder.itemView.findViewById<RichText>(R.id.tv_option_content),
            smallQuestionOptionListBean.smallOptionContent
        )
        //正确答案
        if (correctAnswer.orEmpty().contains(smallQuestionOptionListBean.smallOptionName, true)) {
            // Types 1 and 3 share one drawable and 2 and 4 share another; any other type leaves
            // fl_option's background as it was.
            when (smallMainType) {
                1 -> {
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_option)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                }
                2, 4 -> {
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_option)
                        .setBackgroundResource(R.drawable.shape_test_nosingle_option_checked)
                }
                3 -> {
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_option)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                }
            }
            // The letter is cleared so the right icon stands in its place.
            holder.itemView.findViewById<TextView>(R.id.tv_option).text = ""
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_right)
            holder.itemView.findViewById<RichText>(R.id.tv_option_content)
                .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.GreenLite))
        } else {
            //用户错误的选项
            if (userAnswer != null && userAnswer.contains(smallQuestionOptionListBean.smallOptionName)) {
                // Types 1 and 3 paint only the letter's background, while 2 and 4 paint the whole
                // fl_option row.
                when (smallMainType) {
                    1 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_option)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)

                    }
                    2 -> {
                        holder.itemView.findViewById<FrameLayout>(R.id.fl_option)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_nosin_error)
                    }
                    3 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_option)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                    }
                    4 -> {
                        holder.itemView.findViewById<FrameLayout>(R.id.fl_option)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_nosin_error)
                    }
                }
                holder.itemView.findViewById<TextView>(R.id.tv_option).text = ""
                holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_error)
                holder.itemView.findViewById<RichText>(R.id.tv_option_content)
                    .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.RedLite))
            } else {
                //未选中项
                holder.itemView.findViewById<TextView>(R.id.tv_option)
                    .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                // Recycled rows may carry a correct or wrong style from an earlier bind.
                // Background, letter colour, letter text and icon are therefore all reset here.
                holder.itemView.findViewById<FrameLayout>(R.id.fl_option).background = holder.flOptionBackground
                holder.itemView.findViewById<TextView>(R.id.tv_option)
                    .setTextColor(mContext.resources.getColor(R.color.TextLite))
                holder.itemView.findViewById<TextView>(R.id.tv_option).text = smallQuestionOptionListBean.smallOptionName
                holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(android.R.color.transparent)
                holder.itemView.findViewById<RichText>(R.id.tv_option_content)
                    .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.TextNormal))
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Captured once when the holder is created, before any bind replaces fl_option's
         * background.
         */
        val flOptionBackground = itemView.findViewById<FrameLayout>(R.id.fl_option).background
    }
}
