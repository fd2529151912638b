package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.InterviewTestRecordListBean

/**
 * Lists interview test records from BaseRecyclerViewAdapter, showing each module name, creation
 * time and a status label. A status of 1 shows "待批改" in RedLite, and any other value shows "已批改"
 * in GreenLite; both colours come from the core module's resources. A tap forwards the row
 * position to the inherited onItemClickListener.
 */
class ClassInterviewTestRecordListAdapter(context: Context?) : BaseRecyclerViewAdapter<InterviewTestRecordListBean.ListBean, ClassInterviewTestRecordListAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_interview_test_record_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = item.moduleName
        // createDate is shown as received, without any parsing or formatting.
        holder.itemView.findViewById<TextView>(R.id.tv_paper_time).text = item.createDate
        // Only status 1 counts as pending; 0, or any other code, falls through to the done label.
        if (item.status == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_state).text = "待批改"
            holder.itemView.findViewById<TextView>(R.id.tv_paper_state).setTextColor(context.resources.getColor(com.cylavia.core.R.color.RedLite))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_state).text = "已批改"
            holder.itemView.findViewById<TextView>(R.id.tv_paper_state).setTextColor(context.resources.getColor(com.cylavia.core.R.color.GreenLite))
        }
        holder.itemView.setOnClickListener {
            // The reported position is the one bound, so it can be stale if items move without a
            // rebind.
            this@ClassInterviewTestRecordListAdapter.onItemClickListener?.onItemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
