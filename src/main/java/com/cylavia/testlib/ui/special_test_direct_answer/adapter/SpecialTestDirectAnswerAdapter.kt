/*
 * Binds each TestAnswerDetailBean to a row that shows its question number and a nested horizontal
 * list of the options A to D, with the bean's chosen answers highlighted. A tap on an option goes
 * from the nested TestDirectAnswerDetailAdapter's listener to this adapter's listener, which adds
 * the row position and bean. Taps are only reported once setOnAnswerSheetItemClickListener has
 * been called. Only the first row gets a top margin.
 */
package com.cylavia.testlib.ui.special_test_direct_answer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.view.NoScrollRecyclerView

class SpecialTestDirectAnswerAdapter(context: Context) :
    BaseRecyclerViewAdapter<TestAnswerDetailBean, SpecialTestDirectAnswerAdapter.ViewHolder>(
        context
    ) {

    /**
     * ViewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Outer listener, read when a tap happens; while it is null, option taps are dropped.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    /**
     * Func: 填充数据
     * @param holder ViewHolder
     * @param position 下标
     * */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val testDirectAnswerAdapterBean = getData(position)
        // mQuestionIndex is zero-based, so an index of 0 is shown as "1".
        holder.itemView.findViewById<TextView>(R.id.tv_question_index).text =
            (testDirectAnswerAdapterBean.mQuestionIndex + 1).toString()

        // A horizontal LinearLayoutManager puts the option letters in one row inside the item.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .isFocusableInTouchMode = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .requestFocus()

        // A new detail adapter is built on every bind, and this bean's mAnswerList is the set each
        // option is checked against.
        val testDirectAnswerDetailAdapter =
            TestDirectAnswerDetailAdapter(mContext, testDirectAnswerAdapterBean.mAnswerList)
        // Every row offers the same four fixed options, whatever the bean holds.
        testDirectAnswerDetailAdapter.setData(arrayListOf("A", "B", "C", "D"))
        testDirectAnswerDetailAdapter.setOnAnswerSheetItemClickListener(object :
            TestDirectAnswerDetailAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(answer: String) {
                // Passes the tapped option outward with the position and bean captured when this
                // row was bound.
                mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(
                    position,
                    testDirectAnswerAdapterBean,
                    answer
                )
            }
        })
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter =
            testDirectAnswerDetailAdapter
        // The zero margin must be set explicitly because a recycled first-row view would otherwise
        // keep its x40 top margin in a later row.
        if (position == 0) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                mContext.resources.getDimension(R.dimen.x40).toInt()
        } else {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        }
    }

    /**
     * Func: 创建ViewHolder
     * @param parent 父控件
     * @param viewType View的type
     * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent without attaching gives the item layout params from the
        // RecyclerView, which are MarginLayoutParams, so the margin casts in onBindViewHolder
        // hold.
        val viewHolder = ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_special_test_direct_answer, parent, false)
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
     * Outer callback: position is the adapter row, bean is that row's data, and answer is the
     * tapped option string.
     */
    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(
            position: Int,
            bean: TestAnswerDetailBean,
            answer: String
        )
    }

}
