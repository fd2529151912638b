/*
 * Binds class-package list items into rows inflated from item_recent_class_list, using getData and
 * context from BaseRecyclerViewAdapter. Each bind fills the name, a type icon, up to three tag
 * labels, a price range and a click handler that forwards the row position to onItemClickListener.
 * In search mode the stored search keyword is highlighted in the name. Outside search mode the
 * first row may get a top margin. Every view is looked up by id on each bind, and each visibility
 * is set explicitly so recycled rows carry no state from earlier items.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.ClassPackageListBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * isFromSearch switches on keyword highlighting and also turns off the margin adjustment, so
 * isAddTopMargin has an effect only when isFromSearch is false.
 */
class RecentClassPackageListAdapter(
    context: Context,
    private val isFromSearch: Boolean,
    val isAddTopMargin: Boolean = true,
) : BaseRecyclerViewAdapter<ClassPackageListBean.ClassPackagePageListBean, RecentClassPackageListAdapter.ViewHolder>(context) {

    companion object {
        const val MAX_SUB_COURSE_LINE_COUNT = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_class_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemBean = getData(position)

        if (isFromSearch) {
            val searchKey = SpUtils.getSearchKeyWord()
            // indexOf is case-sensitive and finds only the first match. For name "Java基础班" and key
            // "基础" it returns 4, so the span covers characters 4 up to 6, exclusive.
            val index = itemBean.name.indexOf(searchKey)
            // indexOf returns 0 for an empty key, so the emptiness check sends that case to the
            // plain-text branch instead of creating a zero-length span.
            if (index >= 0 && !TextUtils.isEmpty(searchKey)) {
                SpannableString(itemBean.name).apply {
                    setSpan(
                        ForegroundColorSpan(CommonUtils.getColor(com.cylavia.core.R.color.Yellow)),
                        index,
                        index + searchKey.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = this
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = itemBean.name
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = itemBean.name
        }

        // The container is made visible on every bind because nothing in this adapter hides it.
        holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility = View.VISIBLE

        // Type 1 and type 2 each show their own icon, and any other value hides the icon. Both
        // icon branches set VISIBLE again because a recycled row may have been hidden by the else
        // branch.
        when (itemBean.type) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).setImageResource(R.mipmap.index_pen_icon)
            }

            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).setImageResource(R.mipmap.index_mianshi_icon)
            }

            else -> holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).visibility = View.GONE
        }

        // Blank or null tags are skipped and the rest keep their order. If tagsone is blank and
        // tagstwo is "X", then "X" goes into tip_1.
        val tagList = ArrayList<String>()
        if (itemBean.tagsone != null && !itemBean.tagsone.isBlank()) {
            tagList.add(itemBean.tagsone)
        }
        if (itemBean.tagstwo != null && !itemBean.tagstwo.isBlank()) {
            tagList.add(itemBean.tagstwo)
        }
        if (itemBean.tagsthree != null && !itemBean.tagsthree.isBlank()) {
            tagList.add(itemBean.tagsthree)
        }
        when {
            // The list can hold at most three tags, so the four cases cover every size. With no
            // tags, the fixed fallback text fills tip_1. tip_1 itself is never hidden.
            tagList.isEmpty() -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }

            tagList.size == 1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }

            tagList.size == 2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tagList[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }

            tagList.size == 3 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tagList[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text = tagList[2]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
            }
        }

        // The range is always shown as "min ~ max", even when both prices are equal.
        val minPrice = CommonUtils.formatPrice(itemBean.minPrice)
        val maxPrice = CommonUtils.formatPrice(itemBean.maxPrice)
        holder.itemView.findViewById<TextView>(R.id.tv_price).text = "$minPrice ~ $maxPrice"

        // The listener reports the position captured at bind time, not a value looked up when the
        // click happens.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }

        if (!isFromSearch) {
            // The cast requires the item layout's params to be MarginLayoutParams. The else branch
            // resets the margin to 0 so that a recycled first-row view does not keep its extra
            // margin at another position.
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            if (position == 0 && isAddTopMargin) {
                layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                layoutParams.topMargin = 0
            }
        }
    }

    /**
     * The holder keeps no view references, so the bind code does all its id lookups through
     * itemView.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
