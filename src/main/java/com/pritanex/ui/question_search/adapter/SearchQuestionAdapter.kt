/*
 * Binds question search results to rows with a rendered content view and a source line.
 * TestUtils.convertExamRichSearchText fills the RichText from smallMainQuestionContent, using the
 * keyword read from SpUtils and smallMainType. Taps on the row and on the content view both report
 * the same position to onItemClick.
 */
package com.pritanex.ui.question_search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.SearchQuestionBean
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SearchQuestionAdapter(context: Context, private var mCurrentKey: String) : BaseRecyclerViewAdapter<SearchQuestionBean.PageInfoBean.ListBean, SearchQuestionAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        TestUtils.convertExamRichSearchText(holder.itemView.findViewById<RichText>(R.id.tv_content), data.smallMainQuestionContent, SpUtils.getSearchKeyWord(), data.smallMainType)
        // The source is taken from the first entry's paperMainName. A null list, an empty list or
        // a null name all show the unknown label instead.
        if (data != null && data.examV2SmallQuestionFromList != null && data.examV2SmallQuestionFromList.size > 0 && data.examV2SmallQuestionFromList[0].paperMainName != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_source).text = "来源：" + data.examV2SmallQuestionFromList[0].paperMainName
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_source).text = "来源：未知"
        }
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
        // Taps on the content view also call onItemClick with this row's position, as the row
        // listener does.
        holder.itemView.findViewById<RichText>(R.id.tv_content).setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_question, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
