/*
 * Binds class-schedule entries into rows of a RecyclerView list. Each row shows the class name, a
 * status icon with two action labels styled by status, a type icon, the package name, a time line,
 * and up to three lecturer avatars with names. onCreateViewHolder inflates one layout per row, and
 * onBindViewHolder takes the entry for a position through getData and writes every view by id
 * lookup. Lecturer pictures pass through formatPicPath before Glide loads them. The last row gets
 * a bottom margin, and a tap on any row is forwarded to onItemClickListener with its position.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.model.ClassManagerBean
import com.cylavia.utils.ConstValue
import com.cylavia.view.CircleImageView2 as CircleImageView
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * getData, context and onItemClickListener are used below without being declared here, so they
 * come from BaseRecyclerViewAdapter, typed with the list element and this ViewHolder.
 */
class OfflineClassAdapter(context: Context) :
    BaseRecyclerViewAdapter<ClassManagerBean.DataBean.ListBean, OfflineClassAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false keeps the layout params from the XML root while
        // letting RecyclerView attach the view itself; onBindViewHolder later casts those params
        // to MarginLayoutParams.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_offline_class_manager, parent, false)
        return ViewHolder(itemView)
    }

    private fun formatPicPath(path: String?): String? {
        return if (path.isNullOrBlank()) {
            ""
        } else if (!path.contains("http")) {
            "https://static.school.example" + path
        } else {
            path
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_class_name).text = bean.pkScheduleClassName
        // For -1, both labels ckbb and pj are greyed on the white1 background. For 0, 1 and 2 the
        // labels get identical styling and only the status icon differs. Any other value sets the
        // icon alone and leaves both labels as they are.
        when (bean.classStatus) {
            -1 -> {
                holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.wpk)
                holder.itemView.findViewById<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(R.color.ColorGrey))
                holder.itemView.findViewById<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white1)
                holder.itemView.findViewById<TextView>(R.id.pj).setTextColor(context.resources.getColor(R.color.ColorGrey))
                holder.itemView.findViewById<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_white1)
            }
            0 -> {
                holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.dkk)
                holder.itemView.findViewById<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(com.cylavia.core.R.color.GrayPlus))
                holder.itemView.findViewById<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white)
                holder.itemView.findViewById<TextView>(R.id.pj).setTextColor(context.resources.getColor(com.nzh.repository.R.color.ColorMain))
                holder.itemView.findViewById<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_blue)
            }
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.kking)
                holder.itemView.findViewById<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(com.cylavia.core.R.color.GrayPlus))
                holder.itemView.findViewById<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white)
                holder.itemView.findViewById<TextView>(R.id.pj).setTextColor(context.resources.getColor(com.nzh.repository.R.color.ColorMain))
                holder.itemView.findViewById<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_blue)
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.yjk)
                holder.itemView.findViewById<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(com.cylavia.core.R.color.GrayPlus))
                holder.itemView.findViewById<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white)
                holder.itemView.findViewById<TextView>(R.id.pj).setTextColor(context.resources.getColor(com.nzh.repository.R.color.ColorMain))
                holder.itemView.findViewById<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_blue)
            }
            else -> holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.wpk)
        }
        // Only types 1 and 2 set an icon; any other value leaves img_type with whatever image it
        // already holds.
        if (bean.pkScheduleClassType == 1) {
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.kkb)
        } else if (bean.pkScheduleClassType == 2) {
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.kkm)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_class_sub_name).text = bean.classPackageName

        // When the start time is null or blank, a fixed text replaces the time range. Otherwise
        // start and end are joined into one line.
        if (bean.pkScheduleInfoBeginTime.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_class_sub_time).text = "面试批改"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_class_sub_time).text = "上课时间：" + bean.pkScheduleInfoBeginTime + " 至 " +
                bean.pkScheduleInfoEndTime
        }

        val teacherList = bean.lecturerNameList
        // A null or empty list hides the whole lecturer block in the else branch below. Any other
        // list makes it visible before the slots are filled.
        if (!teacherList.isNullOrEmpty()) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).visibility = View.VISIBLE
            //list大小最多显示三个 不够的显示占位符
            when (teacherList.size) {
                1 -> {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_1).visibility = View.VISIBLE

                    // dontAnimate makes the image appear without a transition, and the user_head
                    // placeholder shows until the load completes.
                    Glide.with(context)
                        .load(formatPicPath(teacherList[0].picPath))
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head_1))
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name_1).text = teacherList[0].name

                    // INVISIBLE rather than GONE keeps the empty slots' space, so the filled
                    // avatar stays where it sits in a full row.
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_2).visibility = View.INVISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_3).visibility = View.INVISIBLE
                }
                2 -> {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_1).visibility = View.VISIBLE

                    Glide.with(context)
                        .load(formatPicPath(teacherList[0].picPath))
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head_1))
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name_1).text = teacherList[0].name

                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_2).visibility = View.VISIBLE

                    Glide.with(context)
                        .load(formatPicPath(teacherList[1].picPath))
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head_2))
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name_2).text = teacherList[1].name

                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_3).visibility = View.INVISIBLE
                }
                else -> {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_1).visibility = View.VISIBLE

                    Glide.with(context)
                        .load(formatPicPath(teacherList[0].picPath))
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head_1))
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name_1).text = teacherList[0].name

                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_2).visibility = View.VISIBLE

                    Glide.with(context)
                        .load(formatPicPath(teacherList[1].picPath))
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head_2))
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name_2).text = teacherList[1].name

                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container_3).visibility = View.VISIBLE

                    Glide.with(context)
                        .load(formatPicPath(teacherList[2].picPath))
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head_3))
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name_3).text = teacherList[2].name
                }
            }
        } else {
            // GONE removes the block's space entirely, so rows without lecturers are shorter.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).visibility = View.GONE
        }

        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            if (position == itemCount - 1) ConstValue.COMMON_ITEM_DIVIDER else 0

        // The lambda captures the position from this bind, and the call is skipped when no
        // listener is set.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

    /**
     * The holder keeps no view references, so each bind repeats the findViewById lookups.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
