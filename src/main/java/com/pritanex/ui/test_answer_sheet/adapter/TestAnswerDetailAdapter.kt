/*
 * Binds one module's questions as numbered cells in the answer sheet grid. Each cell's number,
 * background and text colour come from the bound TestAnswerDetailBean together with the isExam and
 * isError flags that TestAnswerSheetAdapter passes in, and a marker shows when mHasQuestion is
 * set. Taps go to a single OnAnswerSheetItemClickListener, which the parent adapter sets so that
 * clicks travel up to the delegate.
 */
package com.pritanex.ui.test_answer_sheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestAnswerDetailBean
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * 功能：答题卡题号列表Adapter
 */
class TestAnswerDetailAdapter(context: Context, private val isExam: Boolean, private val isError: Boolean)
    : BaseRecyclerViewAdapter<TestAnswerDetailBean, TestAnswerDetailAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Stays null until set, and while it is null taps on cells do nothing.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions with no data are left unbound. Cell numbers are 1-based: with isError the cell
        // shows mErrorIndex + 1, otherwise mQuestionIndex + 1, so mQuestionIndex 0 shows 1.
        getData(position)?.also { data ->
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text =
                    (if (isError) data.mErrorIndex + 1 else data.mQuestionIndex + 1).toString()

            // In exam mode a cell shows only whether anything was answered: an empty mAnswerList
            // gives the undo style with light text, and any entry gives the done style with white
            // text.
            if (isExam) {
                if (data.mAnswerList.isEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
                }
            } else {
                // Outside exam mode an answer string that is empty or only whitespace still counts
                // as unanswered.
                if (data.getAnswerStr().isBlank()) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
                } else {
                    // TYPE_SUBJECTIVE gets a neutral "subjective" background and is never marked
                    // correct or wrong. Other types show correct or error by mIsCorrect.
                    if (data.mType == TestAnswerDetailBean.TYPE_SUBJECTIVE) {
                        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_subjective)
                    } else {
                        if (data.mIsCorrect) {
                            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                        }
                    }
                    // Every answered cell uses white text, whichever of the three backgrounds it
                    // got.
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
                }
            }
            // Visibility is set both ways because recycled views keep the previous cell's state.
            if (data.mHasQuestion) {
                holder.itemView.findViewById<ImageView>(R.id.tv_has_question).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.tv_has_question).visibility = View.GONE
            }
            // The listener is replaced on every bind and looks up the item by the position
            // captured at bind time.
            holder.itemView.setOnClickListener {
                mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(getData(position))
            }
        }
    }

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

    //初始化ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_test_answer_detail, parent, false))

    //设置条目点击监听
    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        this.mOnAnswerSheetItemClickListener = listener
    }
}
