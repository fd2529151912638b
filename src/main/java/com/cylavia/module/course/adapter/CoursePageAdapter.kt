/*
 * Binds class rows from ClassInfoListBean: the name, a background container chosen by type, up to
 * four label chips for non-package classes, and a formatted price. BaseQuickAdapter inflates
 * item_class_list and calls convert with each item on every bind. Nothing is cached between binds,
 * so each view whose state depends on the item has to be set again every time.
 */
package com.cylavia.module.course.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.FlowLayout

/**
 * Binds class entries with their price. Type 3 is treated as a package, and every other type is
 * shown as a single class with label chips.
 */
class CoursePageAdapter :
    BaseQuickAdapter<ClassPackageDetailsBean.ClassInfoListBean, BaseViewHolder>(R.layout.item_class_list) {

    override fun convert(
        holder: BaseViewHolder,
        classBean: ClassPackageDetailsBean.ClassInfoListBean,
    ) {
        holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = classBean.names
        val isPackage = classBean.type == 3
        // Both of these are hidden first, and the branch below shows the right container.
        // fl_sub_course_container stays hidden for every item.
        holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility =
            View.GONE
        holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).visibility =
            View.GONE

        // Package rows show the package background and tip and make the class background
        // INVISIBLE, which keeps its space. Class rows do the reverse but remove the tip with
        // GONE. The label chips are only set in the class branch.
        if (isPackage) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_package_bg_container).visibility =
                View.VISIBLE
            holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_package_tip).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_package_bg_container).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility =
                View.VISIBLE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_package_tip).visibility =
                View.GONE

            // Labels go in the order year, class kind, province, then `when`. The kind label is
            // always added: one fixed text for type 1 and another for every other non-package
            // type. For example, classYear "X", type 2, a blank province and `when` "W" give three
            // labels, so case 3 fills tips 1 to 3 and hides tip 4.
            val labelList: MutableList<String> = ArrayList()
            if (classBean.classYear != null && !classBean.classYear.isBlank()) {
                labelList.add(classBean.classYear)
            }
            labelList.add(if (classBean.type == 1) "笔试班" else "面试班")
            if (classBean.provinceName != null && !classBean.provinceName.isBlank()) {
                labelList.add(classBean.provinceName)
            }
            // `when` is backquoted because it is a Kotlin keyword used here as a field name.
            if (classBean.`when` != null && !classBean.`when`.isBlank()) {
                labelList.add(classBean.`when`)
            }
            // Each case sets the visibility of every later chip because item views are reused, so
            // stale labels from a longer list must be hidden. Tip 1's visibility is never set
            // here.
            when (labelList.size) {
                0 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        "名师坐镇"
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_4).visibility =
                        View.INVISIBLE
                }
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        labelList[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_4).visibility =
                        View.INVISIBLE
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        labelList[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                        labelList[1]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_4).visibility =
                        View.INVISIBLE
                }
                3 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        labelList[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                        labelList[1]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text =
                        labelList[2]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_4).visibility =
                        View.INVISIBLE
                }
                4 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                        labelList[0]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                        labelList[1]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text =
                        labelList[2]
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_4).text =
                        labelList[3]

                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_4).visibility =
                        View.VISIBLE
                }
            }
        }
        // The price is formatted for both row kinds and shown as returned, with no currency sign
        // and no special text for zero.
        val currentPrice = CommonUtils.formatPrice(classBean.price)
        holder.itemView.findViewById<TextView>(R.id.tv_price).text =
            currentPrice
    }
}
