/*
 * Binds teacher contact rows by loading each teacher's QR image with Glide and setting the teacher
 * name.
 */
package com.cylavia.module.course.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.CourseLiveDateBean

class CourseTeacherConAdapter :
    BaseQuickAdapter<CourseLiveDateBean.CourseKpointTeacherListBean, BaseViewHolder>(R.layout.item_teacher_con) {
    override fun convert(holder: BaseViewHolder, contactBean: CourseLiveDateBean.CourseKpointTeacherListBean) {
        // A null code gives an empty URL, and a code containing "http" anywhere is used as is. Any
        // other code gets the fixed static host prefixed, without trimming.
        val url = if (contactBean.teacherQrCode == null) {
            ""
        } else if (contactBean.teacherQrCode.contains("http".toRegex())) {
            contactBean.teacherQrCode
        } else {
            "https://static.course-media.example" + contactBean.teacherQrCode
        }

        // The error image replaces the QR view when loading fails.
        Glide.with(context).load(url).dontAnimate()
            .error(R.mipmap.practice_plan_user_head)
            .into(holder.itemView.findViewById<ImageView>(R.id.img_code))
        holder.setText(R.id.tv_name, contactBean.teacherName)
    }
}
