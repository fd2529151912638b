/*
 * Binds one timetable entry per row. It loads the teacher's head image, builds one line from the
 * period label, the start and end clock times and the duration in hours, and fills in the teacher
 * name and subject. OfflineClassScheduleAdapter supplies the entries of one group at a time.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.model.ClassScheduleBean
import com.cylavia.view.CircleImageView2 as CircleImageView
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class OfflineClassSubScheduleAdapter(context: Context) :
    BaseRecyclerViewAdapter<ClassScheduleBean.DataBean.TimetableListBean, OfflineClassSubScheduleAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_class_sub_schedule,
                parent,
                false
            )
        )
    }

    /**
     * A blank path gives an empty string and a path containing "http" is used as is. Any other
     * path is treated as relative and gets the static host prefix.
     */
    private fun formatPicPath(picPath: String?): String {
        return if (picPath.isNullOrBlank()) "" else if (picPath.contains("http")) picPath else "https://static.academy.example" + picPath
    }

    override fun onBindViewHolder(holder: OfflineClassSubScheduleAdapter.ViewHolder, position: Int) {
        val dataBean = getData(position)

        // Writing the full URL back to the bean means later binds find "http" in it and do not add
        // the prefix again.
        if (!dataBean.picPath.isNullOrBlank()) {
            dataBean.picPath = if (dataBean.picPath.contains("http")) dataBean.picPath else "https://static.academy.example" + dataBean.picPath
        }

        Glide.with(context)
            .load(formatPicPath(dataBean.picPath))
            .dontAnimate()
            .placeholder(R.mipmap.user_head)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head))

        var timeStr = ""
        // Maps the period code to its Chinese label; an unknown or null code leaves the label
        // empty.
        when (dataBean.scheduleInfoTime) {
            "MORNING" -> timeStr = "上午"
            "NOON" -> timeStr = "中午"
            "AFTERNOON" -> timeStr = "下午"
            "EVENING" -> timeStr = "晚上"
        }

        // Both times need a space before the clock part; "<date> 09:30:00" gives "09:30" by
        // cutting at the last colon.
        val startTime = dataBean.scheduleInfoBeginTime.split(" ")[1].run {
            this.substring(0, this.lastIndexOf(":"))
        }
        val endTime = dataBean.scheduleInfoEndTime.split(" ")[1].run {
            this.substring(0, this.lastIndexOf(":"))
        }
        // Produces text such as "上午  09:30至11:30  2小时".
        holder.itemView.findViewById<TextView>(R.id.tv_schedule_time)
            .setText(timeStr + "  " + startTime + "至" + endTime + "  " + dataBean.scheduleInfoDuration + "小时")
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).setText(dataBean.lecturer)
        holder.itemView.findViewById<TextView>(R.id.tv_subject).setText(dataBean.kctypeName)


    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
