/*
 * Binds one answer cell per TestAnswerDetailBean. Each cell shows a 1-based number, gets a
 * background and text colour from its answer state, and shows a marker for questions with
 * material. Taps go to a listener set through setOnAnswerSheetItemClickListener. isError picks
 * which index is numbered, and isExam picks between answered/unanswered styling and
 * correct/error/subjective styling.
 */
package com.cylavia.testlib.ui.test_answer_sheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean

class TestAnswerDetailAdapter(context: Context, private val isExam: Boolean, private val isError: Boolean) :
    BaseRecyclerViewAdapter<TestAnswerDetailBean, TestAnswerDetailAdapter.ViewHolder>(context) {

    /**
     * Null until set; taps are ignored while it is null.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detailBean = getData(position)

        // Nothing is bound when getData returns null for this position.
        if (detailBean != null) {
            // 显示题号
            val detailIndex = if (isError) {
                detailBean.mErrorIndex + 1
            } else {
                detailBean.mQuestionIndex + 1
            }
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text = "$detailIndex"

            // 设置样式
            if (isExam) {
                // In exam mode only whether any answer is recorded matters; correctness is not
                // shown.
                if (detailBean.mAnswerList.isEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setTextColor(Core.getApplicationContext().resources.getColor(R.color.White))
                }
            } else {
                // Outside exam mode a blank answer string counts as unanswered; otherwise type 0
                // gets the subjective background and every other type is coloured by mIsCorrect,
                // with white text in all three cases.
                if (detailBean.getAnswerStr().isBlank()) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
                } else {
                    if (detailBean.mType == 0) {
                        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                            .setBackgroundResource(R.drawable.shape_answer_sheet_item_subjective)
                    } else {
                        if (detailBean.mIsCorrect) {
                            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                                .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                                .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                        }
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setTextColor(Core.getApplicationContext().resources.getColor(R.color.White))
                }
            }

            // 是否存在材料
            if (detailBean.mHasQuestion) {
                // Visibility is set in both cases so a reused holder does not keep the marker from
                // a previous item.
                holder.itemView.findViewById<TextView>(R.id.tv_has_question).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_has_question).visibility = View.GONE
            }

            // The click handler captures the bind-time position and looks the item up again when
            // tapped.
            holder.itemView.setOnClickListener {
                if (mOnAnswerSheetItemClickListener != null) {
                    val bean = getData(position) as TestAnswerDetailBean
                    mOnAnswerSheetItemClickListener!!.onAnswerSheetItemClick(bean)
                }
            }
        }
    }

    /**
     * Inflated with attachToRoot false so RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_test_answer_detail,
                parent,
                false
            )
        )
    }

    interface OnAnswerSheetItemClickListener {
        /**
         * 答题卡点击事件
         */
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }
}
