/*
 * Binds course-task rows, each showing a task attribute name, the number of unfinished items
 * wrapped in fixed text, and an icon. The layout is inflated from item_clock_detail, and each view
 * is found by findViewById on every bind. Taps are passed to the base adapter's
 * onItemClickListener with the position captured at bind time.
 */
package com.cylavia.adapter.clocktask

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.clock.ClockDetailCouseBean

class ClockTaskDetailAdapter(context : Context?) : BaseRecyclerViewAdapter<ClockDetailCouseBean.ClockCourseBean.ClockTaskListListBean, ClockTaskDetailAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_clock_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_item_name).text = data.taskAttributeName
        // noCompleteNum is joined into the string, so a value of 3 appears between the two fixed
        // fragments as "待完成3项".
        holder.itemView.findViewById<TextView>(R.id.tv_item_num).text = "待完成" + data.noCompleteNum +"项"
        // imgPic is passed as a drawable resource id, not as a URL or a file path.
        holder.itemView.findViewById<ImageView>(R.id.img_item_img).setImageResource(data.imgPic)
        holder.itemView.setOnClickListener { view ->
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
