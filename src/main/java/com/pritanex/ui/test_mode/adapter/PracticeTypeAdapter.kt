/*
 * Shows a list of TestModeBean options as labels and marks as selected each one whose mValue
 * equals currentVal. The adapter never changes currentVal, so clicking only calls itemClicked, and
 * the caller must supply a new adapter to move the highlight.
 */
package com.pritanex.ui.test_mode.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nzh.repository.R
import com.pritanex.bean.TestModeBean
import java.util.ArrayList

class PracticeTypeAdapter(private val context: Context, private val currentVal: Int) : RecyclerView.Adapter<PracticeTypeAdapter.ChoosePracticeTypeHolder>() {

    /**
     * While dataSource is null, getItemCount returns 0 and nothing is bound.
     */
    var dataSource: ArrayList<TestModeBean>? = null
    var itemClicked: OnItemClicked? = null

    override fun onBindViewHolder(itemHolder: ChoosePracticeTypeHolder, position: Int) {
        val itemBean = dataSource?.get(position)
        if (null != itemBean) {
            itemHolder.mTvName.text = itemBean.mName
            // The match is by value, not by position, so two options with the same value would
            // both be highlighted.
            if (itemBean.mValue == currentVal) {
                itemHolder.mTvName.setTextColor(context.resources
                .getColor(R.color.ColorMain))
                itemHolder.mTvName.setBackgroundResource(com.cylavia.academy.R.drawable
                .choose_item_bg_selected)
            } else {
                itemHolder.mTvName.setTextColor(context.resources
                .getColor(com.cylavia.academy.R.color.TextLite))
                itemHolder.mTvName.setBackgroundResource(com.cylavia.academy.R.drawable
                .choose_item_bg)
            }
            // The listener is set again on every bind, so a recycled view reports its current
            // bean; if itemClicked is null, a click does nothing.
            itemHolder.mTvName.setOnClickListener { itemClicked?.onItemClicked(itemBean) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoosePracticeTypeHolder {
        val item = LayoutInflater.from(context).inflate(com.cylavia.academy.R.layout.item_choose_practice_mode, null)
        return ChoosePracticeTypeHolder(item)
    }

    override fun getItemCount(): Int {
        return dataSource?.size ?: 0
    }

    inner class ChoosePracticeTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(com.cylavia.academy.R.id.tv_item_name)
    }

    interface OnItemClicked {
        fun onItemClicked(itemBean: TestModeBean)
    }

}
