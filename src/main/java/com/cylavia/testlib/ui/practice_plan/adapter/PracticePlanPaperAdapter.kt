/*
 * Lists practice-plan papers in a RecyclerView, one row per paper, using the data and click
 * listener held by the base adapter. Each bound row shows the paper name, hides the divider on the
 * last row and colors the name by its answer record state.
 */
package com.cylavia.testlib.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PracticePlanAnswerSheetModelPapers
import com.cylavia.testlib.view.PracticePlanTextView

class PracticePlanPaperAdapter(private val context: Context) : BaseRecyclerViewAdapter<PracticePlanAnswerSheetModelPapers.PaperMianListBean, PracticePlanPaperAdapter.ViewHolder>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_practice_plan_subject, parent, false)
        return ViewHolder(inflate)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mData = getData(position)

        // The last row's divider is made invisible rather than gone, so it keeps its space; rows
        // are recycled, so the other branch has to make it visible again.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }

        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_practice_plan_subject).text = mData.paperMainName

        // State 3 gets the TextLite color and every other value gets TextPlus; both branches are
        // needed because a recycled view keeps the previous row's color.
        if (mData.answerRecordState == 3) {
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_practice_plan_subject)
                    .setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
        } else {
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_practice_plan_subject)
                    .setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
        }

        // Taps do nothing until a listener is set on the base adapter; the position captured at
        // bind time is the one passed on.
        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(position)
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
