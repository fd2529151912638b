/*
 * Binds each collected exam question to a card that shows its rich-text body, its paper name and
 * the time it was collected. Taps on the card, or on the question body, go to the adapter's item
 * click listener along with the position bound to that card.
 */
package com.pritanex.ui.collection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestSLAndZYCollectionListBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * description ：试卷收藏
 */

class TestSLCollectionAdapter(context: Context?) :
    BaseRecyclerViewAdapter<TestSLAndZYCollectionListBean.CollectionListBean.ListBean, TestSLCollectionAdapter.ViewHolder>(
        context
    ) {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_test_sl_collection_list, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)

        //试题正文
        if(bean.smallMainQuestionContent.isNullOrBlank()){
            // Blank content is replaced on the bean itself, so the placeholder stays in the data
            // list after binding.
            bean.smallMainQuestionContent = "暂无试题内容"
        }
        // Without a smallMainType the body goes through the two-argument overload; with one, the
        // type is passed along and a null questionView becomes "-".
        if(bean.smallMainType == null){
            TestUtils.convertExamRichText(
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content),
                bean.questionView
            )
        }else{
            TestUtils.convertExamRichText(
                holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content),
                bean.questionView ?: "-",bean.smallMainType)
        }

        //试卷名称
        if (bean.paperMainName.isNullOrBlank()) {
            // A blank paper name hides the row instead of showing empty text; the VISIBLE branch
            // is needed because recycled holders may arrive with the row hidden.
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = bean.paperMainName
        }

        //考试类型
        holder.itemView.findViewById<TextView>(R.id.tv_pg_type).visibility = View.VISIBLE
        //考试时间
        holder.itemView.findViewById<TextView>(R.id.tv_paper_time).text =
            if (bean.attr2.isNullOrBlank()) { "交卷时间未知"
            } else {
                "收藏时间：${bean.attr2}"
            }

        // The rich text gets its own listener so that taps on the question body reach
        // mOnItemClickListener like taps elsewhere on the card; both report the position captured
        // at bind time.
        holder.itemView.findViewById<RichText>(R.id.tv_paper_question_content)
            .setOnClickListener {
                this.mOnItemClickListener?.onItemClick(position)
            }
        holder.itemView.setOnClickListener {
            this.mOnItemClickListener?.onItemClick(position)
        }
    }

}
