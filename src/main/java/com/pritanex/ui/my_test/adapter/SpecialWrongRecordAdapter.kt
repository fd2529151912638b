/*
 * Lists error-paper requests with their apply time and project name, and derives a two-state
 * status from errorQuestionPaperUrl. Without a URL the row shows a pending label in Red and hides
 * the see view; once a URL exists it shows a completed label in LightGreen and reveals that view.
 * A tap anywhere on the row goes to the base adapter's item click listener with the row position.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestWrongBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SpecialWrongRecordAdapter(context: Context?) :
    BaseRecyclerViewAdapter<TestWrongBean.ListBean?, SpecialWrongRecordAdapter.ViewHolder?>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_special_wrong_test_state, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is asserted non-null, so a null entry throws here.
        val listBean: TestWrongBean.ListBean? = getData(position)
        (holder.itemView.findViewById<View?>(R.id.item_tv_time) as TextView).text =
            listBean!!.applyAddTime
        (holder.itemView.findViewById<View?>(R.id.item_tv_name) as TextView).text =
            listBean.projectName
        // Null, empty and whitespace-only URLs all count as pending. Each branch sets visibility,
        // text and color, so recycled rows carry nothing over.
        if (listBean.errorQuestionPaperUrl.isNullOrBlank()) {
            (holder.itemView.findViewById<View?>(R.id.item_tv_see) as TextView).visibility =
                View.GONE
            (holder.itemView.findViewById<View?>(R.id.item_tv_state) as TextView).text = "待处理"
            (holder.itemView.findViewById<View?>(R.id.item_tv_state) as TextView).setTextColor(
                mContext.resources.getColor(
                    com.cylavia.core.R.color.Red
                )
            )
        } else {
            (holder.itemView.findViewById<View?>(R.id.item_tv_see) as TextView).visibility =
                View.VISIBLE
            (holder.itemView.findViewById<View?>(R.id.item_tv_state) as TextView).text = "已完成"
            (holder.itemView.findViewById<View?>(R.id.item_tv_state) as TextView).setTextColor(
                mContext.resources.getColor(
                    com.cylavia.core.R.color.LightGreen
                )
            )
        }
        // The lambda uses the position passed to this bind. With no listener set, the click does
        // nothing.
        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!)
}
