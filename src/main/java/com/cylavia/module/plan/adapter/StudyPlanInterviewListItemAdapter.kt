/*
 * Turns each study-plan record into one list row whose content depends on svcType. It first builds
 * a time string from startTime and endTime. Then one branch for svcType "1" to "4" chooses which
 * rows are visible and sets the labels, question count and button text. Last, it sets the title,
 * coloring the saved search keyword when fromSearch is true. Clicks go to setOnItemClick(svcType,
 * item) on the hosting activity, but only when the context is StudyInterViewActivity or
 * PlanSearchActivity.
 */
package com.cylavia.module.plan.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.module.plan.activity.PlanSearchActivity
import com.cylavia.module.plan.activity.StudyInterViewActivity

/**
 * svcType is compared as a string; "0" and "3" also change how the time string is formatted, and
 * only "1" to "4" have a display branch.
 */
class StudyPlanInterviewListItemAdapter(
    var svcType: String,
    //从搜索页面进入时高亮搜索关键字
    var fromSearch: Boolean,
) :
    BaseQuickAdapter<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, BaseViewHolder>(R.layout.plan_sl_list_item) {

    override fun convert(holder: BaseViewHolder, item: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean) {
        // tv_study_time is made visible on every bind; the branches below set its text or change
        // only the other views.
        holder.itemView.findViewById<TextView>(R.id.tv_study_time).visibility = View.VISIBLE
        var studyTime = ""
        // If either time is empty, studyTime stays empty and labels show only their prefix. The
        // substrings expect values shaped like yyyy-MM-dd HH:mm with at least 16 characters:
        // (5,10) gives MM-dd and (10,16) gives the separator plus HH:mm.
        if (!TextUtils.isEmpty(item.startTime) && !TextUtils.isEmpty(item.endTime)) {
            // 日期部分 (MM-dd)
            val startTime = item.startTime.substring(5, 10)
            val endTime = item.endTime.substring(5, 10)
            when (svcType) {
                "0" -> {
                    // On a single day, the row shows one date, and subTaskType "1" adds the start
                    // and end clock times after it.
                    if (startTime == endTime) {
                        studyTime = "$startTime"
                        if (item.subTaskType == "1") {
                            studyTime = "$studyTime ${item.startTime.substring(10, 16)} ~ ${
                                item.endTime.substring(
                                    10,
                                    16,
                                )
                            }"
                        }
                    } else {
                        // Across days, subTaskType "1" shows only the start date followed by both
                        // clock times, so the end date is dropped. Other subtypes show a plain
                        // date range.
                        if (item.subTaskType == "1") {
                            studyTime = "$startTime ${item.startTime.substring(10, 16)} ~ ${
                                item.endTime.substring(
                                    10,
                                    16,
                                )
                            }"
                        } else {
                            studyTime = "$startTime ~ $endTime"
                        }
                    }
                }

                "3" -> {
                    // svcType "3" always shows clock times. Across days, each end shows its MM-dd
                    // HH:mm slice, for example "MM-dd HH:mm ~ MM-dd HH:mm".
                    if (startTime == endTime) {
                        studyTime = "$startTime ${item.startTime.substring(10, 16)} ~ ${
                            item.endTime.substring(
                                10,
                                16,
                            )
                        }"
                    } else {
                        studyTime = "${item.startTime.substring(5, 16)} ~ ${item.endTime.substring(5, 16)}"
                    }
                }

                else -> {
                    // Every other svcType shows the date alone, or a date range when the days
                    // differ.
                    if (startTime == endTime) {
                        studyTime = "$startTime"
                    } else {
                        studyTime = "$startTime ~ $endTime"
                    }
                }
            }
        }
        // The button reads as a report when recStatus is non-empty and not "0"; a null or empty
        // recStatus, or "0", falls back to practice.
        if (svcType == "1") {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_teacher).visibility = View.GONE
            if (item.recStatus != "0" && !TextUtils.isEmpty(item.recStatus)) {
                holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "看报告"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "练习"
            }
            holder.itemView.findViewById<TextView>(R.id.tv_study_time1).visibility =
                View.VISIBLE
            // For subTaskType "247", the study time goes in the first line and the second is
            // hidden. Otherwise the first line shows the duration from attr1 in minutes (null
            // shows 0) and the second shows the study time.
            if (item.subTaskType == "247") {
                holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = "学习时间：$studyTime"
                holder.itemView.findViewById<TextView>(R.id.tv_study_time1).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_study_time1).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = "答题时长：${item.attr1 ?: "0"}分钟"
                holder.itemView.findViewById<TextView>(R.id.tv_study_time1).text = "学习时间：$studyTime"
            }
            holder.itemView.findViewById<TextView>(R.id.tv_tishu).visibility =
                View.VISIBLE
            // For corrType "247" the count comes from examV2BigTotalNum, otherwise from
            // questionTotalNum; a null count shows 0.
            if (item.corrType == "247") {
                holder.itemView.findViewById<TextView>(R.id.tv_tishu).text = "题数：${
                    item.examV2BigTotalNum ?: "0"
                }题"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_tishu).text = "题数：${item.questionTotalNum ?: "0"}题"
            }
        }
        // The count comes from recRemark and has no unit suffix.
        if (svcType == "2") {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_teacher).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_tishu).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_tishu).text = "题数：${item.recRemark ?: "0"}"
            // A non-empty attr4 takes precedence over recStatus: "1" means continue answering, "2"
            // means report, and any other value means practice. Only an empty attr4 falls back to
            // the recStatus rule.
            if (!TextUtils.isEmpty(item.attr4)) {
                if (item.attr4 == "1") {
                    holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "继续答题"
                } else if (item.attr4 == "2") {
                    holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "看报告"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "练习"
                }
            } else {
                if (item.recStatus != "0" && !TextUtils.isEmpty(item.recStatus)) {
                    holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "看报告"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "练习"
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tv_study_time1).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = "答题时长：${item.attr1 ?: "0"}分钟"
            holder.itemView.findViewById<TextView>(R.id.tv_study_time1).text = "学习时间：$studyTime"
        }
        // tv_study_time1 is not touched here, so the time goes under an exam label in the first
        // line and the button text is fixed.
        if (svcType == "3") {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_teacher).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_tishu).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_tishu).text = "题数：${item.recRemark ?: "0"}"
            holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = "考试时间：$studyTime"
            holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "查看模考"
        }
        // This branch hides lin_item_te rather than lin_teacher. The button switches between
        // finished and start reading using the same recStatus rule as above.
        if (svcType == "4") {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_item_te).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_study_time1).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_study_time1).text = "学习时间：$studyTime"
            if (item.recStatus != "0" && !TextUtils.isEmpty(item.recStatus)) {
                holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "已读完"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_btn).text = "开始阅读"
            }
        }
        // The keyword is read from SpUtils on every bind, and only its first occurrence is
        // colored. For example, taskName "abcde" with keyword "cd" gives index 2 and a span over
        // characters 2 to 4.
        if (fromSearch) {
            val keyword = SpUtils.getPlanSearchName()
            val index = item.taskName.indexOf(keyword)
            // The emptiness check is needed because indexOf of an empty keyword returns 0, which
            // would otherwise pass the index test.
            if (index >= 0 && !TextUtils.isEmpty(keyword)) {
                val spanText = SpannableString(item.taskName)
                spanText.setSpan(
                    ForegroundColorSpan(context.resources.getColor(com.cylavia.core.R.color.Yellow)), index,
                    index + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                holder.itemView.findViewById<TextView>(R.id.tv_item_name).text = spanText
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_item_name).text = item.taskName
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_item_name).text = item.taskName
        }
        // The listener is attached only for these two hosts. Inside it, the type is checked again
        // so the call goes to the matching activity.
        if (context is StudyInterViewActivity || context is PlanSearchActivity) {
            holder.itemView.setOnClickListener {
                if (context is StudyInterViewActivity) {
                    (context as StudyInterViewActivity).setOnItemClick(svcType, item)
                } else if (context is PlanSearchActivity) {
                    (context as PlanSearchActivity).setOnItemClick(svcType, item)
                }
            }
        }
    }
}
