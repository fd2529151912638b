/*
 * Binds year choices into list rows, writing each item's name and giving checked items a
 * highlighted background and main-color text.
 */
package com.cylavia.module.hotmock.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.ChooseCourseItemBean

class StringYearAdapter(context:Context) : BaseQuickAdapter<ChooseCourseItemBean, BaseViewHolder>(R.layout.item_mock_year,null) {

    override fun convert(holder:BaseViewHolder, item: ChooseCourseItemBean) {

        // Checked styling is applied with no path that resets it. Making the holder non-recyclable
        // stops a styled view from being reused for an unchecked item.
        holder.setIsRecyclable(false)
        holder.itemView.findViewById<TextView>(R.id.tv_start).text = item.itemName
            if (item.isChecked) {
                holder.itemView.findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.mipmap.juxing);
                holder.itemView.findViewById<TextView>(R.id.tv_start).setTextColor(context.resources.getColor(com.nzh.common.R.color.color_main));
            }
    }

}
