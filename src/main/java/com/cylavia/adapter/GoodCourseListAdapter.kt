/*
 * Binds course entries into rows that show the name, the current price, up to three tag labels and
 * a cover container, and reports row taps by position to the base adapter's item click listener.
 * Tags come from three optional fields, kept in field order and skipped when null or blank. The
 * number of tags decides how many tag views are filled. The first row can get an extra top margin,
 * which isAddTopMargin turns on or off.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.CourseListBean
import com.cylavia.utils.ConstValue

import kotlinx.android.synthetic.main.item_good_course_list.view.*

import java.util.ArrayList

/**
 * isAddTopMargin is read on every bind, so changing it affects only rows bound after the change.
 */
class GoodCourseListAdapter(context: Context?, var isAddTopMargin: Boolean = true) :
    BaseRecyclerViewAdapter<CourseListBean.CourseMergeListBean, GoodCourseListAdapter.ViewHolder>(context) {
    private var isAiRobot: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_good_course_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)

        holder.itemView.tv_real_name.text = data.name
        holder.itemView.tv_price.text = data.currentprice
        //课程标签
        val labels = ArrayList<String>()
        // Blank tags are dropped and the rest keep their order: if tagsone is blank and tagstwo
        // and tagsthree are set, labels has size 2, and the first two tag views show tagstwo then
        // tagsthree.
        if (!data.tagsone.isNullOrBlank()) labels.add(data.tagsone)
        if (!data.tagstwo.isNullOrBlank()) labels.add(data.tagstwo)
        if (!data.tagsthree.isNullOrBlank()) labels.add(data.tagsthree)
        // Unused tag views become INVISIBLE rather than GONE, so they still take up layout space.
        // Each branch sets the visibility of the second and third views because a recycled holder
        // keeps whatever an earlier bind left. The first tag view's visibility is never changed
        // here.
        when (labels.size) {
            0 -> {
                // With no tags, the first tag view shows a fixed default label instead of being
                // hidden.
                holder.itemView.tv_offline_course_item_tip_1.text = "名师坐镇"
                holder.itemView.tv_offline_course_item_tip_2.visibility = View.INVISIBLE
                holder.itemView.tv_offline_course_item_tip_3.visibility = View.INVISIBLE
            }
            1 -> {
                holder.itemView.tv_offline_course_item_tip_1.text = labels[0]
                holder.itemView.tv_offline_course_item_tip_2.visibility = View.INVISIBLE
                holder.itemView.tv_offline_course_item_tip_3.visibility = View.INVISIBLE
            }
            2 -> {
                holder.itemView.tv_offline_course_item_tip_1.text = labels[0]
                holder.itemView.tv_offline_course_item_tip_2.text = labels[1]
                holder.itemView.tv_offline_course_item_tip_2.visibility = View.VISIBLE
                holder.itemView.tv_offline_course_item_tip_3.visibility = View.INVISIBLE
            }
            3 -> {
                holder.itemView.tv_offline_course_item_tip_1.text = labels[0]
                holder.itemView.tv_offline_course_item_tip_2.text = labels[1]
                holder.itemView.tv_offline_course_item_tip_3.text = labels[2]
                holder.itemView.tv_offline_course_item_tip_2.visibility = View.VISIBLE
                holder.itemView.tv_offline_course_item_tip_3.visibility = View.VISIBLE
            }
        }
        //课程封面背景色
        holder.itemView.fl_offline_course_bg_container.visibility = View.VISIBLE

        // The listener captures the position passed to this bind and reports it to the base
        // adapter's listener, if one is set.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }

        // The margin is set on every bind, including the reset to 0, because a recycled view that
        // was once row 0 would otherwise keep its top margin. The cast works because
        // RecyclerView's layout params extend MarginLayoutParams.
        val layoutParams: ViewGroup.MarginLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == 0 && isAddTopMargin) {
            layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            layoutParams.topMargin = 0
        }

    }

    fun setIsAiRobot(isAiRobot: Boolean) {
        this.isAiRobot = isAiRobot
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
