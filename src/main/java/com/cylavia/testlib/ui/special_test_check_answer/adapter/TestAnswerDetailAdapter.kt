/*
 * Binds a list of TestAnswerDetailBean items into answer-sheet cells for a RecyclerView, reading
 * each item through the base adapter's getData. Each bind picks a background from whether the
 * answer is blank or accepted, and fits the answer text into one or two text views. It labels the
 * first cell of every group of five with its question range and routes taps to the listener set
 * through setOnAnswerSheetItemClickListener.
 */
package com.cylavia.testlib.ui.special_test_check_answer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean

/**
 * isWuXia is fixed at construction and only chooses which item layout onCreateViewHolder inflates;
 * binding is the same for both layouts.
 */
class TestAnswerDetailAdapter(context: Context, private val isWuXia: Boolean) :
    BaseRecyclerViewAdapter<TestAnswerDetailBean, TestAnswerDetailAdapter.ViewHolder>(context) {

    /**
     * Stays null until setOnAnswerSheetItemClickListener is called, so taps before then do
     * nothing.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        data?.let {
            // A blank answer shows the placeholder "无" on one line, with the same background as an
            // answer that is not accepted.
            if (it.getAnswerStr(false).isBlank()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_check)
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail1).text = "无"
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail2).visibility = View.GONE

            } else {
                if (it.mAccept) {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_check)
                }
                // Long answers are split across two lines of two characters each
                if (it.getAnswerStr(false).length > 3) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail1).text = it.getAnswerStr(false).substring(0, 2)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail2).text = it.getAnswerStr(false).substring(2, 4)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail2).visibility = View.VISIBLE

                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail1).text = it.getAnswerStr(false)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail2).visibility = View.GONE

                }
            }
            // Every fifth item shows the question range label of its group
            if (position % 5 == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_index).visibility = View.VISIBLE
                // The range end is one-based, so a group starting at mQuestionIndex 10 would end
                // at 15. If that reaches the first item's index plus 1 plus itemCount, it is
                // clamped to the last item's one-based index. With 12 items indexed 0 to 11,
                // position 10 gives 15 ≥ 13, so the label reads "11~12".
                var endIndex = it.mQuestionIndex + 1 + 4
                if (endIndex >= getData(0).mQuestionIndex + 1 + itemCount) {
                    endIndex = getData(itemCount - 1).mQuestionIndex + 1
                }
                holder.itemView.findViewById<TextView>(R.id.tv_answer_index).text =
                    (it.mQuestionIndex + 1).toString() + "~" + endIndex
            } else {
                // INVISIBLE keeps the label's space reserved, unlike GONE.
                holder.itemView.findViewById<TextView>(R.id.tv_answer_index).visibility = View.INVISIBLE
            }

            // The listener is set again on every bind and fetches the bean through getData with
            // the position captured at bind time.
            holder.itemView.setOnClickListener {
                mOnAnswerSheetItemClickListener?.let { listener ->
                    listener.onAnswerSheetItemClick(getData(position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (isWuXia) {
            ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_special_test_answer_detail_wu_xia, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_special_test_answer_detail, parent, false))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    interface OnAnswerSheetItemClickListener {

        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)

    }

}
