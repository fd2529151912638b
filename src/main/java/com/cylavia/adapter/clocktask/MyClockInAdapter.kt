/*
 * Binds the user's enrolled-course rows: join time, course name, a live indicator, overall
 * progress and today's progress. Overall progress is completed tasks over total lessons, shown as
 * text and on a progress bar, while today's progress is completed over total for today. Each row
 * comes from getData. Taps go to the base adapter's onItemClickListener, and only the first row
 * has a top margin.
 */
package com.cylavia.adapter.clocktask

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.clock.ClockMyCouseListBean
import com.cylavia.utils.ConstValue
import pl.droidsonroids.gif.GifImageView

class MyClockInAdapter(context : Context?) : BaseRecyclerViewAdapter<ClockMyCouseListBean.ClockMyCouseBean, MyClockInAdapter.ViewHolder>(context){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_my_clock_in, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_join_time).text = data.joinTime + "加入"
        holder.itemView.findViewById<TextView>(R.id.tv_course_name).text = data.courseName
        //判断是否有直播
        val liverate = data.liveNum
        // Any liveNum above 0 shows both the live label and the GIF; 0 or less hides both. Each
        // branch sets both views because rows are recycled.
        if (liverate > 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_live).visibility= View.VISIBLE
            holder.itemView.findViewById<GifImageView>(R.id.img_gif_zhe).visibility= View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_live).visibility= View.GONE
            holder.itemView.findViewById<GifImageView>(R.id.img_gif_zhe).visibility= View.GONE
        }
        try {
                holder.itemView.findViewById<TextView>(R.id.tv_study_progress).text = data.clockTaskNum.toString()
                holder.itemView.findViewById<TextView>(R.id.tv_study_progress1).text = "/" + data.subTaskNum + " 节"
                // The percent is computed in floating point and then truncated: 3 of 8 gives 0.375
                // × 100 = 37.5, which is shown as 37. A subTaskNum of 0 gives Infinity or NaN
                // instead of an exception, and toInt turns these into Int.MAX_VALUE or 0.
                // ProgressBar clamps any value above its max.
                holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress).progress = (data.clockTaskNum.toFloat() / data.subTaskNum * 100).toInt()
        } catch (e: Exception) {
            // If anything in the block throws, the count text is replaced by a fallback message
            // and the bar drops to 0.
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress).text = "学习进度待查"
            holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress).progress = 0
        }
        // Both today values are set as text; the total gets a slash prefix, so the pair reads as
        // completed over total for today.
        holder.itemView.findViewById<TextView>(R.id.tv_study_today).text = data.completedNumToday
        holder.itemView.findViewById<TextView>(R.id.tv_study_total).text = "/" + data.taskNumToday
        holder.itemView.setOnClickListener { view ->
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position)
            }
        }
        val lp = holder.itemView.layoutParams
        val margin = lp as ViewGroup.MarginLayoutParams
        // The first row gets ConstValue.COMMON_ITEM_DIVIDER as its top margin. Every other row
        // resets it to 0 so a recycled row does not keep it.
        if (holder.adapterPosition == 0) {
            margin.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            margin.topMargin = 0
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
