/*
 * Shows selectable items by name, giving checked ones a blue text color and a selected background.
 * The isSub flag, true by default, picks a sub or a primary row layout when holders are created.
 * Binding applies the same colors and backgrounds in both modes, so only the layout differs. Taps
 * go to the base onItemClickListener with the position given to that bind.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.ChooseClassItemBean
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class ChooseClassItemTypeAdapter(context: Context?,private val isSub:Boolean=true) :
    BaseRecyclerViewAdapter<ChooseClassItemBean, ChooseClassItemTypeAdapter.ChooseCourseItemTypeHolder>(context) {


    override fun onBindViewHolder(itemHolder: ChooseCourseItemTypeHolder, position: Int) {
        itemHolder.mTvItemName.text = getData(position).itemName
        // Both branches set the text color and background for checked and unchecked items alike,
        // so a recycled row never keeps a previous item's highlight.
        if(isSub) {
            if (getData(position).isChecked) {
                itemHolder.mTvItemName.setTextColor(context.resources.getColor(R.color.Blue1))
                itemHolder.mTvItemName.setBackgroundResource(R.drawable.choose_class_area_sub_bg_selected)
            } else {
                itemHolder.mTvItemName.setTextColor(context.resources.getColor(R.color.TextLite))
                itemHolder.mTvItemName.setBackgroundResource(R.drawable.choose_class_area_sub_bg)
            }
        }else{
            if (getData(position).isChecked) {
                itemHolder.mTvItemName.setTextColor(context.resources.getColor(R.color.Blue1))
                itemHolder.mTvItemName.setBackgroundResource(R.drawable.choose_class_area_sub_bg_selected)
            } else {
                itemHolder.mTvItemName.setTextColor(context.resources.getColor(R.color.TextLite))
                itemHolder.mTvItemName.setBackgroundResource(R.drawable.choose_class_area_sub_bg)
            }

        }
        itemHolder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(position)
            }
        }
    }

    /**
     * viewType is ignored; every holder in one adapter uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCourseItemTypeHolder {
        val  holder:ChooseCourseItemTypeHolder

        // Both layouts must contain tv_item_name, because the same holder class looks it up in
        // either one.
        if(isSub){
            val view = LayoutInflater.from(context).inflate(R.layout.item_choose_class_type_sub, parent, false)
             holder = ChooseCourseItemTypeHolder(view)
        }else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_choose_class_type_primary, parent, false)
            holder = ChooseCourseItemTypeHolder(view)
        }

        return holder
    }

    inner class ChooseCourseItemTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvItemName: TextView = itemView.findViewById(R.id.tv_item_name)
    }

}
