/*
 * Binds each answer-sheet group (a TestAnswerSheetBean) to a row with an optional type label and a
 * nested five-column grid of answer cells. Data enters through setAnswerDataAndQuestion, which
 * first writes per-question flags into each answer's mHasQuestion and then hands the list to
 * setData. On every bind a new TestAnswerDetailAdapter is built for that group's mAnswers, given
 * the same isExam and isError flags, and its cell clicks are forwarded to the single listener set
 * through setOnAnswerSheetItemClickListener.
 */
package com.cylavia.testlib.ui.test_answer_sheet.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.view.NoScrollRecyclerView

class TestAnswerSheetAdapter(context: Context, private val isExam: Boolean, private val isError: Boolean) :
    BaseRecyclerViewAdapter<TestAnswerSheetBean, TestAnswerSheetAdapter.ViewHolder>(context) {

    /**
     * Read when a cell is clicked, not when the row is bound, so a listener set after binding
     * still gets clicks; while null, clicks are dropped.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: TestAnswerSheetBean? = getData(position)
        if (data != null) {
            // Rows are recycled, so the non-empty branch has to set VISIBLE again after an earlier
            // empty type hid the label.
            if (TextUtils.isEmpty(data.mType)) {
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_question_type).text = data.mType
            }
            holder.itemView.findViewById<TextView>(R.id.tv_question_type)
                .setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))

            // A new grid layout manager and nested adapter are built on every bind, five answer
            // cells per grid row.
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager =
            GridLayoutManager(mContext, 5)
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode = false
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).requestFocus()
            val adapter = TestAnswerDetailAdapter(mContext, isExam, isError)
            adapter.setData(data.mAnswers)
            adapter.setOnAnswerSheetItemClickListener(object : TestAnswerDetailAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    // Passes the nested adapter's bean through unchanged, so callers see the
                    // TestAnswerDetailBean of the tapped cell.
                    mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
                }
            })
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter = adapter
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).setBackgroundResource(R.color.DivideLineGray)
        }
    }

    /**
     * 设置答题卡列表元素答案和是否有对应的需答题元素
     * @param answerData 答题卡列表元素
     * @param answerQuestion 需答题元素
     */
    fun setAnswerDataAndQuestion(
        answerData: List<TestAnswerSheetBean>,
        answerQuestion: List<Boolean> = ArrayList()
    ) {
        // Flags are looked up by each answer's mQuestionIndex, and an index at or past the list
        // size keeps its current mHasQuestion; with a flag list of size 3, index 2 takes
        // answerQuestion[2] and index 3 is left alone. With the default empty list no flag is
        // touched.
        if (answerQuestion.isNotEmpty()) {
            answerData.forEach {
                it.mAnswers.forEach { answerBean ->
                    if (answerQuestion.size > answerBean.mQuestionIndex) {
                        answerBean.mHasQuestion = answerQuestion[answerBean.mQuestionIndex]
                    }
                }
            }
        }
        // Runs after the flags are written into the beans, so the nested adapters built in
        // onBindViewHolder read the updated mHasQuestion.
        setData(answerData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_test_answer, parent, false))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }


    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }
}
