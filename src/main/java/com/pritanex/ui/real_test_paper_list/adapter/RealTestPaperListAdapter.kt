/*
 * Lists real test papers on top of the shared base adapter, which supplies mContext, getData and
 * mOnItemClickListener. Each row shows only the paper name and hides the finish count and the AI
 * label. A tap reports the row position to the base adapter's listener.
 */
package com.pritanex.ui.real_test_paper_list.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.RealTestPaperBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class RealTestPaperListAdapter(context: Context?) :
    BaseRecyclerViewAdapter<RealTestPaperBean.PageInfoBean.ListBean, RealTestPaperListAdapter.ViewHolder>(
        context
    ) {
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_real_test_paper_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RealTestPaperListAdapter.ViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = data.paperMainName
        // Both extra labels are hidden on every bind, so this list's rows show just the name from
        // the shared item layout.
        holder.itemView.findViewById<TextView>(R.id.tv_finish_num).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_paper_ai).visibility = View.GONE

        // The reported position is the one captured at bind time, hence the RecyclerView lint
        // suppression on the parameter.
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position) // 点击事件
        }
    }
}
