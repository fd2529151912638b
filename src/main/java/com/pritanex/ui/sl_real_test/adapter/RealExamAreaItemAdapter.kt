/*
 * Shows a list of RealTestAreaBean entries as selectable labels, each drawn as one TextView that
 * shows the bean's areaName. The adapter only reads isChecked to choose the highlighted or the
 * plain style. Tapping a label hands the bean to itemClicked, so changing the selection and
 * redrawing the list are both up to the caller.
 */
package com.pritanex.ui.sl_real_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.RealTestAreaBean
import com.cylavia.academy.R

class RealExamAreaItemAdapter constructor(private val context: Context?) : RecyclerView.Adapter<RealExamAreaItemAdapter.ChooseCourseItemHolder>() {
    /**
     * Set by the owner; while it is null, taps on a label do nothing.
     */
    var itemClicked: OnItemClicked? = null
    /**
     * getItemCount and onBindViewHolder read this list directly, so after replacing or editing it
     * the caller must notify the adapter before the next layout pass.
     */
    var dataSource: ArrayList<RealTestAreaBean> = arrayListOf()

    override fun onBindViewHolder(itemHolder: ChooseCourseItemHolder, position: Int) {
        val bean = dataSource[position]

        // 填充卡片信息
        itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = bean.areaName

        if (bean.isChecked) {
            // With no context, the color falls back to 0, which Android treats as fully
            // transparent.
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(context?.resources?.getColor(com.nzh.repository.R.color.ColorMain) ?: 0)
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setBackgroundResource(R.drawable.correct_add_label_bg)
        } else {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(context?.resources?.getColor(R.color.TextLite) ?: 0)
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
        }

        // 点击卡片时回调当前条目
        itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setOnClickListener {
            itemClicked?.onItemClicked(bean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCourseItemHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_choose_real_exam_area, null)

        // 实例化ViewHolder
        return ChooseCourseItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    inner class ChooseCourseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface OnItemClicked{
        fun onItemClicked(itemBean: RealTestAreaBean)
    }
}
