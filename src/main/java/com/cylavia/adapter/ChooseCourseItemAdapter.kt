/*
 * Shows each ChooseCourseItemBean as a text chip, with colour and background picked by its
 * isChecked flag, and passes a tap on the chip to an OnItemClicked listener. The caller assigns
 * dataSource and the listener. The adapter never changes isChecked itself, so the listener has to
 * update the beans and notify the adapter for the new style to appear.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.utils.CommonUtils

class ChooseCourseItemAdapter(private val context: Context?)
    : RecyclerView.Adapter<ChooseCourseItemAdapter.ChooseCourseItemHolder>() {
    /**
     * Public and nullable, and assigning it does not refresh the list, so callers must call a
     * notify method afterwards; a null list makes getItemCount report zero rows.
     */
    var dataSource: ArrayList<ChooseCourseItemBean>? = null
    private var itemClicked: OnItemClicked? = null

    fun setItemClicked(listener: OnItemClicked?) {
        itemClicked = listener
    }

    override fun onBindViewHolder(itemHolder: ChooseCourseItemHolder, position: Int) {
        // A null list or a null element skips binding, and the recycled view then keeps whatever
        // it showed before.
        dataSource?.get(position)?.also { bean ->
            itemHolder.mTvName.text = bean.itemName
            // Both branches set text colour and background, because holders are reused and a
            // checked style would otherwise carry over to an unchecked row.
            if (bean.isChecked) {
                itemHolder.mTvName.setTextColor(CommonUtils.getColor(R.color.Blue1))
                itemHolder.mTvName.setBackgroundResource(R.drawable.choose_item_bg_selected)
            } else {
                itemHolder.mTvName.setTextColor(CommonUtils.getColor(R.color.TextLite))
                itemHolder.mTvName.setBackgroundResource(R.drawable.choose_item_bg)
            }
            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after binding still receives clicks.
            itemHolder.mTvName.setOnClickListener { itemClicked?.onItemClicked(bean) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCourseItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_choose_course, null)
        return ChooseCourseItemHolder(view)
    }

    override fun getItemCount(): Int = dataSource?.size ?: 0

    inner class ChooseCourseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(R.id.tv_item_name)
    }

    interface OnItemClicked {
        fun onItemClicked(itemBean: ChooseCourseItemBean)
    }
}
