/*
 * Turns each homework submission into a list row: onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills the avatar, name, correction state and paper and course details from the
 * item at that position. Every view is found by id again on each bind, because the holder keeps no
 * view references. Clicks go through mOnItemClickListener from the base adapter, so whoever owns
 * the adapter sets that listener to react to a row. mContext also comes from the base adapter.
 */
package com.pritanex.ui.my_homework_correct_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.academy.R
import com.pritanex.bean.HomeworkCorrectListBean
import com.pritanex.view.CircleImageViewForRecycleView

/**
 * Binds one homework submission per row; item data comes from the base adapter through getData.
 */
class MyHomeworkCorrectListAdapter(context: Context) : BaseRecyclerViewAdapter<HomeworkCorrectListBean.PageInfoBean.ListBean, MyHomeworkCorrectListAdapter.ViewHolder>(context) {
    /**
     * Holds only the row view; onBindViewHolder calls findViewById for each field on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Passing the parent with attachToRoot false lets the row take its layout params from the
         * RecyclerView without being added to it here; the RecyclerView attaches it later.
         */
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_my_homework_correct_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dataItemBean = getData(position)
        // Relative avatar paths are resolved against the static host
        val headUrl = if (dataItemBean.attr1 == null) ""
        else {
            // Any value containing "http" is taken as a full URL, so an absolute path that merely
            // includes that text is not prefixed.
            if (dataItemBean.attr1!!.contains("http")) {
                dataItemBean.attr1
            } else {
                "https://static.demo.example" + dataItemBean.attr1
            }
        }
        // A null avatar loads an empty string, so the placeholder head image stays visible.
        Glide.with(mContext)
                .load(headUrl)
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.findViewById<CircleImageViewForRecycleView>(R.id.civ_student_head))
        // A null or empty userUserName shows the fixed fallback label instead, so the row never
        // shows a blank name.
        holder.itemView.findViewById<TextView>(R.id.tv_student_phone).text =
                if (dataItemBean.userUserName != null && dataItemBean.userUserName!!.isNotEmpty()) {
                    dataItemBean.userUserName
                } else {
                    "示例学员"
                }
        // States 0 and 1 both count as awaiting correction; every other value, including unknown
        // ones, shows as corrected.
        if (dataItemBean.state == 1 || dataItemBean.state == 0) {
            // Both branches set the text and the colour, so a recycled row never keeps the other
            // state's colour.
            holder.itemView.findViewById<TextView>(R.id.tv_state).let {
                it.text = "待批改"
                it.setTextColor(mContext.resources.getColor(R.color.RedLite))
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_state).let {
                it.text = "已批改"
                it.setTextColor(mContext.resources.getColor(R.color.GreenLite))
            }
        }
        // These fields are shown exactly as the bean holds them; a null value clears the TextView.
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = dataItemBean.attr3
        holder.itemView.findViewById<TextView>(R.id.tv_class_package_name).text =
                dataItemBean.eduCourseName
        holder.itemView.findViewById<TextView>(R.id.tv_sub_class_name).text =
                dataItemBean.eduCourseKpointName
        holder.itemView.findViewById<TextView>(R.id.tv_submit_time).text =
                dataItemBean.subjectiveAddTime
        // The captured position is the one at bind time, so a click reports the index the row had
        // when last bound.
        holder.itemView.setOnClickListener {
            // With no listener set, a click does nothing.
            mOnItemClickListener?.onItemClick(position)
        }
    }

}
