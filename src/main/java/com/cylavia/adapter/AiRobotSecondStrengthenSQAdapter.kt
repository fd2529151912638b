/*
 * Binds a list of MyAiRobotSecondSQStrengBean items to rows of item_ai_robot_second_sq_strengthen.
 * Each row's title comes from examinationPointContent, and its action label comes from
 * studyStatus. A holder is inflated once in onCreateViewHolder and refilled on every bind, so each
 * bind writes every view it touches. That keeps a recycled row from showing another item's state.
 * Row taps go to the base adapter's onItemClickListener.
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
import com.cylavia.model.MyAiRobotSecondSQStrengBean
import com.cylavia.utils.ValidateUtil

class AiRobotSecondStrengthenSQAdapter(context: Context?) :
    BaseRecyclerViewAdapter<MyAiRobotSecondSQStrengBean, AiRobotSecondStrengthenSQAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_ai_robot_course_name).text = getData(position).examinationPointContent.toString()

        // A null studyStatus falls to the last else and is shown like status "0". Any status other
        // than "0" or "2" takes the continue-practice branch.
        if (getData(position).studyStatus != null) {
            if (getData(position).studyStatus == "2") {
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn).text="看报告"
                holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).visibility=View.GONE
                // For status "2", a missing studySchedule becomes a fixed 0% text instead of being
                // passed to ValidateUtil.getDoubleFromString.
                if (getData(position).studySchedule == null) {
                    holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).text = "正确率0%"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).text = "正确率" + ValidateUtil.getDoubleFromString(getData(position).studySchedule) + "%"
                }
            } else if (getData(position).studyStatus == "0") { //未开始
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn).text="练习"
                // The schedule view is set GONE in every branch, but its text is still rewritten
                // so a recycled row does not keep a previous item's percentage.
                holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).visibility=View.GONE
                holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).text =  ""

            } else {
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn).text="继续练习"
                holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).visibility=View.GONE
                holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).text =  "正确率" + ValidateUtil.getDoubleFromString(getData(position).studySchedule) + "%"
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn).text="练习"
            holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.ai_robot_schedule_btn).text = ""
        }

        // The listener captures the position given to this bind and does nothing while
        // onItemClickListener is null.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ai_robot_second_sq_strengthen, parent, false)
        return ViewHolder(view)

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
