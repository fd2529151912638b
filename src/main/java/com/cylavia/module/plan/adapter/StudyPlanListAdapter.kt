/*
 * Binds one study-plan task row. It first builds a shared `time` string from the task's start and
 * end timestamps, then branches on `svcType` to choose the type icon, the action button label, and
 * the contents and visibility of the teacher, question-count and two time rows. Rows are recycled,
 * so each branch sets the visibility of the views it uses. The views reset at the top of `convert`
 * undo hiding done by an earlier bind. After the branches, the finish badge and the two name
 * labels are set the same way for every row.
 */
package com.cylavia.module.plan.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.view.CircleImageView2 as CircleImageView
import java.math.BigDecimal

/**
 * Rows are inflated from `plan_list_item`. `BaseQuickAdapter` calls `convert` for each bound
 * position, so any view state one item changes must be set again for the next item bound to the
 * same holder.
 */
class StudyPlanListAdapter: BaseQuickAdapter<StudyPlanDetailsBean.ListBean, BaseViewHolder>(R.layout.plan_list_item) {
    override fun convert(holder: BaseViewHolder, data: StudyPlanDetailsBean.ListBean) {
        holder.getView<TextView>(R.id.tv_study_time).visibility = View.VISIBLE
        holder.getView<LinearLayout>(R.id.lin_item_te).visibility = View.VISIBLE
        // `time` stays empty when either timestamp is empty. The labels that embed it then show
        // only their prefix.
        var time: String = ""
        var month_day_st = ""
        var month_day_et = ""
        if (!TextUtils.isEmpty(data.taskStartTime) && !TextUtils.isEmpty(data.taskEndTime)) {
            // Timestamps are read at fixed offsets, assuming a yyyy-MM-dd HH:mm… layout: chars 5–9
            // give MM-dd, and chars 10–15 give the separating space followed by HH:mm.
            month_day_st = data.taskStartTime.substring(5, 10)
            month_day_et = data.taskEndTime.substring(5, 10)
            // Types "0" and "3" may include clock times. Every other type gets dates only: one
            // day, or a "MM-dd ~ MM-dd" range.
            if (data.svcType == "0" || data.svcType == "3") {
                if (month_day_st == month_day_et) {
                    time = if (data.svcType == "0") {
                        // On a single day, a type "0" task with `subTaskType` "1" (handled as live
                        // below) shows its start and end clock times. Other type "0" tasks show
                        // only MM-dd.
                        if (data.subTaskType == "1") {
                            month_day_st + " " + data.taskStartTime.substring(10, 16) + " ~ " + data.taskEndTime.substring(10, 16)
                        } else {
                            month_day_st
                        }
                    } else {
                        // A single-day type "3" task always shows the day with both clock times.
                        // Because the time slices keep their leading space, the form is "MM-dd
                        // HH:mm ~  HH:mm".
                        month_day_st + " " + data.taskStartTime.substring(10, 16) + " ~ " + data.taskEndTime.substring(10, 16)
                    }
                } else {
                    time = if (data.svcType == "0") {
                        if (data.subTaskType == "1") {
                            // Across different days, a type "0" live task still shows only the
                            // start day, followed by both clock times.
                            month_day_st + " " + data.taskStartTime.substring(10, 16) + " ~ " + data.taskEndTime.substring(10, 16)
                        } else {
                            "$month_day_st ~ $month_day_et"
                        }
                    } else {
                        // A type "3" task across days keeps the full MM-dd HH:mm on both sides, in
                        // the form "MM-dd HH:mm ~ MM-dd HH:mm".
                        data.taskStartTime.substring(5, 16) + " ~ " + data.taskEndTime.substring(
                            5,
                            16
                        )
                    }
                }
            } else {
                // Date-only types collapse to one MM-dd when both ends fall on the same day.
                time = if (month_day_st == month_day_et) {
                    month_day_st
                } else {
                    "$month_day_st ~ $month_day_et"
                }
            }
        }
        if (data.svcType == "0") {
            // `subTaskType` "0" is the recorded-video path. `recRemark` carries the watched
            // percentage as a decimal string, and an empty value means the task is not started, so
            // no progress bar is shown.
            if (data.subTaskType == "0") {
                if (TextUtils.isEmpty(data.recRemark)) {
                    holder.getView<TextView>(R.id.tv_btn).text = "去观看"
                    holder.getView<LinearLayout>(R.id.lin_progress).visibility = View.GONE
                } else if (!TextUtils.isEmpty(data.recRemark) && data.recStatus == "0") {
                    holder.getView<TextView>(R.id.tv_btn).text = "继续观看"
                    holder.getView<LinearLayout>(R.id.lin_progress).visibility = View.VISIBLE
                    // The text shows `recRemark` exactly as received, while the bar uses the
                    // rounded number.
                    holder.getView<TextView>(R.id.tv_see_progress_zi).text = "已看" + data.recRemark + "%"
                    // Worked example: "45.678" is rounded half-up to 45.68, becomes 45.68f, and
                    // `toInt` sets progress 45. The fraction is dropped rather than rounded.
                    var percentBigDecimal = BigDecimal(data.recRemark)
                    percentBigDecimal = percentBigDecimal.setScale(
                        2,
                        BigDecimal.ROUND_HALF_UP
                    )
                    val percent = percentBigDecimal.toFloat()
                    holder.getView<ProgressBar>(R.id.pb_study_progress_plan_plan).progress = percent.toInt()
                    //学习百分比
                } else {
                    // This is the finished case. It fills the text and bar the same way as the
                    // in-progress case.
                    holder.getView<TextView>(R.id.tv_btn).text = "已看完"
                    holder.getView<LinearLayout>(R.id.lin_progress).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tv_see_progress_zi).text = "已看" + data.recRemark + "%"
                    var percentBigDecimal = BigDecimal(data.recRemark)
                    percentBigDecimal = percentBigDecimal.setScale(
                        2,
                        BigDecimal.ROUND_HALF_UP
                    )
                    val percent = percentBigDecimal.toFloat()
                    //学习百分比
                    holder.getView<ProgressBar>(R.id.pb_study_progress_plan_plan).progress = percent.toInt()
                }
            } else {//直播
                // For live tasks, `taskUniversal3` "3" and "2" each give a live button label
                // without progress. Any other value is handled as a replay.
                if (data.taskUniversal3 == "3") {
                    holder.getView<TextView>(R.id.tv_btn).text = "直播中"
                    holder.getView<LinearLayout>(R.id.lin_progress).visibility = View.GONE
                } else if (data.taskUniversal3 == "2") {
                    holder.getView<TextView>(R.id.tv_btn).text = "看直播"
                    holder.getView<LinearLayout>(R.id.lin_progress).visibility = View.GONE
                } else {//看回放
                    // Replay uses the same empty, in-progress and finished split as the
                    // recorded-video path, including the rounding to an int progress value.
                    if (TextUtils.isEmpty(data.recRemark)) {
                        holder.getView<TextView>(R.id.tv_btn).text = "看回放"
                        holder.getView<LinearLayout>(R.id.lin_progress).visibility = View.GONE
                    } else if (!TextUtils.isEmpty(data.recRemark) && data.recStatus == "0") {
                        holder.getView<TextView>(R.id.tv_btn).text = "继续观看"
                        holder.getView<LinearLayout>(R.id.lin_progress).visibility = View.VISIBLE
                        var percentBigDecimal = BigDecimal(data.recRemark)
                        percentBigDecimal = percentBigDecimal.setScale(
                            2,
                            BigDecimal.ROUND_HALF_UP
                        )
                        val percent = percentBigDecimal.toFloat()
                        holder.getView<ProgressBar>(R.id.pb_study_progress_plan_plan).progress = percent.toInt()
                        holder.getView<TextView>(R.id.tv_see_progress_zi).text =
                            "已看" + data.recRemark + "%"
                    } else {
                        holder.getView<TextView>(R.id.tv_btn).text = "已看完"
                        holder.getView<LinearLayout>(R.id.lin_progress).visibility = View.VISIBLE
                        var percentBigDecimal = BigDecimal(data.recRemark)
                        percentBigDecimal = percentBigDecimal.setScale(
                            2,
                            BigDecimal.ROUND_HALF_UP
                        )
                        val percent = percentBigDecimal.toFloat()
                        holder.getView<ProgressBar>(R.id.pb_study_progress_plan_plan).progress = percent.toInt()
                        holder.getView<TextView>(R.id.tv_see_progress_zi).text =
                            "已看" + data.recRemark + "%"
                    }

                }

            }
            // Type "0" shows the teacher row, with the name taken from `taskUniversal1` and the
            // avatar from `taskUniversal2`. It hides the question count and the second time row.
            holder.getView<ImageView>(R.id.img_type_1).setImageResource(R.mipmap.zxzb_item)
            holder.getView<LinearLayout>(R.id.lin_teacher).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_tishu).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_study_time1).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_teacher_name_1).text = data.taskUniversal1
            holder.getView<TextView>(R.id.tv_study_time).text = "学习时间：${time}"
            // An avatar value starting with "http" is used as it is. Any other value is appended
            // to a fixed host prefix.
            val timPic =
                if (data.taskUniversal2?.startsWith("http") == true)
                    data.taskUniversal2!!
                else
                    "https://static.media-host.example" + data.taskUniversal2
            // The placeholder image stays in place until Glide finishes loading the avatar into
            // the circular view.
            Glide.with(context).load(timPic)
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.getView<CircleImageView>(R.id.civ_teacher_head))
        } else if (data.svcType == "1") {
            holder.getView<ImageView>(R.id.img_type_1).setImageResource(R.mipmap.shenlunpigai_ittem)
            holder.getView<LinearLayout>(R.id.lin_teacher).visibility = View.GONE

            // A `recStatus` that is non-empty and not "0" counts as done. The same test picks the
            // report label here and in later branches, and it drives the finish badge at the end.
            if (data.recStatus != "0" && !TextUtils.isEmpty(data.recStatus)) {
                holder.getView<TextView>(R.id.tv_btn).text = "看报告"
            } else {
                holder.getView<TextView>(R.id.tv_btn).text = "练习"
            }
            holder.getView<TextView>(R.id.tv_study_time1).visibility = View.VISIBLE//学习时间
            // `subTaskType` "247" puts only the study time in the main time row and hides the
            // second row. Other type "1" tasks show the answer duration in the main row and the
            // study time in the second.
            if (data.subTaskType == "247") {
                holder.getView<TextView>(R.id.tv_study_time).text = "学习时间：${time}"
                holder.getView<TextView>(R.id.tv_study_time1).visibility = View.GONE
            } else {
                holder.getView<TextView>(R.id.tv_study_time1).visibility = View.VISIBLE//学习时间
                holder.getView<TextView>(R.id.tv_study_time).text =
                    "答题时长：${data.paperMainAnswerTime ?: "0"}分钟"
                holder.getView<TextView>(R.id.tv_study_time1).text = "学习时间：${time}"
            }
            holder.getView<TextView>(R.id.tv_tishu).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_tishu).text = "题数：${data.paperQuestionTotalNum ?: "0"}"
        } else if (data.svcType == "2") {
            holder.getView<ImageView>(R.id.img_type_1).setImageResource(R.mipmap.kehouzuoye_item)
            holder.getView<LinearLayout>(R.id.lin_teacher).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_tishu).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_tishu).text =
                "题数：${data.paperQuestionTotalNum ?: "0"}"

            // For type "2", a non-empty `attr4` decides the label on its own: "1" continues
            // answering, "2" opens the report, and anything else is practice. `recStatus` is
            // consulted only when `attr4` is empty.
            if (!TextUtils.isEmpty(data.attr4)) {
                if (data.attr4 == "1") {
                    holder.getView<TextView>(R.id.tv_btn).text = "继续答题"
                } else if (data.attr4 == "2") {
                    holder.getView<TextView>(R.id.tv_btn).text = "看报告"
                } else {
                    holder.getView<TextView>(R.id.tv_btn).text = "练习"
                }
            } else {
                if (data.recStatus != "0" && !TextUtils.isEmpty(data.recStatus)) {
                    holder.getView<TextView>(R.id.tv_btn).text = "看报告"
                } else {
                    holder.getView<TextView>(R.id.tv_btn).text = "练习"
                }
            }

            holder.getView<TextView>(R.id.tv_study_time1).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_study_time).text =
                "答题时长：${data.paperMainAnswerTime ?: "0"}分钟"
            holder.getView<TextView>(R.id.tv_study_time1).text = "学习时间：${time}"

        } else if (data.svcType == "3") {
            holder.getView<ImageView>(R.id.img_type_1).setImageResource(R.mipmap.mokaodasai_item)
            holder.getView<LinearLayout>(R.id.lin_teacher).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_tishu).visibility = View.VISIBLE
            // Type "3" reads its question count from `taskUniversal2`, the same field type "0"
            // uses for the avatar. What the field means depends on `svcType`.
            holder.getView<TextView>(R.id.tv_tishu).text =
                "题数：${data.taskUniversal2 ?: "0"}"
            // Only type "3" labels the `time` string as an exam time instead of a study time.
            holder.getView<TextView>(R.id.tv_study_time).text = "考试时间：${time}"
            holder.getView<TextView>(R.id.tv_study_time1).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_btn).text = "查看模考"

        } else if (data.svcType == "4") {
            holder.getView<ImageView>(R.id.img_type_1).setImageResource(R.mipmap.dianzitushu_item)
            // Types "4" and "5" hide lin_item_te instead of lin_teacher. It is made visible again
            // at the start of each bind.
            holder.getView<LinearLayout>(R.id.lin_item_te).visibility = View.GONE
            // Types "4" and "5" put the study time in the second time row.
            holder.getView<TextView>(R.id.tv_study_time1).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_study_time1).text = "学习时间：${time}"
            if (data.recStatus != "0" && !TextUtils.isEmpty(data.recStatus)) {
                holder.getView<TextView>(R.id.tv_btn).text = "已读完"
            } else {
                holder.getView<TextView>(R.id.tv_btn).text = "开始阅读"
            }
        } else if (data.svcType == "5") {
            holder.getView<ImageView>(R.id.img_type_1).setImageResource(R.mipmap.zhinengtuiti_de)
            holder.getView<LinearLayout>(R.id.lin_item_te).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_study_time1).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_study_time1).text = "学习时间：${time}"
                if (data.recStatus != "0" && !TextUtils.isEmpty(data.recStatus)) {
                    holder.getView<TextView>(R.id.tv_btn).text = "看报告"
                }else{
                    holder.getView<TextView>(R.id.tv_btn).text = "练习"
                }
        }
        // The badge uses INVISIBLE rather than GONE, so it keeps its space and the row layout does
        // not shift between finished and unfinished items.
        if (data.recStatus != "0" && !TextUtils.isEmpty(data.recStatus)) {
            holder.getView<LinearLayout>(R.id.lin_finish).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.lin_finish).visibility = View.INVISIBLE
        }
        // Both names are set after the type branches, so they are filled for every row whatever
        // its `svcType`.
        holder.getView<TextView>(R.id.tv_name).text = data.svcName
        holder.getView<TextView>(R.id.tv_item_name).text = data.subTaskName
    }
}
