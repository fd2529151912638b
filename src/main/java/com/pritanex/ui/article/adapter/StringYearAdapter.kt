/*
 * Shows each course year as a text tile, and gives checked items the juxing background and the
 * main color.
 */
package com.pritanex.ui.article.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.academy.R

class StringYearAdapter(context: Context) :
    BaseQuickAdapter<ChooseCourseItemBean, BaseViewHolder>(R.layout.item_mock_year) {

    override fun convert(holder: BaseViewHolder, item: ChooseCourseItemBean) {
        // Holders are never recycled, so a checked row's styling cannot carry over to another
        // item, and unchecked rows keep the layout's default look.
        holder.setIsRecyclable(false)
        holder.itemView.findViewById<TextView>(R.id.tv_start).text = item.itemName
        if (item.isChecked) {
            holder.itemView.findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.mipmap.juxing)
            holder.itemView.findViewById<TextView>(R.id.tv_start).setTextColor(context.resources.getColor(com.nzh.common.R.color.color_main))
        }
    }
}
