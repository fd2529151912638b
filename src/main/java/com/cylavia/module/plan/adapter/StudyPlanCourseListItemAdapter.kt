/*
 * Binds one course task record into a list row: the title (optionally with a search keyword
 * highlighted), the teacher names, a date range, and a status button with an optional
 * watch-progress bar. The record's courseType picks between two layouts: recorded courses (0) and
 * everything else, which also reads liveStatus. Date text is built in two stages. First, month-day
 * slices are taken from the start and end time strings. Then they are turned into labels, and the
 * time part is added for non-zero course types. Row clicks are forwarded to the hosting activity
 * when it is one of the two known screens.
 */
package com.cylavia.module.plan.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.module.plan.activity.PlanCourseSearchActivity
import com.cylavia.module.plan.activity.StudyMSCourseActivity
import java.math.BigDecimal

/**
 * fromSearch turns on keyword highlighting in the title. The adapter starts with a null list, so
 * rows appear only once the base adapter is given data.
 */
class StudyPlanCourseListItemAdapter(var svcType: String, var fromSearch: Boolean) :
    BaseQuickAdapter<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, BaseViewHolder>(
        R.layout.item_item_plan_ms_course,
        null
    ) {

    override fun convert(
        holder: BaseViewHolder,
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean
    ) {
        // In search mode the keyword comes from SpUtils on every bind, not from a constructor
        // argument.
        if (fromSearch) {
            val keyWord = SpUtils.getPlanSearchName()
            // indexOf finds only the first occurrence, so a keyword that appears twice in the
            // title is coloured once.
            val key = data.courseTaskName.indexOf(keyWord)
            // The emptiness check matters because indexOf("") returns 0. Without it, an empty
            // keyword would pass the key >= 0 test and apply a zero-length span.
            if (key >= 0 && !TextUtils.isEmpty(keyWord)) {
                val span = SpannableString(data.courseTaskName)
                // The span covers [key, key + keyWord.length) with exclusive ends. For example,
                // keyword "ab" found at index 3 colours characters 3 and 4.
                span.setSpan(
                    ForegroundColorSpan(context.resources.getColor(com.cylavia.core.R.color.Yellow)),
                    key,
                    key + keyWord.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.itemView.findViewById<TextView>(R.id.tv_plan_course_chapter)
                    .setText(span);
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_plan_course_chapter)
                    .setText(data.courseTaskName);
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_plan_course_chapter)
                .setText(data.courseTaskName + "");
        }

        holder.itemView.findViewById<TextView>(R.id.tv_plan_teacher_name)
            .setText(data.courseTeacherNames);
        // The divider under the row is hidden only for the last position, so the list ends without
        // a trailing line.
        if (holder.layoutPosition == itemCount - 1) {
            holder.itemView.findViewById<View>(R.id.view_bottom).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.view_bottom).visibility = View.VISIBLE
        }
        var startTime = ""
        var endTime = ""
        // raw end date ("MM-dd"), empty when the task starts and ends on the same day
        var endDate = ""
        // With no start time the whole time label is hidden, and startTime, endTime and endDate
        // stay empty for the checks further down.
        if (TextUtils.isEmpty(data.courseTaskStartTime)) {
            holder.itemView.findViewById<TextView>(R.id.tv_plan_item_time).setVisibility(View.GONE);
        } else {
                // Characters 5 to 9 of each time string are read as the month-day part. The code
                // formats this as two fields split on "-".
                var startDay= data.courseTaskStartTime.substring(
                    5,
                    10
                )
                var endDay= data.courseTaskEndTime.substring(
                    5,
                    10
                )
                var shownStartDay:String ="";
                var shownEndDay:String ="";
                // Both courseType branches give the same result: equal days keep only the start
                // day and leave shownEndDay empty, so no end day is shown.
                if(data.courseType==0){
                    if(startDay==endDay){
                        shownStartDay="$startDay"
                        shownEndDay=""
                    }else{
                        shownStartDay = data.courseTaskStartTime.substring(
                            5,
                            10
                        )
                        shownEndDay = data.courseTaskEndTime.substring(
                            5,
                            10
                        )
                    }
                }else{
                    if(startDay!=endDay){
                        shownStartDay = data.courseTaskStartTime.substring(
                            5,
                            10
                        )
                        shownEndDay = data.courseTaskEndTime.substring(
                            5,
                            10
                        )
                    }else{
                        shownStartDay="$startDay"
                        shownEndDay=""
                    }
                }
                //开始时间拆分
              var   startParts =shownStartDay.split(Regex("\\s+"))
                // shownStartDay is a five-character slice, or empty when it was never set. So the
                // whitespace split normally yields one part. An empty string also yields one empty
                // part, which fails the size-2 test below and leaves startTime empty.
                if(startParts.size==1){
                    var startMonthDay=startParts[0].split(Regex("-"))
                    if (startMonthDay.size==2){
                        // A two-field month-day becomes the month number followed by 月, then the
                        // day number followed by 日.
                        startTime="${startMonthDay[0]}月${startMonthDay[1]}日"
                    }
                }
              //结束时间拆分
                if(!TextUtils.isEmpty(shownEndDay)){
                    // This only runs for multi-day tasks, because same-day tasks leave shownEndDay
                    // empty. In that case endTime stays empty.
                    var endParts =shownEndDay.split(Regex("\\s+"))
                    if(endParts.size==1){
                        var endMonthDay=endParts[0].split(Regex("-"))
                        if (endMonthDay.size==2){
                            endTime="${endMonthDay[0]}月${endMonthDay[1]}日"
                        }
                    }
                }
                // Copying shownEndDay into endDate is what later switches the time label between
                // range form and single-day form.
                endDate = shownEndDay
        }
        // Recorded courses: with no recRemark the button offers a first watch and the progress
        // views are hidden.
        if (data.courseType == 0) {
            if (TextUtils.isEmpty(data.recRemark)) {
                holder.itemView.findViewById<TextView>(R.id.tv_btn).setText("去观看");
                holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                    .setVisibility(View.GONE);
                holder.itemView.findViewById<TextView>(R.id.tv_see_progress).setVisibility(View.GONE);
            } else {
                // Inside this else, recRemark is already non-empty. So recStatus "0" alone selects
                // the continue-watching state, and any other status shows the watched-completely
                // label.
                if (!TextUtils.isEmpty(data.recRemark) && data.recStatus == "0") {
                    holder.itemView.findViewById<TextView>(R.id.tv_btn).setText("继续观看");
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                        .setVisibility(View.VISIBLE);
                    holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                        .setVisibility(View.VISIBLE);
                    // recRemark is parsed as a decimal percentage and rounded half-up to two
                    // places. toInt then truncates it for the bar. For example, "45.678" becomes
                    // 45.68 and the bar shows 45, while the text shows the raw "45.678".
                    var degress = BigDecimal(data.recRemark).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat();
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                        .setProgress(degress.toInt());
                    holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                        .setText("已看${data.recRemark}%");
                } else {
                    // The finished state still shows the bar and percentage text, using the same
                    // recRemark value as the continue state.
                    holder.itemView.findViewById<TextView>(R.id.tv_btn).setText("已看完");
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                        .setVisibility(View.VISIBLE);
                    holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                        .setVisibility(View.VISIBLE);
                    var degress = BigDecimal(data.recRemark).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat();
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                        .setProgress(degress.toInt());
                    holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                        .setText("已看${data.recRemark}%");
                }
            }
            // A multi-day recorded task shows "start ~ end" as month-day labels. A same-day task
            // shows only the start label.
            if (!TextUtils.isEmpty(endDate)) {
                holder.itemView.findViewById<TextView>(R.id.tv_plan_item_time)
                    .setText("$startTime ~ $endTime")
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_plan_item_time)
                    .setText("$startTime")
            }
        } else {

            // For non-zero course types, liveStatus 3 and 2 each give a live-related label without
            // progress. Any other liveStatus falls through to the replay and progress logic, which
            // mirrors the recorded-course branch.
            if (data.liveStatus == 3) {
                holder.itemView.findViewById<TextView>(R.id.tv_btn).setText("直播中");
                holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                    .setVisibility(View.GONE);
                holder.itemView.findViewById<TextView>(R.id.tv_see_progress).setVisibility(View.GONE);
            } else if (data.liveStatus == 2) {
                holder.itemView.findViewById<TextView>(R.id.tv_btn).setText("看直播");
                holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                    .setVisibility(View.GONE);
                holder.itemView.findViewById<TextView>(R.id.tv_see_progress).setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(data.recRemark)) {
                    holder.itemView.findViewById<TextView>(R.id.tv_btn).setText("看回放");
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                        .setVisibility(View.GONE);
                    holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                        .setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(data.recRemark) && data.recStatus == "0") {
                        holder.itemView.findViewById<TextView>(R.id.tv_btn).setText("继续观看");
                        holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                            .setVisibility(View.VISIBLE);
                        holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                            .setVisibility(View.VISIBLE);
                        var degress = BigDecimal(data.recRemark).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat();
                        holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                            .setProgress(degress.toInt());
                        holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                            .setText("已看${data.recRemark}%");
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_btn).setText("已看完");
                        holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                            .setVisibility(View.VISIBLE);
                        holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                            .setVisibility(View.VISIBLE);
                        var degress = BigDecimal(data.recRemark).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat();
                        holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                            .setProgress(degress.toInt());
                        holder.itemView.findViewById<TextView>(R.id.tv_see_progress)
                            .setText("已看${data.recRemark}%");
                    }
                }
            }
            if (!TextUtils.isEmpty(endDate)) {
                // Characters 10 to 15 follow the month-day slice and are shown as the time-of-day
                // part, including whatever separator sits at index 10.
                val startTimeS = data.courseTaskStartTime.substring(10, 16);
                val endTimeS = data.courseTaskEndTime.substring(10, 16);
                holder.itemView.findViewById<TextView>(R.id.tv_plan_item_time)
                    .setText("$startTime $startTimeS ~ $endTime $endTimeS");
            }else if (!TextUtils.isEmpty(data.courseTaskStartTime)) {
                // For a same-day task the date label is shown once, followed by the start time and
                // end time. The else-if skips the label entirely when there is no start time.
                val startTimeS = data.courseTaskStartTime.substring(10, 16);
                val endTimeS = data.courseTaskEndTime.substring(10, 16);
                holder.itemView.findViewById<TextView>(R.id.tv_plan_item_time)
                    .setText("$startTime $startTimeS ~ $endTimeS");
            }
        }
        // A click listener is attached only when the adapter's context is one of these two
        // activities. Each activity receives the bound record and the holder's position.
        if(context is StudyMSCourseActivity || context is PlanCourseSearchActivity){
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    if(context is StudyMSCourseActivity){
                        (context as StudyMSCourseActivity).setOnItemClick(data,holder.position)
                    }else if(context is PlanCourseSearchActivity){
                        (context as PlanCourseSearchActivity).setOnItemClick(data,holder.position)
                    }

                }
            })
        }
    }
}
