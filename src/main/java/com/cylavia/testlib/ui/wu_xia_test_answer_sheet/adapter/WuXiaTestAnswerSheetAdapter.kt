/*
 * Binds one row per module group on the answer sheet, each with an optional title and a nested
 * five-column grid of answer cells. Each bind builds a new WuXiaTestAnswerDetailAdapter over the
 * group's mAnswers and passes on isExam and isError. It relays that adapter's cell taps to the
 * listener set here, so a tap travels from the cell through this adapter to the delegate.
 */
package com.cylavia.testlib.ui.wu_xia_test_answer_sheet.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.PracticePlanTextView

class WuXiaTestAnswerSheetAdapter(
    context: Context?,
    private val isExam: Boolean,
    private val isError: Boolean
) : BaseRecyclerViewAdapter<TestAnswerSheetBean, WuXiaTestAnswerSheetAdapter.ViewHolder>(context) {

    /**
     * Read when a cell is tapped rather than when a row is bound, so a listener set after binding
     * still receives taps.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val answerSheetBean = getData(position)

        if (answerSheetBean != null) {

            // TextUtils.isEmpty is true for both null and empty text, so a group without mType
            // hides its title instead of showing a blank line.
            if (TextUtils.isEmpty(answerSheetBean.mType)) {
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text =
                    answerSheetBean.mType

            }

            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type).setTextColor(
                Core.getApplicationContext<Context>().resources.getColor(
                    R.color.TextPlus
                )
            )

            // Five columns per row, so a group of 12 answers fills rows of 5, 5 and 2 cells.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager =
                GridLayoutManager(mContext, 5)
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode =
                false

            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)
                .requestFocus()

            // A new inner adapter on each bind means a recycled row shows only the current group's
            // cells.
            val adapter =
                WuXiaTestAnswerDetailAdapter(mContext, isExam, isError)

            adapter.setData(answerSheetBean.mAnswers)

            // Only forwards the bean, so a tap does nothing when no outer listener is set.
            adapter.setOnAnswerSheetItemClickListener(object :
                WuXiaTestAnswerDetailAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(
                        bean
                    )
                }
            })
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter =
                adapter

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_wu_xia_test_answer, parent, false)
        )
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAnswerSheetItemClickListener {

        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }
}
