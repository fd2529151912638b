/*
 * Lists the answer sheet by module: each row shows a header text and a five-column grid of
 * question cells drawn by a nested TestAnswerDetailAdapter. setAnswerDataAndQuestion first copies
 * the per-question flags onto the beans and then stores the rows. Binding a row builds its grid
 * adapter from that row's mAnswers. Cell taps pass through the nested adapter's listener into this
 * adapter's own listener, which the delegate sets.
 */
package com.pritanex.ui.test_answer_sheet.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * 功能：答题卡模块列表Adapter
 */
class TestAnswerSheetAdapter(context: Context?, private val isExam: Boolean, private val isError: Boolean) : BaseRecyclerViewAdapter<TestAnswerSheetBean, TestAnswerSheetAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * This field is read when a cell is tapped, not when the row is bound, so a listener set after
     * the data still reaches every row.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getData(position)?.also { data ->
            if (TextUtils.isEmpty(data.mType)) {
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).text = data.mType
            }

            holder.itemView.findViewById<TextView>(R.id.tv_question_type).setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
            // A new five-column grid layout and a new detail adapter are created on every bind, so
            // a recycled row never keeps another module's cells.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager = GridLayoutManager(mContext, 5)
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode = false
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).requestFocus()
            TestAnswerDetailAdapter(mContext, isExam, isError).apply {
                setData(data.mAnswers)
                setOnAnswerSheetItemClickListener(object : TestAnswerDetailAdapter.OnAnswerSheetItemClickListener {
                    override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                        // The inner listener forwards the tapped bean unchanged, so the delegate
                        // receives the same object the grid bound.
                        mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
                    }
                })
            }.also {
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter = it
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).setBackgroundResource(com.cylavia.core.R.color.DivideLineGray)
        }
    }

    /**
     * Changes the given beans in place before storing them. answerQuestion is indexed by
     * mQuestionIndex, so with three flags a bean at index 4 keeps its current mHasQuestion, and an
     * empty list leaves every bean unchanged.
     */
    fun setAnswerDataAndQuestion(answerData: List<TestAnswerSheetBean>, answerQuestion: List<Boolean> = arrayListOf()) {
        if (answerQuestion.isNotEmpty()) {
            answerData.forEachIndexed { _, sheetBean ->
                sheetBean.mAnswers.forEach { bean ->
                    if (answerQuestion.size > bean.mQuestionIndex) {
                        bean.mHasQuestion = answerQuestion[bean.mQuestionIndex]
                    }
                }
            }
        }
        setData(answerData)
    }

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

    //初始化ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_test_answer, parent, false))

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        this.mOnAnswerSheetItemClickListener = listener
    }
}
