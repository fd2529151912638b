/*
 * Binds each class plan option to its name row and styles the row from the bean's own isCheck
 * flag. The adapter keeps no selection state, so changing which bean is checked needs a notify
 * call on the adapter before the rows redraw.
 */
package com.cylavia.module.plan.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean

/**
 * Renders one class plan option of a course (eduCourseClass); the row follows the bean's isCheck
 * flag, which the plan dialog keeps set for exactly one row.
 */
class CoursePlanAdapter : BaseQuickAdapter<CourseDetailsBean.CourseInfoBean.CourseLiBaoBean, BaseViewHolder>(R.layout.item_course_libao) {
    override fun convert(holder: BaseViewHolder, bean: CourseDetailsBean.CourseInfoBean.CourseLiBaoBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.courseClassName
        // The checked row gets the selected background and the main colour, and every other row
        // gets the default ones. Both branches set the colours, so a recycled row never keeps the
        // look of its old bean.
        if (bean.isCheck) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bk_course_libao_select)
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(com.nzh.repository.R.color.ColorMain))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bk_course_libao_defult)
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(com.nzh.common.R.color.c_font_1))
        }
    }
}
