/*
 * Binds the exam-area beans in dataSource to name cells, colours the checked ones and forwards
 * taps through itemClicked. The adapter never changes isChecked itself, so whoever handles a tap
 * must update the beans and notify the adapter before the colours change.
 */
package com.cylavia.testlib.ui.real_test_paper_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RealTestAreaBean

class RealExamAreaItemAdapter(context: Context?) : RecyclerView.Adapter<RealExamAreaItemAdapter.ChooseCourseItemHolder>() {

    private val context: Context? = context
    var itemClicked: OnItemClicked? = null
    /**
     * Callers fill or replace this list directly and the adapter is not notified; RealExamAreaPop
     * calls notifyDataSetChanged on each show.
     */
    var dataSource: ArrayList<RealTestAreaBean> = ArrayList()

    override fun onBindViewHolder(itemHolder: ChooseCourseItemHolder, position: Int) {
        val itemBean = dataSource[position]
        itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = itemBean.areaName
        if (itemBean.isChecked) {
            // A checked area shows white text on the main colour; if context is null the text
            // colour falls back to 0.
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(context?.resources?.getColor(R.color.White) ?: 0)
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setBackgroundResource(R.color.ColorMain)
        } else {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(context?.resources?.getColor(R.color.TextLite) ?: 0)
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setBackgroundResource(R.color.White)
        }
        // The listener is set again on every bind and captures this bean, so a tap reports the
        // bean that was bound to the cell.
        itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setOnClickListener {
            itemClicked?.onItemClicked(itemBean)
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ChooseCourseItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_choose_real_exam_area, null)
        return ChooseCourseItemHolder(view)
    }

    inner class ChooseCourseItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    interface OnItemClicked {
        fun onItemClicked(itemBean: RealTestAreaBean)
    }
}
