/*
 * Shows a teacher's classes as rows with type label, subject, length, average score, name,
 * enrolled count and formatted price. Row clicks are passed to the base adapter's
 * onItemClickListener with the bound position. Only the first row gets a top margin, which spaces
 * the list from what sits above it.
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
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.TeacherClassBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue

/**
 * Describe:  老师班级列表
 */

class TeacherClassAdapter(context: Context?) :
    BaseRecyclerViewAdapter<TeacherClassBean.DataBean, TeacherClassAdapter.ViewHolder>(
        context
    ) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TeacherClassAdapter.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_teacher_class, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TeacherClassAdapter.ViewHolder, position: Int) {
        val data: TeacherClassBean.DataBean = getData(position)
        // Only type 1 is labelled as a written-exam class; every other value, including unknown
        // ones, is labelled as an interview class.
        if (data.pkScheduleClassType == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_class_type).text = "笔试班"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_class_type).text = "面试班"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_class_subject)
            .text = data.pkScheduleClassKcTypeName
        holder.itemView.findViewById<TextView>(R.id.tv_class_length)
            .text = data.whens
        // avgScore is shown rounded to one decimal through formatDecimal.
        holder.itemView.findViewById<TextView>(R.id.tv_comment_score)
            .text = (CommonUtils.formatDecimal(data.avgScore,1)).toString()
        holder.itemView.findViewById<TextView>(R.id.tv_class_name)
            .text = data.pkScheduleClassName
        holder.itemView.findViewById<TextView>(R.id.tv_sign_num)
            .text = data.studentNum.toString()
        // Price text comes from NumberUtils.formatPrice rather than plain toString.
        holder.itemView.findViewById<TextView>(R.id.tv_price)
            .text = NumberUtils.formatPrice(data.price)

        // Fires only when a listener is set, passing the position from this bind.
        holder.itemView.setOnClickListener { if (onItemClickListener != null) onItemClickListener!!.onItemClick(position) }
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the first row gets the COMMON_ITEM_DIVIDER top margin. Other rows are reset to 0 so
        // recycled views don't keep it.
        if (holder.adapterPosition == 0) {
            params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            params.topMargin = 0
        }
    }

    /**
     * Holds no view references; each bind looks up its views by id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
