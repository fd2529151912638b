/*
 * Shows each paper's name from the base adapter's data and reports row taps by position through
 * the base class's item click listener.
 */
package com.cylavia.testlib.ui.real_test_paper_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RealTestPaperBean

class RealTestPaperListAdapter(context: Context) : BaseRecyclerViewAdapter<RealTestPaperBean.PageInfoBean.ListBean, RealTestPaperListAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listBean = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = listBean.paperMainName
        holder.itemView.setOnClickListener {
            // Only the position from bind time is reported, not the bean, so the listener has to
            // look up the item in the data itself.
            mOnItemClickListener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent and attachToRoot false gives the row layout params from the
        // RecyclerView without adding it yet.
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_real_test_paper_list, parent, false))
    }

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}
