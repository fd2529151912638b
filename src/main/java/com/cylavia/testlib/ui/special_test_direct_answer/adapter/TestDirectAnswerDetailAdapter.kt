/*
 * Shows a horizontal row of option strings. Each option appears in the done style (white text,
 * done background) if chooseAnswers contains it, and in the undo style (TextLite text, undo
 * background) if not. The options come from setData, while chooseAnswers is fixed at construction,
 * so new chosen answers need a new adapter. Tapping an option passes its string to the listener
 * set through setOnAnswerSheetItemClickListener.
 */
package com.cylavia.testlib.ui.special_test_direct_answer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R

class TestDirectAnswerDetailAdapter(context: Context, private val chooseAnswers: List<String>) :
    BaseRecyclerViewAdapter<String, TestDirectAnswerDetailAdapter.ViewHolder>(context) {

    /**
     * ViewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Listener for option taps; while it is null, clicks do nothing.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    /**
     * Func: 填充数据
     * @param holder ViewHolder
     * @param position 下标
     * */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding stops here when getData yields null for this position.
        val answerDetailData = getData(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text = answerDetailData
        // Exact string match: with chooseAnswers ["B"] and options A to D, only "B" gets the done
        // style and the rest get the undo style.
        if (chooseAnswers.contains(answerDetailData)) {
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setTextColor(mContext.resources.getColor(R.color.White))
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setTextColor(mContext.resources.getColor(R.color.TextLite))
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
        }
        // The listener is read when the click happens, so one set after binding still receives
        // taps. The item is fetched again by the bound position.
        holder.itemView.setOnClickListener {
            mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(getData(position) as String)
        }
        // Every option except the last gets the x80 right margin as spacing. With four options,
        // positions 0 to 2 get the margin and position 3 is reset to 0, because a recycled view
        // keeps its old margin.
        if (position != itemCount - 1) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                mContext.resources.getDimension(R.dimen.x80).toInt()
        } else {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
        }
    }

    /**
     * Func: 创建ViewHolder
     * @param parent 父控件
     * @param viewType View的type
     * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_special_test_direct_answer_detail, parent, false)
        )
        return viewHolder
    }

    /**
     * Func: OnAnswerSheetItemClickListener
     * */
    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    /**
     * Gets the tapped option string, such as "C", with no position or bean attached.
     */
    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(answer: String)
    }

}
