/*
 * Binds InterviewTestListBean.ListBeanX.ListBean items into rows inflated from
 * item_category_test_sl_list. Each bind sets the question rich text, the tv_jiao badge, the
 * completion label, the line limit and the paper name. It then sends taps on the question text or
 * on the row to the base adapter's mOnItemClickListener, with the position captured at bind time.
 */
package com.pritanex.ui.test_xc_and_zc_and_gj.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.InterviewTestListBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class CategoryTestSLAdapter(context: Context?) :
    BaseRecyclerViewAdapter<InterviewTestListBean.ListBeanX.ListBean, CategoryTestSLAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_category_test_sl_list,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // A smallMainType of exactly "0" uses the two-argument converter; any other value is
        // passed on as a third argument. A null questionView renders as an empty string in both
        // branches.
        if ("0" == (data.smallMainType)) {
            TestUtils.convertExamRichText(
                holder.itemView.findViewById(R.id.tv_paper_question),
                data.questionView ?: ""
            )
        } else {
            TestUtils.convertExamRichText(
                holder.itemView.findViewById(R.id.tv_paper_question),
                data.questionView ?: "",
                data.smallMainType
            )
        }
        if (data.doneQst != 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_jiao).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_jiao).visibility = View.GONE
        }
        // An empty or null count still yields a label, with 0 before the same suffix.
        if (TextUtils.isEmpty(data.smallMainNumberOfExercises) || data.smallMainNumberOfExercises == null) {
            holder.itemView.findViewById<TextView>(R.id.tv_finish_num)
                .setText("0人已完成")
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_finish_num)
                .setText("${data.smallMainNumberOfExercises}人已完成")
        }
        // The limit is chosen from smallMainQuestionContent, not from the questionView text
        // rendered above. Content containing "img" is unlimited; any other content gets two lines.
        if (data.smallMainQuestionContent.contains("img")) {
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question).maxLines = Int.MAX_VALUE
        } else {
            holder.itemView.findViewById<RichText>(R.id.tv_paper_question).maxLines = 2
        }
        // Both branches set visibility because a recycled row keeps the previous item's state.
        if (data.paperName.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = data.paperName
        }

        // Setting a listener makes the rich text clickable, so it consumes its own taps. This
        // listener forwards those taps to the same callback as the row.
        holder.itemView.findViewById<RichText>(R.id.tv_paper_question).setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
