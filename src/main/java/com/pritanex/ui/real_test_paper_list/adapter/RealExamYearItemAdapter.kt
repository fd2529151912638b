/*
 * Works like the area chip list, but over RealTestYearBean. The host fills dataSource and sets
 * itemClicked, each bind paints a chip from isChecked, and a tap passes the bound bean to the
 * listener. Selection state lives only in the beans, so the caller must flip isChecked and notify
 * the adapter for the highlight to move.
 */
package com.pritanex.ui.real_test_paper_list.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.RealTestYearBean
import com.cylavia.academy.R

@SuppressLint("SetTextI18n")
class RealExamYearItemAdapter(private val context: Context?) :
    RecyclerView.Adapter<RealExamYearItemAdapter.ChooseCourseItemHolder>() {

    var itemClicked: OnItemClicked? = null

    var dataSource: ArrayList<RealTestYearBean> = arrayListOf()

    inner class ChooseCourseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClicked {
        fun onItemClicked(itemBean: RealTestYearBean)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(itemHolder: ChooseCourseItemHolder, position: Int) {
        val bean = dataSource[position]
        // The year label comes from the bean's areaName field, and the row uses the same layout
        // that the area adapter inflates.
        itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = bean.areaName
        // The checked and unchecked branches each set both text colour and background, which keeps
        // recycled rows consistent; a null context gives colour 0.
        if (bean.isChecked) {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(
                context?.resources?.getColor(
                    com.nzh.repository.R.color.ColorMain
                ) ?: 0
            )
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setBackgroundResource(R.drawable.correct_add_label_bg)
        } else {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(
                context?.resources?.getColor(
                    R.color.TextLite
                ) ?: 0
            )
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
        }
        // The listener is reattached on every bind and captures this row's bean rather than its
        // position.
        itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setOnClickListener {
            itemClicked?.onItemClicked(bean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCourseItemHolder {
        // Inflated without a parent; the holder only needs the view that contains tv_item_name.
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_choose_real_exam_area, null)
        return ChooseCourseItemHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
