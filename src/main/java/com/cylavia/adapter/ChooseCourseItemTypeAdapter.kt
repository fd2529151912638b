/*
 * Lists ChooseCourseItemBean names as plain rows, colouring the text by isChecked, and passes a
 * tap anywhere on a row to an OnItemClicked listener. Colours and the text view id come from the
 * imported com.nzh.repository R, while the TextLite colour and the row layout come from
 * com.cylavia.academy R. The caller supplies dataSource and the listener, and must handle
 * selection changes and refresh itself.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nzh.repository.R
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.utils.CommonUtils

class ChooseCourseItemTypeAdapter(private val context: Context?)
    : RecyclerView.Adapter<ChooseCourseItemTypeAdapter.ChooseCourseItemTypeHolder>() {
    var dataSource: ArrayList<ChooseCourseItemBean>? = null
    private var itemClicked: OnItemClicked? = null

    fun setItemClicked(listener: OnItemClicked?) {
        itemClicked = listener
    }

    override fun onBindViewHolder(itemHolder: ChooseCourseItemTypeHolder, position: Int) {
        // The `!!` throws if dataSource is null, but getItemCount reports zero in that case, so
        // binding only runs while a list is set.
        dataSource!![position].apply {
            itemHolder.mTvItemName.text = this.itemName
            // Only the text colour changes with the checked state, and both branches set it so
            // that recycled rows never keep an old colour.
            if (this.isChecked) {
                itemHolder.mTvItemName.setTextColor(CommonUtils.getColor(R.color.ColorMain))
            } else {
                itemHolder.mTvItemName.setTextColor(CommonUtils.getColor(com.cylavia.academy.R.color.TextLite))
            }
            // Inside apply, `this` is the bean, so the click passes the bound item itself rather
            // than its position.
            itemHolder.itemView.setOnClickListener {
                itemClicked?.onItemClicked(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCourseItemTypeHolder {
        // Inflating against the parent with attachToRoot false keeps the layout params from the
        // XML root and leaves attaching to RecyclerView.
        val view = LayoutInflater.from(context)
                .inflate(com.cylavia.academy.R.layout.item_choose_course_type, parent, false)
        return ChooseCourseItemTypeHolder(view)
    }

    override fun getItemCount(): Int = dataSource?.size ?: 0

    inner class ChooseCourseItemTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvItemName: TextView = itemView.findViewById(R.id.tv_item_name)
    }

    interface OnItemClicked {
        fun onItemClicked(itemBean: ChooseCourseItemBean)
    }
}
