/*
 * Binds class-page items in one of two forms. Items of type 3 are shown as packages: the package
 * background is shown and the course background is made invisible. All other items are shown as
 * regular courses, with the course background, up to three tags and a price range. Both branches
 * set both backgrounds and the tip badge, because holders are recycled and must not keep another
 * item's state.
 */
package com.cylavia.module.course.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.FlowLayout

/**
 * The item layout is passed to BaseQuickAdapter, and all binding happens in convert.
 */
class ClassPageAdapter :
    BaseQuickAdapter<CourseLiveDateBean.ClassPageListBean, BaseViewHolder>(R.layout.item_class_list) {


    override fun convert(holder: BaseViewHolder, data: CourseLiveDateBean.ClassPageListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = data.name

        val isPart = data.type == 3

        // Both branches below overwrite this. It ends as INVISIBLE for packages and VISIBLE for
        // regular items.
        holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility = View.GONE

        // No branch shows this container again, so it stays GONE for every item.
        holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).visibility = View.GONE

        when {
            isPart -> { //合集
                holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_package_bg_container).visibility = View.VISIBLE
                // INVISIBLE, unlike GONE, keeps the view's layout space.
                holder.itemView.findViewById<FrameLayout>(
                    R.id.fl_offline_course_bg_container).visibility = View.INVISIBLE

                //设置合集标记
                holder.itemView.findViewById<SuperTextView>(R.id.tv_package_tip).visibility = View.VISIBLE
            }
            else -> { //普通
                holder.itemView.findViewById<FrameLayout>(
                        R.id.fl_offline_course_package_bg_container).visibility = View.INVISIBLE
                holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility = View.VISIBLE

                                //设置合集标记
                holder.itemView.findViewById<SuperTextView>(R.id.tv_package_tip).visibility = View.GONE

                // Tags are collected in the order one, two, three, and null or blank ones are
                // skipped, so tagList ends up with 0 to 3 entries. For example, a blank tagsone,
                // tagstwo "A" and tagsthree "B" give ["A", "B"], which go into tip_1 and tip_2.
                val tagList: ArrayList<String> = arrayListOf()

                if (null != data.tagsone && data.tagsone!!.isNotBlank()) tagList.add(data.tagsone!!)
                if (null != data.tagstwo && data.tagstwo!!.isNotBlank()) tagList.add(data.tagstwo!!)
                if (null != data.tagsthree && data.tagsthree!!.isNotBlank()) tagList.add(data.tagsthree!!)


                // Every possible size from 0 to 3 is covered. Sizes 2 and 3 set tip_2 and tip_3
                // back to VISIBLE because a recycled holder may have them hidden. tip_1's
                // visibility is never changed here. With no tags, tip_1 shows the fixed text
                // "名师坐镇".
                when (tagList.size) {
                    0 -> {
                        holder.itemView.findViewById<TextView>(
                                R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                        holder.itemView.findViewById<TextView>(
                                R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                        holder.itemView.findViewById<TextView>(
                                R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
                    }
                    1 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
                    }
                    2 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tagList[1]
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
                    }
                    3 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tagList[1]
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text = tagList[2]
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
                    }
                }


                // Both prices go through CommonUtils.formatPrice and are joined with " - ", even
                // when min and max are equal. tv_price is written only for regular items.
                val mMin = CommonUtils.formatPrice(data.minPrice)
                val mMax = CommonUtils.formatPrice(data.maxPrice)

                holder.itemView.findViewById<TextView>(R.id.tv_price).text = "$mMin - $mMax"

            }

        }
    }
}
