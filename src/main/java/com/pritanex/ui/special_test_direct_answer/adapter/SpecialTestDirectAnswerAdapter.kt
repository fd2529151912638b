/*
 * Shows one row per test question in an answer sheet, each row holding the question number and a
 * horizontal nested list of option letters. Every bind builds a fresh
 * TestDirectAnswerDetailAdapter for the row, seeded with the bean's mAnswerList. The row passes
 * option taps upward with its position and bean added, through the listener given to
 * setOnAnswerSheetItemClickListener.
 */
package com.pritanex.ui.special_test_direct_answer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SpecialTestDirectAnswerAdapter(context: Context) : BaseRecyclerViewAdapter<TestAnswerDetailBean, SpecialTestDirectAnswerAdapter.ViewHolder>(context) {
    /**
     * Null until setOnAnswerSheetItemClickListener is called; while it is null, option taps inside
     * rows are dropped.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: TestAnswerDetailBean = getData(position)
        // mQuestionIndex is shown one-based, so an index of 0 displays as "1".
        holder.itemView.findViewById<TextView>(R.id.tv_question_index).text =
            (data.mQuestionIndex + 1).toString()
        // A layout manager and an adapter are assigned on every bind, so a recycled row does not
        // keep the previous question's options.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .setFocusableInTouchMode(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .requestFocus()
        // mAnswerList decides which of the options set below are drawn as chosen.
        val adapter: TestDirectAnswerDetailAdapter =
            TestDirectAnswerDetailAdapter(mContext, data.mAnswerList)
        // The options are the same four letters for every question, whatever the bean holds.
        adapter.setData(arrayListOf("A", "B", "C", "D"))
        adapter.setOnAnswerSheetItemClickListener(object :
            TestDirectAnswerDetailAdapter.OnAnswerSheetItemClickListener {
            // Turns the inner one-argument callback into the outer three-argument one by adding
            // this row's position and bean.
            override fun onAnswerSheetItemClick(answer: String) {
                if (mOnAnswerSheetItemClickListener != null) {
                    mOnAnswerSheetItemClickListener!!.onAnswerSheetItemClick(position, data, answer)
                }
            }
        })
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .setAdapter(adapter)
        // Only the first row gets the x40 top gap; the else branch resets the margin because a
        // recycled view may still carry it from position 0.
        if (position == 0) {
            (holder.itemView.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin =
                mContext.resources.getDimension(com.nzh.common.R.dimen.x40).toInt()
        } else {
            (holder.itemView.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_special_test_direct_answer, parent, false)
        )
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives the row position, that row's bean and the tapped option string.
     */
    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(position: Int, bean: TestAnswerDetailBean, answer: String)
    }
}
