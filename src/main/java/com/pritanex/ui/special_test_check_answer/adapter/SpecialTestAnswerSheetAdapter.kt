/*
 * Shows an answer sheet as a vertical list of groups, each with an optional question-type heading
 * and a nested five-column grid of question cells. Each time a group is bound, a new
 * TestAnswerDetailAdapter gets that group's mAnswers, and its cell clicks go to the one listener
 * held here. Callers therefore register once on this adapter instead of on each grid. The isWuXia
 * flag is passed down to the nested adapter and also picks which of two row layouts is inflated.
 */
package com.pritanex.ui.special_test_check_answer.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SpecialTestAnswerSheetAdapter(context: Context, private val isWuXia: Boolean = false) :
    BaseRecyclerViewAdapter<TestAnswerSheetBean, SpecialTestAnswerSheetAdapter.ViewHolder>(context) {

    /**
     * This field is read when a click happens, not at bind time, so a listener set after rows were
     * bound still gets their clicks. While it is null, clicks are ignored.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        bean?.let {
            // An empty or null mType hides the heading row.
            if (TextUtils.isEmpty(it.mType)) {
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).text = it.mType
            }
            // The layout manager, inner adapter and relay listener are all rebuilt on every bind,
            // so a recycled row never keeps the previous group's cells.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager =
                GridLayoutManager(mContext, 5)
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode =
                false
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).requestFocus()
            val testAnswerDetailAdapter = TestAnswerDetailAdapter(mContext!!, isWuXia)
            testAnswerDetailAdapter.setData(it.mAnswers)

            // Passes the clicked cell's bean on unchanged to this adapter's listener.
            testAnswerDetailAdapter.setOnAnswerSheetItemClickListener(object :
                TestAnswerDetailAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
                }
            })

            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter =
                testAnswerDetailAdapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Both layouts must contain tv_question_type and rv_answer_detail_item, because
        // onBindViewHolder looks up those ids and uses them directly.
        return if (isWuXia) {
            ViewHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_special_test_answer_sheet_wu_xia, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_special_test_answer_sheet, parent, false)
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
