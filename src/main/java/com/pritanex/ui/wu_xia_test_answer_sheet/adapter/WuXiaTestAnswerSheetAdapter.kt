/*
 * Binds one row per answer sheet section: a header with the section's module name and a nested
 * 5-column grid filled by WuXiaTestAnswerDetailAdapter. Each bind builds a fresh inner adapter
 * from the row's answers and passes down the exam and error flags. Cell clicks from that adapter
 * are sent on to this adapter's own listener, which the delegate sets.
 */
package com.pritanex.ui.wu_xia_test_answer_sheet.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class WuXiaTestAnswerSheetAdapter(
    context: Context?, private val isExam: Boolean, private val isError: Boolean
): BaseRecyclerViewAdapter<TestAnswerSheetBean, WuXiaTestAnswerSheetAdapter.ViewHolder>(context) {
    inner class ViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = getData(position)
        if (itemData != null) {
            // A null or empty type hides the header, and a non-empty type shows it again, so a
            // recycled row does not keep an old visibility.
            if(TextUtils.isEmpty(itemData.mType)) {
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type)!!.visibility = View.GONE
            }else{
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type)!!.visibility = View.VISIBLE
                holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type)!!.text = itemData.mType
            }
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_question_type)!!.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
            // Five columns per row; for example a section of 12 questions lays out as rows of 5, 5
            // and 2.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)!!.layoutManager = GridLayoutManager(mContext, 5)
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)!!.isFocusableInTouchMode = false
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)!!.requestFocus()
            // A new inner adapter on every bind makes a recycled row show the current section's
            // cells, not the ones it showed before.
            val wuXiaTestAnswerDetailAdapter = WuXiaTestAnswerDetailAdapter(mContext, isExam, isError)
            wuXiaTestAnswerDetailAdapter.setData(itemData.mAnswers)
            wuXiaTestAnswerDetailAdapter.setOnAnswerSheetItemClickListener(object : WuXiaTestAnswerDetailAdapter.OnAnswerSheetItemClickListener{
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    // The outer listener is read at click time, so one set after binding still
                    // receives clicks.
                    if(mOnAnswerSheetItemClickListener != null){
                        mOnAnswerSheetItemClickListener!!.onAnswerSheetItemClick(bean)
                    }
                }
            })
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item)!!.adapter = wuXiaTestAnswerDetailAdapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view: View = inflater.inflate(R.layout.item_wu_xia_test_answer, parent, false)
        return ViewHolder(view)
    }

    interface OnAnswerSheetItemClickListener{
        public fun onAnswerSheetItemClick(data: TestAnswerDetailBean)
    }
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null;
    public fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener){
        this.mOnAnswerSheetItemClickListener = listener
    }
}
