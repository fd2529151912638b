/*
 * Binds a list of examination point beans to rows inflated from item_practice_plan_subject. Each
 * row shows the bean's examinationPointContent and a divider line, except the last row, which
 * hides its divider. A row tap passes the bound position to the base adapter's item click
 * listener.
 */
package com.pritanex.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class PracticePlanSubjectAdapter(private val context: Context?) : BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, PracticePlanSubjectAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        val view=LayoutInflater.from(context).inflate(R.layout.item_practice_plan_subject,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean=getData(position)
        // The last item hides its divider line
        if(position==itemCount-1){
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility=View.INVISIBLE
        }else{
            // This branch is needed because holders are recycled. A holder that last showed the
            // final row still has its divider INVISIBLE when it is rebound to another row.
            // INVISIBLE rather than GONE keeps the line's space, so every row keeps the same
            // height.
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility=View.VISIBLE
        }

        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_practice_plan_subject).setText(bean.examinationPointContent)

        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

}
