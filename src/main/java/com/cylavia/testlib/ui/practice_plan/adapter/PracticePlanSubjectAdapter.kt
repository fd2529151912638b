/*
 * Binds ExamV2ExaminationPointListBean entries to rows from item_practice_plan_subject. Each row
 * writes examinationPointContent into a PracticePlanTextView and reports taps through
 * mOnItemClickListener with the row position. A divider image separates rows and is hidden on the
 * final one.
 */
package com.cylavia.testlib.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.view.PracticePlanTextView

class PracticePlanSubjectAdapter(private val context: Context) : BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean,PracticePlanSubjectAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val bean = getData(position)

        // With 5 items, only position 4 hides the divider. The else branch makes it visible again,
        // because a recycled holder may have been the last row before.
        if (position == itemCount - 1){
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }

        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_practice_plan_subject).text = bean.examinationPointContent

        // A new listener is set on each bind, replacing the one that captured the holder's earlier
        // position.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                mOnItemClickListener?.onItemClick(position)
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_practice_plan_subject, parent, false)

        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
