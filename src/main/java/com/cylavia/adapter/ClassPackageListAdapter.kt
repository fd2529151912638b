/*
 * Binds one list row per class-package record. The name is highlighted by search keyword when
 * needed, record type picks between two background layouts, up to three tag labels and a price
 * range are filled, and a FlowLayout gets one child view per sub-item. On each bind the FlowLayout
 * is reset and capped at MAX_SUB_COURSE_LINE_COUNT lines. Its finish callback then decides whether
 * the expand arrow and its mask show, and stores in the arrow's tag the line limit that the next
 * tap on the mask passes back to the FlowLayout.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.ClassPackageListBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.view.FlowLayout
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * isFromSearch turns on keyword highlighting in the name, and turns off the first-row top margin
 * adjustment at the end of each bind.
 */
class ClassPackageListAdapter(context: Context, private val isFromSearch: Boolean):BaseRecyclerViewAdapter<ClassPackageListBean.ClassPackagePageListBean, ClassPackageListAdapter.ViewHolder>(context) {
    companion object {
        /**
         * Default number of sub-item lines a collapsed row shows. It is also the tag value that
         * makes the next mask tap collapse the row back to this limit.
         */
        const val MAX_SUB_COURSE_LINE_COUNT = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflate: View = LayoutInflater.from(context).inflate(R.layout.item_class_list, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * Keeps no view references, so every bind looks each view up again with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)

        if (isFromSearch) {
            // The keyword is read at bind time, so only rows bound after it changes show the new
            // highlight.
            val searchKeyWord = SpUtils.getSearchKeyWord()
            val courseName = data.name
            // Only the first, case-sensitive match is colored. indexOf returns 0 for an empty
            // keyword, so the isEmpty check is what keeps an empty keyword out of the span branch.
            // Example: name "Java basics" with keyword "basics" gives index 5 and colors
            // characters 5 to 11.
            val index = courseName.indexOf(searchKeyWord)
            if (index >= 0 && !TextUtils.isEmpty(searchKeyWord)) {
                val spannableString = SpannableString(data.name)
                spannableString.setSpan(ForegroundColorSpan(CommonUtils.getColor(com.cylavia.core.R.color.Yellow)), index, index + searchKeyWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = spannableString
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = data.name
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = data.name
        }

        // Type 3 shows the package background and tip and hides the other background; any other
        // type does the reverse. The backgrounds switch with INVISIBLE and keep their space, while
        // the tip uses GONE and drops out of the layout.
        val isOfflineCoursePackage = data.type == 3
        if (isOfflineCoursePackage) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_package_bg_container).visibility = View.VISIBLE
            holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility = View.INVISIBLE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_package_tip).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_package_bg_container).visibility = View.INVISIBLE
            holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility = View.VISIBLE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_package_tip).visibility = View.GONE
        }

        // Null or blank tags are skipped and the remaining ones are packed in order, so a record
        // with only tagstwo set shows it in the first slot.
        val tipList = mutableListOf<String>()
        if (data.tagsone != null && !data.tagsone.isBlank()) {
            tipList.add(data.tagsone)
        }
        if (data.tagstwo != null && !data.tagstwo.isBlank()) {
            tipList.add(data.tagstwo)
        }
        if (data.tagsthree != null && !data.tagsthree.isBlank()) {
            tipList.add(data.tagsthree)
        }
        // The first slot's visibility is never changed here and it always gets text, a fixed
        // fallback when no tags exist. Slots two and three are made visible only when filled,
        // which resets rows recycled from records with more tags.
        when (tipList.size) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tipList[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tipList[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text = tipList[2]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
            }
            else -> {
            }
        }

        // Both ends are always shown as "min - max", even when the two formatted prices are equal.
        val tempMinPrice = CommonUtils.formatPrice(data.minPrice)
        val tempMaxPrice = CommonUtils.formatPrice(data.maxPrice)
        holder.itemView.findViewById<TextView>(R.id.tv_price).text = "$tempMinPrice - $tempMaxPrice"

        // Clearing the children and restoring the default line limit is needed because a recycled
        // row still holds the previous record's sub-items and possibly an expanded limit.
        holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).removeAllViews()
        holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).setMaxLineCount(MAX_SUB_COURSE_LINE_COUNT)

        if (isOfflineCoursePackage) {
            data.classPackageComboList?.forEach {
                // Inflating with a null parent means the layout's root layout_ attributes are
                // ignored, so the child gets FlowLayout's defaults from addView.
                val subView = LayoutInflater.from(context).inflate(R.layout.item_offline_course_package_sub_bg, null)

                subView.findViewById<TextView>(R.id.tv_sub_course_package).text = it.classPackageName
                // The number shown is the count of class entries inside this combo.
                subView.findViewById<TextView>(R.id.tv_sub_course_count_package).text = "${it.classInfoList.size}"

                holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).addView(subView)
            }

        } else {
            // A null list leaves the container empty, and the finish callback then hides the
            // arrow.
            data.classPackageList?.forEach {
                val subView = LayoutInflater.from(context).inflate(R.layout.item_offline_course_sub_bg, null)

                subView.findViewById<SuperTextView>(R.id.tv_sub_course).text = it.names
                holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).addView(subView)
            }
        }

        holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).setOnAddViewFinishListener(object : FlowLayout.OnAddViewFinishListener {
            override fun onAddViewFinish(childCount: Int, shownCount: Int, maxLineCount: Int, lineCount: Int) {
                // Fewer children shown than there are means the line limit cut some off: show the
                // down arrow and tag 0, no limit, for the next click.
                if (shownCount < childCount) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more_mask).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_down)
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more).tag = 0
                } else if (maxLineCount > MAX_SUB_COURSE_LINE_COUNT) {
                    // Everything fits, but the limit is above the default, so the row is currently
                    // expanded: show the up arrow and tag the default limit so the next tap
                    // collapses it.
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more_mask).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_up)
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more).tag = MAX_SUB_COURSE_LINE_COUNT
                } else {
                    // All sub-items fit within the default lines, so no toggle is offered.
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more_mask).visibility = View.INVISIBLE
                }
            }
        })

        holder.itemView.findViewById<ImageView>(R.id.iv_show_more_mask).setOnClickListener {
            // The tap lands on the mask, not the arrow. The arrow's tag supplies the new line
            // limit, or the default when no tag has been set, and the cast expects the tag to be
            // an Int or null.
            holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).refreshMaxLineCount(holder.itemView.findViewById<ImageView>(R.id.iv_show_more).tag as Int?
                    ?: MAX_SUB_COURSE_LINE_COUNT)
        }

        holder.itemView.setOnClickListener {
            // Passes the position captured at bind time to the base adapter's listener, and does
            // nothing when no listener is set.
            onItemClickListener?.onItemClick(position)
        }

        if (!isFromSearch) {
            // RecyclerView item params extend MarginLayoutParams. Rows other than the first are
            // set back to 0 because a recycled view may have been row 0 with the divider margin.
            // In search mode the margin is left as it was.
            val tempLayoutParam = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            if (position == 0) {
                tempLayoutParam.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                tempLayoutParam.topMargin = 0
            }
        }
    }


}
