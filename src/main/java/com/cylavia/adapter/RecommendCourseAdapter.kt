/*
 * Binds CourseDetailsBean child entries to rows that show a name and a compact live start time
 * built by getLiveTime. Entries come from the base adapter through getData. Row taps go to the
 * base adapter's onItemClickListener with the row position.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean

class RecommendCourseAdapter(context: Context) :
    BaseRecyclerViewAdapter<CourseDetailsBean.FKpointsBean.ChildKpointsBean, RecommendCourseAdapter.ViewHolder>(
        context
    ) {

    /**
     * Looks up the two text views once per inflated row, so each bind only sets their text.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(R.id.tv_name)
        val mTvTime: TextView = itemView.findViewById(R.id.tv_course_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recommend_course,parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentData = getData(position)
        holder.mTvName.text = currentData.name
        holder.mTvTime.text = getLiveTime(currentData)
        // The tap reports the position the row was bound at. The listener is read at tap time, so
        // a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

    // Formats the start time as "MM-dd HH:mm" when both start and end have a date and a time part
    private fun getLiveTime(currentData: CourseDetailsBean.FKpointsBean.ChildKpointsBean)
            : CharSequence
    {
        // Splits on runs of whitespace. The end time is only checked for having a date part and a
        // time part; it never enters the output.
        val matcher = "\\s+".toRegex()
        val splitStart = currentData.liveStartTime.split(matcher)
        val splitEnd = currentData.liveEndTime.split(matcher)
        val sb = StringBuilder()
        // Any other shape, including an empty time string, returns an empty string and leaves the
        // time view blank.
        if(splitStart.size == 2 && splitEnd.size == 2) {
            val dateSplit = splitStart[0].split("-")
            if(dateSplit.size == 3) {
                val month = dateSplit[1]
                val day = dateSplit[2]
                // Pads short parts with a zero, so "yyyy-5-7 14:30:00" becomes "05-07 14:30".
                if(month.length == 2) {
                    sb.append(month)
                } else {
                    sb.append("0")
                    sb.append(month)
                }
                sb.append("-")
                if(day.length == 2) {
                    sb.append(day)
                } else {
                    sb.append("0")
                    sb.append(day)
                }
                sb.append(" ")
                // Drops the last three characters, which are the seconds of an "HH:mm:ss" time.
                sb.append(splitStart[1].substring(0,splitStart[1].length-3))

            }
        }
        return sb.toString()
    }
}
