/*
 * Shows each TeacherBean as a row with the teacher's avatar and name, and reports a tap to the
 * base class's item click listener by position. onCreateViewHolder inflates the row layout.
 * onBindViewHolder takes the bean from getData, turns its picture path into a URL through
 * ImageUtils, and has Glide load that URL into the avatar view.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseViewHolder
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.model.TeacherDetailsBean.TeacherBean
import kotlinx.android.synthetic.main.item_online_course_detail_teacher.view.*

/**
 * 课程详情老师头像Adapter
 */
class CourseDetailTeacherAdapter(context: Context)
    : BaseRecyclerViewAdapter<TeacherBean, CourseDetailTeacherAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        // Because the root is null, the layout_ attributes on the row's root element are not
        // applied.
        val view = LayoutInflater.from(context).inflate(R.layout.item_online_course_detail_teacher, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        //老师头像
        var path = data.picPath
        var url = ImageUtils.formatImageUrl(path)
        // dontAnimate turns off Glide's transition, and the default head image appears until the
        // avatar loads.
        Glide.with(context).load(url).dontAnimate().placeholder(R.mipmap.user_head)
                .into(holder.itemView.civ_teacher_head)
        //名称
        holder.itemView.tv_teacher_name.text = data.name
        //点击事件
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(position) }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
