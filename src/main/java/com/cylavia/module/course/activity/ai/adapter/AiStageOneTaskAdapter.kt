/*
 * Renders course papers as a vertical task timeline, where each row has a marker, connectors above
 * and below it, and a status button. Rows with id 0 are live sessions that show a teacher and a
 * time range, while other rows show a question count and a no-time-limit label. A row's top
 * connector and marker follow its own studyStatus, while its bottom connector is styled from the
 * next item's studyStatus, so the two halves of each link match. Tapping the status button passes
 * the bound item to the listener set through setOnOnlineCourseItemClickListener.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.view.CircleProgress1
import com.cylavia.academy.R
import com.cylavia.model.MyAiCourseBean

class AiStageOneTaskAdapter() : BaseQuickAdapter<MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam, BaseViewHolder>(R.layout.item_at_task_one,null) {

    /**
     * Stays null until setOnOnlineCourseItemClickListener is called, and taps on the status button
     * do nothing while it is null.
     */
    var mOnItemClickListener: OnOnlineCourseItemClickListener? = null

    override fun convert(holder: BaseViewHolder, bean: MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam) {
        // id 0 selects the live layout: teacher name and avatar are shown, count and its icon
        // hidden. The else branch swaps these four back, which also resets recycled rows.
        if (bean.id==0){
            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.img_teacher_head).visibility = View.VISIBLE

            holder.itemView.findViewById<ImageView>(R.id.img_shuliang).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_count).visibility = View.GONE

            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = bean.subjectName

            holder.itemView.findViewById<TextView>(R.id.tv_ai_robot_course_name_live).text =
                bean.paperName

            // Takes characters 5 to 9 of each time, which is the MM-dd part on text laid out as
            // yyyy-MM-dd HH:mm. When both ends give the same part, endTime is blanked so the day
            // is printed only once.
            var startTime = bean.aiFirstStageLiveStartTime.substring(5, 10)
            var endTime = bean.aiFirstStageLiveEndTime.substring(5, 10)
            if (startTime == endTime) {
                endTime = ""
            }
            var start = ""
            // A day part shaped like MM-dd splits into two pieces and becomes MM.dd. Any other
            // shape, such as one with whitespace or without a dash, leaves start empty.
            val strings = startTime.split("\\s+".toRegex()).toTypedArray()
            if (strings.size == 1) {
                val strings2 = strings[0].split("-".toRegex()).toTypedArray()
                if (strings2.size==2){
                    start =  strings2[0]+"."+strings2[1]
                }
            }

            var end = ""
            // Built only when the end falls on a different day, using the same MM-dd to MM.dd
            // conversion as start.
            if (!TextUtils.isEmpty(endTime)) {
                val strings = endTime.split("\\s+".toRegex()).toTypedArray()
                if (strings.size == 1) {
                    val strings2 = strings[0].split("-".toRegex()).toTypedArray()
                    if (strings2.size==2){
                        end =  strings2[0]+"."+strings2[1]
                    }
                }
            }

            // Characters 10 to 15 carry the time of day. A multi-day range reads as start day and
            // time, a tilde, then end day and time, while a same-day range leaves out the end day.
            if (!TextUtils.isEmpty(endTime)){
                holder.itemView.findViewById<TextView>(R.id.tv_buxian).text =
                    "${start} ${bean.aiFirstStageLiveStartTime.substring(10, 16)} ~ ${end} ${bean.aiFirstStageLiveEndTime.substring(10, 16)}"
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_buxian).text =
                    "${start} ${bean.aiFirstStageLiveStartTime.substring(10, 16)} ~ ${ bean.aiFirstStageLiveEndTime.substring(10, 16)}"
            }
        }else{
            holder.itemView.findViewById<ImageView>(R.id.img_shuliang).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_count).visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.img_teacher_head).visibility = View.GONE

            // Non-live rows show paperAmount followed by 题 (questions), e.g. 12题, and the fixed
            // label 不限时长 (no time limit) in place of a time range.
            holder.itemView.findViewById<TextView>(R.id.tv_count).text ="${bean.paperAmount}题"
            holder.itemView.findViewById<TextView>(R.id.tv_buxian).text ="不限时长"
        }


        // Set for both kinds of rows; a null paperName is shown as the text null.
        holder.itemView.findViewById<TextView>(R.id.tv_ai_robot_course_name_live)
            .text = bean.paperName.toString()
        // The first row hides the connector above its marker; every other row shows it again, since
        // a recycled view may once have held row 0.
        if (holder.adapterPosition == 0) {
            holder.itemView.findViewById<View?>(R.id.iv_logistics_top_line)?.visibility =
                View.INVISIBLE
        } else {
            holder.itemView.findViewById<View?>(R.id.iv_logistics_top_line)?.visibility =
                View.VISIBLE
        }
        if (holder.adapterPosition == itemCount - 1) {
            holder.itemView.findViewById<View?>(R.id.iv_logistics_bottom_line)?.visibility =
                View.INVISIBLE
        } else {
            holder.itemView.findViewById<View?>(R.id.iv_logistics_bottom_line)?.visibility =
                View.VISIBLE
            if (holder.adapterPosition + 1 > itemCount - 1) {
            } else {
                // The next item's status picks this row's bottom connector: 2 gives
                // ai_task_loading_top_shape, 0 or null gives ai_task_unfinish_shape, and any other
                // value gives ai_task_finish_top_shape.
                var bottonBean = getItem(holder.adapterPosition + 1)
                if (bottonBean.studyStatus == "2") {
                    holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line)
                        .setBackground(context.resources.getDrawable(R.drawable.ai_task_loading_top_shape))
                } else {

                    if (bottonBean.studyStatus == "0"||bottonBean.studyStatus==null){
                        holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line)
                            .setBackground(context.resources.getDrawable(R.drawable.ai_task_unfinish_shape))
                    }else{
                        holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line)
                            .setBackground(context.resources.getDrawable(R.drawable.ai_task_finish_top_shape))
                    }
                }
            }
        }
        // Status 2 is shown as finished: a check-mark image replaces the plain marker and the
        // progress ring, and the button reads 已完成 (completed) for live rows or 查看报告 (view report)
        // for others.
        if (bean.studyStatus == "2") {
            if (bean.id==0){
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).text = "已完成"
            }else{
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).text = "查看报告"
            }

            holder.itemView.findViewById<View>(R.id.view_task)
                .setBackgroundColor(context.resources.getColor(R.color.white))
            holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_status)
                .setBackground(context.resources.getDrawable(R.drawable.ai_finish_yinying))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live)
                .setTextColor(context.resources.getColor(R.color.aiFinishBtn))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live)
                .setBackground(context.resources.getDrawable(R.drawable.ai_btn_finish_bg))
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility =
                View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
            holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img)
                .setBackground(context.resources.getDrawable(R.mipmap.ai_finish_dui))
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line)
                .setBackground(context.resources.getDrawable(R.drawable.ai_task_loading_bottom_shape))
        } else {
            // Status 0 or null is shown as not started: a round unfinished marker, no progress
            // ring, and a 开始学习 (start learning) button.
            if (bean.studyStatus == "0"||bean.studyStatus==null) {
                holder.itemView.findViewById<View>(R.id.view_task)
                    .setBackgroundColor(context.resources.getColor(R.color.ai_f4))
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live)
                    .setTextColor(context.resources.getColor(R.color.white))
                holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_status)
                    .setBackground(context.resources.getDrawable(R.drawable.ai_unfinish_yinying))
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).text = "开始学习"
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live)
                    .setBackground(context.resources.getDrawable(R.drawable.common_btn_round_bg))
                holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark)
                    .setBackground(context.resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape))
                holder.itemView.findViewById<View>(R.id.iv_logistics_top_line)
                    .setBackground(context.resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape))
            } else {
                // Any other status value is shown as in progress: the progress ring replaces both
                // markers and the button reads 继续学习 (continue learning).
                holder.itemView.findViewById<View>(R.id.view_task)
                    .setBackgroundColor(context.resources.getColor(R.color.ai_f4))
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live)
                    .setTextColor(context.resources.getColor(R.color.white))
                holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_status)
                    .setBackground(context.resources.getDrawable(R.drawable.ai_unfinish_yinying))
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).text = "继续学习"
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live)
                    .setBackground(context.resources.getDrawable(R.drawable.common_btn_round_bg))
                holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility =
                    View.GONE
                // With a maximum of 100, the ring's value is a plain percentage.
                holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar).setMax(100)

                // Only live rows with a schedule string get a progress value. For example, 45.5%
                // splits at % to 45.5, which is parsed as a double and truncated to 45. Text
                // containing nan is skipped and no progress is set.
                if (bean.id==0){
                    if (bean.aiFirstStudySchedule!=null){
                        if (!bean.aiFirstStudySchedule.contains("nan")){
                            val percent = bean.aiFirstStudySchedule.split("%")[0].toDouble()
                            holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar)
                                .setProgressWithAnimation(percent.toInt())
                        }
                    }
                }


                // Each status branch gives the top connector its own shape, which meets the bottom
                // connector the previous row chose from this item's status.
                holder.itemView.findViewById<View>(R.id.iv_logistics_top_line)
                    .setBackground(context.resources.getDrawable(R.drawable.ai_task_finish_bottom_shape))
            }
        }

        // Only the status button is clickable. The listener is read at click time and receives the
        // item bound to this row.
        holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).setOnClickListener {
            mOnItemClickListener?.onPlayingItemClick(bean)
        }
    }


    /**
     * Replaces any listener set before. The field is public, so it can also be assigned directly.
     */
    fun setOnOnlineCourseItemClickListener(item: OnOnlineCourseItemClickListener) {
        mOnItemClickListener = item
    }

    interface OnOnlineCourseItemClickListener {
        fun onPlayingItemClick(item: MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam)
    }
}
