/*
 * Shows each historical week report as a month/day range built from the week's start and end
 * timestamps. The row text stays empty unless both timestamps split into exactly a date part and a
 * time part and the start date splits into three dash-separated fields.
 */
package com.cylavia.module.plan.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.WeekReportListBean

/**
 *@desc 历史周报告
 */
class StudyPlanWeekReportListItemAdapter :
    BaseQuickAdapter<WeekReportListBean.DataBean, BaseViewHolder>(R.layout.plan_history_report_list_item) {
    override fun convert(holder: BaseViewHolder, data: WeekReportListBean.DataBean) {
        var dataStr = ""
        // Splitting on runs of whitespace turns a "yyyy-MM-dd HH:mm:ss" value into its date and
        // time parts.
        val st_time = data.weekStartTime.split("\\s+".toRegex()).toTypedArray()
        val et_time = data.weekEndTime.split("\\s+".toRegex()).toTypedArray()
        if (st_time.size == 2 && et_time.size == 2) {
            val st_time_s = st_time[0].split("-".toRegex()).toTypedArray()
            val et_time_s = et_time[0].split("-".toRegex()).toTypedArray()
            // Date fields are copied as strings, so leading zeros stay. Parts "yyyy", "MM" and
            // "dd" produce "MM月dd日~MM月dd日".
            if (st_time_s.size == 3) {
                dataStr =
                    st_time_s[1] + "月" + st_time_s[2] + "日~" + et_time_s[1] + "月" + et_time_s[2] + "日"
            }
        }
        // An empty string is set when the format does not match, which clears any text left over
        // from a recycled row.
        holder.getView<TextView>(R.id.test_his).text = dataStr
    }
}
