/*
 * Shows ChooseClassItemBean entries as selectable text chips, styles each one by its isChecked
 * flag and hands the tapped bean to an OnItemClicked listener. The caller owns dataSource and the
 * checked flags, and the adapter only reads them. To change the selection, the caller updates the
 * beans and then notifies the adapter.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nzh.repository.R
import com.cylavia.model.ChooseClassItemBean
import com.cylavia.utils.CommonUtils

class NewsAreaItemAdapter(private val context: Context) :
    RecyclerView.Adapter<NewsAreaItemAdapter.ChooseCourseItemHolder>() {
    /**
     * A null value is treated as an empty list: getItemCount returns 0, so no row is bound.
     */
    var dataSource: ArrayList<ChooseClassItemBean>? = null
    private var itemClicked: OnItemClicked? = null

    fun setItemClicked(listener: OnItemClicked?) {
        itemClicked = listener
    }
    override fun onBindViewHolder(itemHolder: ChooseCourseItemHolder, position: Int) {
        val itemBean: ChooseClassItemBean? = if (dataSource != null) {
            dataSource!![position]
        } else {
            null
        }
        if (itemBean != null) {
            itemHolder.mTvName.text = itemBean.itemName
            // Both the text colour and the background are set in each branch, so a recycled holder
            // never keeps the other state's styling.
            if (itemBean.isChecked) {
                itemHolder.mTvName.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                itemHolder.mTvName.setBackgroundResource(com.cylavia.academy.R.drawable.choose_item_bg_selected)
            } else {
                itemHolder.mTvName.setTextColor(CommonUtils.getColor(com.cylavia.academy.R.color.TextLite))
                itemHolder.mTvName.setBackgroundResource(com.cylavia.academy.R.drawable.choose_item_bg)
            }
            // The listener passes the bean captured at bind time, not a position, and checks
            // itemClicked at tap time.
            itemHolder.mTvName.setOnClickListener { view -> if (itemClicked != null) itemClicked!!.onItemClicked(itemBean) }
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ChooseCourseItemHolder {
        val view = LayoutInflater.from(context).inflate(com.cylavia.academy.R.layout.item_choose_course, null)
        return ChooseCourseItemHolder(view)
    }

    override fun getItemCount(): Int {
        return if (dataSource != null && dataSource != null) {
            dataSource!!.size
        } else {
            0
        }
    }

    /**
     * The name view is looked up once per holder, so each bind skips the lookup.
     */
    inner class ChooseCourseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView

        init {
            mTvName = itemView.findViewById(com.cylavia.academy.R.id.tv_item_name)
        }
    }

    interface OnItemClicked {
        fun onItemClicked(itemBean: ChooseClassItemBean)
    }
}
