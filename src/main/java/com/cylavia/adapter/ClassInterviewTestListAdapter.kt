package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.app.Core
import com.cylavia.model.InterviewTestListBean

/**
 * Lists interview test modules kept in BaseRecyclerViewAdapter, showing each bigMainAlias, and
 * greys out modules whose ifSubmit is 1. A tap reports the row position to the inherited
 * onItemClickListener, and the caller reads the item back from the adapter.
 */
class ClassInterviewTestListAdapter(context: Context?) : BaseRecyclerViewAdapter<InterviewTestListBean.ModuleListBean, ClassInterviewTestListAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_class_interview_test_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getData comes from the base class and returns the ModuleListBean at this position.
        val item = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = item.bigMainAlias
        // An ifSubmit of exactly 1 gives TextLite; 0, or any other value, gives TextPlus.
        if (item.ifSubmit == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
        }
        holder.itemView.setOnClickListener {
            // The position is captured at bind time, and the listener field is read when the tap
            // happens.
            this@ClassInterviewTestListAdapter.onItemClickListener?.onItemClick(position)
        }
    }

    /**
     * The holder stores no views, so each bind looks up tv_paper_name again with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
