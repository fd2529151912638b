/*
 * Builds the answer sheet from sections. Each section is a TestAnswerSheetBean with an optional
 * type heading and a nested five-column grid of its answers. Every bind creates a new
 * TestAnswerDetailAdapter for the section's mAnswers and forwards its cell clicks to the single
 * listener held here, so a tap on any answer cell reaches the caller. The isWuXia flag is fixed at
 * construction. It picks the outer row layout and is passed to every nested adapter.
 */
package com.cylavia.testlib.ui.special_test_check_answer.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.view.NoScrollRecyclerView

//答题卡的上一层
class SpecialTestAnswerSheetAdapter(context: Context, private val isWuXia: Boolean = false) : BaseRecyclerViewAdapter<TestAnswerSheetBean, SpecialTestAnswerSheetAdapter.ViewHolder>(context) {
    /**
     * There is one outer listener for all sections. It stays null until
     * setOnAnswerSheetItemClickListener is called, and until then cell taps are dropped.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        if (bean != null) {
            // TextUtils.isEmpty treats both null and empty mType as having no heading. The else
            // branch must set VISIBLE again because a recycled holder may have hidden the heading
            // earlier.
            if (TextUtils.isEmpty(bean.mType)) {
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).text = bean.mType
            }
            val noScrollRecyclerView = holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
            // A new manager is built on every bind because a RecyclerView binds its layout manager
            // to itself, and setting a new one replaces the old one. With five columns, 12 answers
            // fill rows of 5, 5 and 2.
            val recyclerViewLayoutManager = GridLayoutManager(mContext, 5)
            noScrollRecyclerView.layoutManager = recyclerViewLayoutManager
            val answerDetailAdapter = TestAnswerDetailAdapter(mContext,isWuXia) //同一行的Adapter
            // With focusable-in-touch-mode turned off, the requestFocus call below cannot give
            // this grid focus while the device is in touch mode.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode = false
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).requestFocus()
            answerDetailAdapter.setData(bean.mAnswers)
            // The outer listener field is read when the cell is clicked, so a listener set after
            // binding still gets the clicked TestAnswerDetailBean.
            answerDetailAdapter.setOnAnswerSheetItemClickListener(object : TestAnswerDetailAdapter.OnAnswerSheetItemClickListener{
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    if (null != mOnAnswerSheetItemClickListener) {
                        mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
                    }
                }

            })
            // The adapter is attached last, after its data and listener are set. Each rebind swaps
            // in a new adapter, which drops the cells of the previous section.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter = answerDetailAdapter
        }
    }

    /**
     * The layout depends only on isWuXia, not on viewType, so every row in one adapter uses the
     * same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View
        if (isWuXia){
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_special_test_answer_sheet_wu_xia, parent, false)
            return ViewHolder(itemView)
        }else{
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_special_test_answer_sheet, parent, false)
            return ViewHolder(itemView)
        }
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }
}
