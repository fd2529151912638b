/*
 * Binds one row per specialized lesson: its title, the teacher's name and photo, and two labels
 * derived from studySchedule. A null schedule hides the progress label and offers plain video
 * viewing; otherwise both the progress text and the action label depend on whether the schedule
 * text contains 100. Row taps pass the bind-time position to the base adapter's
 * onItemClickListener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.view.CircleImageView2 as CircleImageView

class AiRobotSecondStrengthenClassAdapter(context: Context) :
    BaseRecyclerViewAdapter<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean, AiRobotSecondStrengthenClassAdapter.ViewHolder>(
        context
    ) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.item_ai_robot_second_class_strengthen,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)

        // The title gets a single leading space.
        holder.itemView.findViewById<TextView>(R.id.tv_ai_robot_course_name).text = " " + data.specializedName

        holder.itemView.findViewById<TextView>(R.id.civ_teacher_txt).text = "${data.specializedTeacherName}"

        // The photo URL goes through ImageUtils.formatImageUrl before Glide loads it; the default
        // head image shows until it arrives, and dontAnimate skips the fade-in.
        Glide.with(context)
            .load(ImageUtils.formatImageUrl(data.specializedTeacherPhoto))
            .dontAnimate()
            .placeholder(R.mipmap.user_head)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.civ_teacher_img))

        // The hidden progress text is also cleared so a recycled row carries no earlier value.
        if (data.studySchedule == null) {
            holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).setText("")
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn).setText("看视频")
        }else{
            holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).visibility = View.VISIBLE
            // This is a substring test, so any schedule text containing 100 shows a full-progress
            // label and a finished action; anything else shows the watched prefix with the raw
            // text and a continue action.
            if (data.studySchedule!!.contains("100")){
                holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).setText("已观看100%")
            }else {
                holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).setText("已观看${data.studySchedule}")
            }
            if (data.studySchedule!!.contains("100")){
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn).setText("已看完")
            }else {
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn).setText("继续观看")
            }
        }

        // The position is fixed at bind time, not read when the tap happens.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }


}
