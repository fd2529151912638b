/*
 * Draws one question's options as a row of tappable cells, marking each as chosen or not by
 * whether it appears in chooseAnswers. The outer row adapter creates one per bind, supplies the
 * option letters through setData and registers a listener that gets the tapped option. Each cell
 * also takes a right margin unless it is the last.
 */
package com.pritanex.ui.special_test_direct_answer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * chooseAnswers holds the options already picked; matching is exact string equality, so "a" would
 * not mark "A".
 */
class TestDirectAnswerDetailAdapter(context: Context, private val chooseAnswers: List<String>) :
    BaseRecyclerViewAdapter<String, TestDirectAnswerDetailAdapter.ViewHolder>(context) {
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: String? = getData(position)
        // A null item returns before any view is touched, so the cell keeps whatever text, colours
        // and click listener it had from its last bind.
        if (data == null) {
            return
        }
        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text = data
        // Both branches set text colour and background, since a recycled cell may still show the
        // other state. For example, with chooseAnswers ["B"], only the "B" cell turns white on the
        // done shape.
        if (chooseAnswers.contains(data)) {
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setTextColor(mContext.getResources().getColor(com.nzh.repository.R.color.White))
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setTextColor(mContext.getResources().getColor(R.color.TextLite))
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
        }
        // The click reads the item at the bound position again and passes it on only when a
        // listener has been set.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (mOnAnswerSheetItemClickListener != null) {
                mOnAnswerSheetItemClickListener!!.onAnswerSheetItemClick(
                    getData(
                        position
                    )
                )
            }
        })
        // Every option except the last keeps a gap to its right neighbour
        if (position != getItemCount() - 1) {
            (holder.itemView.getLayoutParams() as ViewGroup.MarginLayoutParams).rightMargin =
                mContext.getResources().getDimension(com.nzh.common.R.dimen.x80).toInt()
        } else {
            (holder.itemView.getLayoutParams() as ViewGroup.MarginLayoutParams).rightMargin = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_special_test_direct_answer_detail, parent, false)
        )
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives the option string of the tapped cell, such as "C".
     */
    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(answer: String)
    }
}
