/*
 * Binds each InterviewTestCorrectBean.ListBean from the base adapter's data into a student
 * submission row showing the avatar, display name, correction status, paper and class names,
 * submit time and an optional rating. onCreateViewHolder inflates item_my_interview_correct_list,
 * and onBindViewHolder fills it and passes taps to the base class's mOnItemClickListener with the
 * bound position.
 */
package com.cylavia.testlib.ui.my_interview_correct_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.InterviewTestCorrectBean
import kotlinx.android.synthetic.main.item_my_interview_correct_list.view.*

/**
 * 面试批改列表适配器
 */

class MyInterviewCorrectListAdapter(context: Context) : BaseRecyclerViewAdapter<InterviewTestCorrectBean.ListBean, MyInterviewCorrectListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_interview_correct_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // The bean's avatar path is appended to a fixed base string, and the placeholder shows
        // while the image loads.
        Glide.with(mContext)
                .load("https://static.edu-portal.example" + data.avatar)
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.civ_student_head)
        // Picks the first non-empty value of realName, nickname and mobile, and falls back to a
        // fixed label. For example, an empty realName with a nickname set shows the nickname.
        holder.itemView.tv_student_phone.text = when {
            data.realName != null && data.realName.isNotEmpty() -> data.realName
            data.nickname != null && data.nickname.isNotEmpty() -> data.nickname
            data.mobile != null && data.mobile.isNotEmpty() -> data.mobile
            else -> "星桥学员"
        }
        // Status 1 shows the pending-correction label in red, and any other value counts as
        // corrected and shows in green.
        if (data.status == 1) {
            holder.itemView.tv_state.text = "待批改"
            holder.itemView.tv_state.setTextColor(mContext.resources.getColor(R.color.RedLite))
        } else {
            holder.itemView.tv_state.text = "已批改"
            holder.itemView.tv_state.setTextColor(mContext.resources.getColor(R.color.GreenLite))
        }
        holder.itemView.tv_paper_name.text = data.moduleName
        holder.itemView.tv_class_package_name.text = data.classPackage
        holder.itemView.tv_sub_class_name.text = data.className
        holder.itemView.tv_submit_time.text = data.createDate
        val layoutParams = holder.itemView.tv_submit_time.layoutParams as ViewGroup.MarginLayoutParams
        // Both branches set the margin and the visibility, so a recycled row never keeps the
        // previous item's layout. The score is halved for the rating bar, so an avgScore of 8
        // gives a rating of 4.
        if (data.avgScore.toFloat() > 0f) {
            layoutParams.bottomMargin = 0
            holder.itemView.rl_student_comment_container.visibility = View.VISIBLE
            holder.itemView.srb_comment_rating.rating = data.avgScore.toFloat() / 2f
        } else {
            layoutParams.bottomMargin = mContext.resources.getDimension(R.dimen.x40).toInt()
            holder.itemView.rl_student_comment_container.visibility = View.GONE
        }
        holder.itemView.setOnClickListener { mOnItemClickListener?.onItemClick(position) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
