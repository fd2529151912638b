/*
 * Shows each TeacherBean as an avatar only, using the layout and view ids that end in "2". Binding
 * formats the picture path into a URL and loads it with Glide, and this adapter sets neither name
 * text nor a click handler on its rows.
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
import kotlinx.android.synthetic.main.item_online_course_detail_teacher2.view.*

/**
 * 课程详情老师头像Adapter
 */
class CourseDetailTeacherAdapter2(context: Context)
    : BaseRecyclerViewAdapter<TeacherBean, CourseDetailTeacherAdapter2.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        // Inflated without a parent, so the root element's layout_ attributes are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.item_online_course_detail_teacher2, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        //老师头像
        var path = data.picPath
        var url = ImageUtils.formatImageUrl(path)
        // The default head image stays visible until Glide finishes loading the avatar URL.
        Glide.with(context).load(url).dontAnimate().placeholder(R.mipmap.user_head)
                .into(holder.itemView.civ_teacher_head2)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
