/*
 * Binds each paper entry to a timeline-style row with a name, an answer time in minutes, a status
 * button and a marker with connector lines above and below it. The row's own studyStatus picks the
 * button, marker and top connector style. The next row's status picks the bottom connector style,
 * so the segment between two rows matches the lower row. The connectors at the two ends of the
 * list are hidden, and the teacher and count views in the layout are hidden on every bind.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.view.CircleProgress1
import com.cylavia.academy.R
import com.cylavia.model.AiRobotCourseDetails.PaperMainListBean

/**
 * Each view is looked up with findViewById on every bind. Each visibility or background that
 * depends on the row is set in both branches, because a recycled row keeps whatever the previous
 * bind left on it.
 */
class AiStagePaperTaskAdapter : BaseQuickAdapter<PaperMainListBean, BaseViewHolder>(R.layout.item_at_task_one) {


    override fun convert(
        holder: BaseViewHolder,
        bean: PaperMainListBean
    ) {
        holder.itemView.findViewById<TextView>(R.id.tv_ai_robot_course_name_live).text =
            bean.paperMainName.toString()
        // Only the first row hides its top connector; every other row shows it again, since a
        // recycled view may once have held row 0.
        if (holder.adapterPosition == 0) { //第一行
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line)?.visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line)?.visibility = View.VISIBLE
        }
        // The last row hides its bottom connector. For every other row the second test holds,
        // because position + 1 <= itemCount - 1 is the same as position < itemCount - 1; with 4
        // items, rows 0 to 2 take this branch.
        if (holder.adapterPosition == itemCount - 1) { //最后一行
            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility = View.INVISIBLE
        } else if (holder.adapterPosition + 1 <= itemCount - 1) {
            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility = View.VISIBLE
            // The bottom connector takes its style from the following item: a next item with
            // status "2" gets the loading-top shape, and any other status, null included, gets the
            // unfinished shape.
            if (getItem(holder.adapterPosition+1)?.studyStatus=="2"){
                holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line).setBackground(context.resources.getDrawable(R.drawable.ai_task_loading_top_shape))
            }else{
                holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line).setBackground(context.resources.getDrawable(R.drawable.ai_task_unfinish_shape))
            }

        }
        // These four views are part of the row layout but carry no data for a paper row, so they
        // are hidden on every bind.
        holder.itemView.findViewById<ImageView>(R.id.img_teacher_head)?.visibility=View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name)?.visibility=View.GONE
        holder.itemView.findViewById<ImageView>(R.id.img_shuliang)?.visibility=View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_count)?.visibility=View.GONE

        // Appends the minutes unit to the raw answer time, so 30 becomes "30分钟"; a null value
        // would show as the text "null".
        holder.itemView.findViewById<TextView>(R.id.tv_buxian).text=bean.paperMainAnswerTime.toString()+"分钟"
        // Only the exact string "2" counts as finished; any other status, null included, falls
        // into the unfinished branch.
        if (bean.studyStatus == "2") { //已完成
            holder.itemView.findViewById<View>(R.id.view_task).setBackgroundColor(context.resources.getColor(R.color.white))
            holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_status).setBackground(context.resources.getDrawable(R.drawable.ai_finish_yinying))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).text = "已完成"
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live)
                .setTextColor(context.resources.getColor(R.color.aiFinishBtn))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).setBackground(context.resources.getDrawable(R.drawable.ai_btn_finish_bg))

            // A finished row shows the check image and hides both the round marker and the
            // progress circle.
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).setVisibility(View.GONE)
            holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar).setVisibility(View.GONE)
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).setBackground(context.resources.getDrawable(R.mipmap.ai_finish_dui))
            // The top connector follows this row's own status, so it pairs with the previous row's
            // bottom connector, which was chosen from this same status.
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line).setBackground(context.resources.getDrawable(R.drawable.ai_task_loading_bottom_shape))

        } else {     //未完成
            holder.itemView.findViewById<View>(R.id.view_task).setBackgroundColor(context.resources.getColor(R.color.ai_f4))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).setTextColor(context.resources.getColor(R.color.white))
            holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_status).setBackground(context.resources.getDrawable(R.drawable.ai_unfinish_yinying))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).text = "参加模考"
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_live).setBackground(context.resources.getDrawable(R.drawable.common_btn_round_bg))
            // The progress circle is hidden in both branches as well, so this adapter never shows
            // it.
            holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar).setVisibility(View.GONE)
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).setVisibility(View.GONE)
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).setBackground(context.resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape))
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line).setBackground(context.resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape))

        }
    }
}
