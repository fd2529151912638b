/*
 * Binds real-test paper items to rows that show the paper name. When isFromSearch is true, each
 * bind reads the current keyword from SpUtils and colors its first occurrence in paperMainName;
 * otherwise the name is shown plain. The ai label is hidden on each row, and a tap passes the
 * row's position to the base adapter's item click listener.
 */
package com.pritanex.ui.question_search.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.RealTestPaperBean
import com.pritanex.utils.SpUtils
import com.cylavia.core.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SearchPaperAdapter(context: Context, private val isFromSearch: Boolean) : BaseRecyclerViewAdapter<RealTestPaperBean.PageInfoBean.ListBean, SearchPaperAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        if (isFromSearch) {
            val keyWord = SpUtils.getSearchKeyWord()
            // indexOf gives -1 when the keyword is absent. It gives 0 for an empty keyword, so the
            // isEmpty check is what keeps an empty keyword from taking the highlight branch.
            val index = data.paperMainName.indexOf(keyWord)
            if (index >= 0 && !TextUtils.isEmpty(keyWord)) {
                // Only the first match is colored. For the name "Math exam" and keyword "exam",
                // index is 5 and the span covers 5 up to 9. Exclusive ends mean text inserted at
                // either edge is not colored.
                val spannableString = SpannableString(data.paperMainName)
                //高亮核心代码
                spannableString.setSpan(
                    ForegroundColorSpan(mContext.resources.getColor(R.color.Yellow)),
                    index,
                    index + keyWord.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_paper_name).text = spannableString
            } else {
                holder.itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_paper_name).text = data.paperMainName
            }
        } else {
            holder.itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_paper_name).text = data.paperMainName
        }
        holder.itemView.findViewById<TextView>(com.cylavia.academy.R.id.tv_paper_ai).visibility = View.GONE
        // The click handler captures position as it was when this row was bound.
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(com.cylavia.academy.R.layout.item_real_test_paper_list, parent, false)
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
