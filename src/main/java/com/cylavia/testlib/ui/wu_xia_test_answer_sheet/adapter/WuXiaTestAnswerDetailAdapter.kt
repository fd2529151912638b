/*
 * Binds one numbered cell per answer in a module's grid on the answer sheet, styles it by state
 * and reports taps. The label is a zero-based index plus one, taken from mErrorIndex when isError
 * is set and from mQuestionIndex otherwise, so index 0 shows "1". In exam mode the state depends
 * on whether mAnswerList is empty. In record mode a non-blank getAnswerStr() picks the correct or
 * error background by mIsCorrect, and a blank one gets the unanswered look. Taps go to the
 * listener given to setOnAnswerSheetItemClickListener, which WuXiaTestAnswerSheetAdapter passes
 * upward.
 */
package com.cylavia.testlib.ui.wu_xia_test_answer_sheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.view.PracticePlanTextView

class WuXiaTestAnswerDetailAdapter(
    context: Context,
    private val isExam: Boolean,
    private val isError: Boolean
) :
    BaseRecyclerViewAdapter<TestAnswerDetailBean, WuXiaTestAnswerDetailAdapter.ViewHolder>(context) {

    /**
     * Stays null until setOnAnswerSheetItemClickListener is called, and until then the safe call
     * drops taps.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val testAnswerDetailBean = getData(position)

        if (testAnswerDetailBean != null) {

            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail).text =
                if (isError) {
                    (testAnswerDetailBean.mErrorIndex + 1).toString()
                } else {
                    (testAnswerDetailBean.mQuestionIndex + 1).toString()
                }

            // Every branch sets both the background and the text color, because a recycled view
            // would otherwise keep the previous item's look.
            if (isExam) {
                if (!testAnswerDetailBean.mAnswerList.isEmpty()) {

                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                        .setTextColor(
                            Core.getApplicationContext<Context>().resources.getColor(
                                R.color.White
                            )
                        )

                } else {

                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo_practice_plan)
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                        .setTextColor(
                            Core.getApplicationContext<Context>().resources.getColor(
                                R.color.TextPlus
                            )
                        )
                }
            } else {
                // Record mode decides "answered" from the answer string, not from mAnswerList, and
                // an answered cell gets white text on the correct or error shape.
                if (!testAnswerDetailBean.getAnswerStr().isBlank()) {

                    if (testAnswerDetailBean.mIsCorrect) {
                        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                    } else {
                        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                    }
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                        .setTextColor(
                            Core.getApplicationContext<Context>().resources.getColor(
                                R.color.White
                            )
                        )

                } else {

                    // Unanswered record cells use the same shape and TextPlus color as unanswered
                    // exam cells.
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo_practice_plan)
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)
                        .setTextColor(
                            Core.getApplicationContext<Context>().resources.getColor(
                                R.color.TextPlus
                            )
                        )
                }
            }

            // The listener gets the bean read again at the bound position when the cell is tapped.
            holder.itemView.setOnClickListener {
                mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(getData(position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_wu_xia_test_answer_detail, parent, false)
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
