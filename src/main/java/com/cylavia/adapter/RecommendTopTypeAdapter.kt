/*
 * Shows a grid of shortcut entries, each an icon and a name, drawn from the mutable dataSource
 * list. Changes to that list appear only after the adapter is notified. A tap passes the whole
 * ChooseCourseItemBean to itemClicked. One entry also shows a red dot, driven by a stored
 * preference.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.ChooseCourseItemBean

/**
 * When needDivider is true, colCount must be non-zero, because the item count is divided by it.
 */
class RecommendTopTypeAdapter(val context: Context, private val needDivider: Boolean, val colCount: Int) : RecyclerView.Adapter<RecommendTopTypeAdapter.ChooseCourseItemHolder>() {
    var itemClicked: OnItemClicked? = null
    var dataSource: ArrayList<ChooseCourseItemBean> = ArrayList()

    inner class ChooseCourseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCourseItemHolder {
        // needDivider also picks the layout. Inflating with a null parent means the layout_
        // attributes on the layout's root are not applied as LayoutParams.
        val convertView = LayoutInflater.from(context).inflate(if(needDivider) R.layout.item_mine_type else R.layout.item_top_type, null)
        return ChooseCourseItemHolder(convertView)
    }

    override fun onBindViewHolder(itemHolder: ChooseCourseItemHolder, position: Int) {

        val targetItem = dataSource[position]
        itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = targetItem.itemName
        itemHolder.itemView.findViewById<ImageView>(R.id.iv_item_pic).setBackgroundResource(targetItem.picId)
        if (needDivider) {
            // Hides the divider on the last, partly filled row. With 7 items and colCount 3, (7 /
            // 3) * 3 = 6, so only position 6 hides it. With 6 items, every row keeps its divider.
            if (position + 1 > (itemCount / colCount) * colCount) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
            }
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        }

        // This entry is matched by its display name, and its red dot shows only while
        // SpUtils.getShowNewHomeworkCorrect() returns true.
        if (TextUtils.equals(targetItem.itemName, "主观题批改")) {

            if (SpUtils.getShowNewHomeworkCorrect()) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_red_dot).visibility = View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_red_dot).visibility = View.GONE
            }
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_red_dot).visibility = View.GONE
        }

        itemHolder.itemView.setOnClickListener {
            itemClicked?.onItemClicked(targetItem)
        }

    }

    override fun getItemCount(): Int {
        return dataSource.size
    }


    interface OnItemClicked {
        fun onItemClicked(itemBean: ChooseCourseItemBean)
    }


}
