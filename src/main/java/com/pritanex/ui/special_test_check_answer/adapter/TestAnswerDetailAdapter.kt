/*
 * Draws one answer-sheet cell per question: a background, one or two lines of answer text, and a
 * range label on the first cell of each row of five. The result of getAnswerStr(false) drives the
 * cell body. A blank result shows a placeholder, and otherwise mAccept picks the done or check
 * background. The range label comes from mQuestionIndex of the current, first and last items plus
 * itemCount, which matches the five-column grid that SpecialTestAnswerSheetAdapter sets up.
 * isWuXia only picks the inflated layout.
 */
package com.pritanex.ui.special_test_check_answer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestAnswerDetailBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class TestAnswerDetailAdapter(context: Context, private val isWuXia: Boolean) :
    BaseRecyclerViewAdapter<TestAnswerDetailBean, TestAnswerDetailAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        bean?.let {
            // A blank answer (empty or whitespace only) shows a placeholder and hides the second
            // line. Hiding it here matters because a recycled view may still show a second line
            // from an earlier answer.
            if (it.getAnswerStr(false).isBlank()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_answer_detail)
                    .setBackgroundResource(R.drawable.shape_answer_sheet_item_check)
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail1).text = "无"
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail2).visibility =
                    View.GONE
            } else {
                if (it.mAccept) {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_check)
                }
                // Long answers are split over two lines of two characters each
                if (it.getAnswerStr(false).length > 3) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail1).text =
                        it.getAnswerStr(false).substring(0, 2)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail2).text =
                        it.getAnswerStr(false).substring(2, 4)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail2).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail1).text =
                        it.getAnswerStr(false)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail2).visibility =
                        View.GONE
                }
            }

            // The first item of each row of five shows the question range of that row
            if (position % 5 == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_index).visibility =
                    View.VISIBLE
                // The last number is capped at the final item. With 12 questions indexed 0 to 11,
                // the cell at index 5 gives 6+4=10, which is below 1+12=13, so the label reads
                // "6~10". The cell at index 10 gives 15, which is at least 13, so it uses
                // getData(11) and reads "11~12".
                val lastIndex =
                    if ((it.mQuestionIndex + 1) + 4 >= (getData(0).mQuestionIndex + 1) + itemCount) {
                        getData(itemCount - 1).mQuestionIndex + 1
                    } else {
                        (it.mQuestionIndex + 1) + 4
                    }
                holder.itemView.findViewById<TextView>(R.id.tv_answer_index).text =
                    "${it.mQuestionIndex + 1}~${lastIndex}"
            } else {
                // INVISIBLE, unlike GONE, keeps the space the label takes up, so cells with and
                // without a label take the same layout area.
                holder.itemView.findViewById<TextView>(R.id.tv_answer_index).visibility =
                    View.INVISIBLE
            }

            // Uses the position captured at bind time to fetch the bean, and passes it to whatever
            // listener is set when the click happens.
            holder.itemView.setOnClickListener {
                mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(
                    getData(position)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (isWuXia) {
            ViewHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_special_test_answer_detail_wu_xia, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_special_test_answer_detail, parent, false)
            )
        }
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }
}
