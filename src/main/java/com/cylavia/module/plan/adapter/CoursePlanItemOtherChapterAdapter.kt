/*
 * Lists a chapter's other tasks in a RecyclerView, one row per record, showing the task name and a
 * time range built from the record's start and end strings. onCreateViewHolder inflates the row
 * layout. onBindViewHolder reads the record through getData, turns the month and day into 月/日
 * text, and picks one of four layouts for the range. The choice depends on svcType and on whether
 * both times share the same month and day.
 */
package com.cylavia.module.plan.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.CoursePlanSubTaskCorrectionList

/**
 * svcType is only compared with "3": that value adds clock times to the range, and any other value
 * shows dates alone.
 */
class CoursePlanItemOtherChapterAdapter(
    context: Context?,
    var svcType:String):BaseRecyclerViewAdapter<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean,CoursePlanItemOtherChapterAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {

        val record = getData(position)
        if (!TextUtils.isEmpty(record.startTime) &&
            !TextUtils.isEmpty(record.endTime)) {
            // For a value laid out as yyyy-MM-dd HH:mm, characters 5 to 10 are MM-dd. A non-empty
            // string shorter than 10 characters throws here, and for svcType "3" the lines below
            // need at least 16.
            var begin = record.startTime.substring(5, 10)
            var end = record.endTime.substring(5, 10)
            // Both branches clear end when the two times share the same MM-dd, so a one-day record
            // shows a single date.
            if (svcType == "3") {
                if (begin != end) {
                    begin = record.startTime.substring(5, 10)
                    end = record.endTime.substring(5, 10)
                } else {
                    begin = begin.toString()
                    end = ""
                }
            } else {
                if (begin == end) {
                    begin = begin.toString()
                    end = ""
                }
            }
            //使用正则表达式 分割 - 符号
            //使用正则表达式 分割 空格
            var list = begin.split("\\s+".toRegex()).toTypedArray()
            // begin is rebuilt as 月/日 text only when the slice has no whitespace and splits into
            // exactly two parts on '-'. Otherwise it stays empty.
            begin = ""
            if (list.size == 1) {
                val dateTime = list[0].split("-".toRegex()).toTypedArray()
                if (dateTime.size == 2) {
                    begin = dateTime[0] + "月" + dateTime[1] + "日"
                }
            }
            //使用正则表达式 分割 空格
            var endDate = ""
            // end is empty for a one-day record, which leaves endDate empty as well.
            if (!TextUtils.isEmpty(end)){
                list = end.split("\\s+".toRegex()).toTypedArray()
                if (list.size == 1) {
                    val dateTime =
                        list[0].split("-".toRegex()).toTypedArray()
                    if (dateTime.size == 2) {
                        endDate = dateTime[0] + "月" + dateTime[1] + "日"
                    }
                }
            }
            if (svcType == "3"){
                if (!TextUtils.isEmpty(end)){
                    // Characters 10 to 16 are the separating space plus HH:mm. A multi-day row
                    // therefore reads: begin, two spaces, start time, "~ ", end date, space and
                    // end time.
                    holder!!.itemView.findViewById<TextView>(R.id.tv_other_time).setText(
                        begin + " " + record.startTime.substring(10, 16) + "~ " + endDate + record.endTime.substring(
                            10,
                            16
                        )
                    )
                }else{
                    holder!!.itemView.findViewById<TextView>(R.id.tv_other_time).setText(
                        begin + " " + record.startTime.substring(10, 16) + "~" + record.endTime.substring(
                            10,
                            16
                        )
                    )
                }

            }else{
                if (!TextUtils.isEmpty(end)){
                    holder!!.itemView.findViewById<TextView>(R.id.tv_other_time).setText(
                        begin
                                + "~" + endDate
                    )
                }else{
                    holder!!.itemView.findViewById<TextView>(R.id.tv_other_time).setText(begin)
                }
            }

        }
        // The task name is set whatever the start and end times hold.
        holder!!.itemView.findViewById<TextView>(R.id.tv_other_name).setText(record.taskName)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CoursePlanItemOtherChapterAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_course_item_other,
                parent,
                false
            )
        )
    }


}
