/*
 * Binds one numbered, coloured cell per question inside a single answer sheet section. The label
 * is the 1-based error index in error mode and the 1-based question index otherwise. In exam mode
 * the colour only tells unanswered from answered. In record mode it also shows correct or wrong
 * through mIsCorrect. A tapped cell's bean goes to the listener set by
 * WuXiaTestAnswerSheetAdapter.
 */
package com.pritanex.ui.wu_xia_test_answer_sheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class WuXiaTestAnswerDetailAdapter(
    context: Context, private val isExam: Boolean, private val isError: Boolean
): BaseRecyclerViewAdapter<TestAnswerDetailBean, WuXiaTestAnswerDetailAdapter.ViewHolder>(context) {
    inner class ViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = getData(position)
        if (itemData != null) {
            // Indexes are 0-based in the bean; for example mQuestionIndex 0 is shown as "1".
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.text = if(isError){
                (itemData.mErrorIndex + 1).toString()
            }else{
                (itemData.mQuestionIndex + 1).toString()
            }
            //未做
            if(isExam){
                // In exam mode an empty mAnswerList marks the question as not yet done, and any
                // selection shows the done style with no judgement of correctness.
                if(itemData.mAnswerList.isEmpty()){
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo_practice_plan)
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
                }else{
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
                }
            }else{
                // In record mode a blank answer string counts as unanswered. Any other answer gets
                // the correct or error background and white text.
                if(itemData.getAnswerStr().isBlank()){
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo_practice_plan)
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
                }else{
                    if(itemData.mIsCorrect){
                        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                    }else{
                        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                    }
                    holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_answer_detail)!!.setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
                }
            }
            // The bean is fetched again by the position captured at bind time, and nothing happens
            // if no listener is set.
            holder.itemView.setOnClickListener {
                if(mOnAnswerSheetItemClickListener != null){
                    mOnAnswerSheetItemClickListener!!.onAnswerSheetItemClick(getData(position)!!)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view: View = inflater.inflate(R.layout.item_wu_xia_test_answer_detail, parent, false)
        return ViewHolder(view)
    }

    interface OnAnswerSheetItemClickListener{
        public fun onAnswerSheetItemClick(data: TestAnswerDetailBean)
    }
    /**
     * Set by the enclosing sheet adapter each time it binds a section.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null;
    public fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener){
        this.mOnAnswerSheetItemClickListener = listener
    }
}
