/*
 * Binds a list of paper entries to rows that show the paper name, a divider line and a click
 * action. onCreateViewHolder inflates each row, onBindViewHolder sets that row's state, and taps
 * go to the inherited mOnItemClickListener with the bound position.
 */
package com.pritanex.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.PracticePlanAnswerSheetModelPapers
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class PracticePlanPaperAdapter(private val context: Context?) :
    BaseRecyclerViewAdapter<PracticePlanAnswerSheetModelPapers.PaperMianListBean, PracticePlanPaperAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // The last row hides its divider with INVISIBLE, so it keeps its height. Both branches set
        // visibility because a recycled holder keeps the value from its previous row.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
        (holder.itemView.findViewById<View>(R.id.tv_practice_plan_subject) as PracticePlanTextView).text =
            data.paperMainName
        // State 3 draws the name in TextLite and every other state in TextPlus. Setting the colour
        // in both branches stops a recycled row from carrying a colour over.
        if (data.answerRecordState == 3) {
            (holder.itemView.findViewById<View>(R.id.tv_practice_plan_subject) as PracticePlanTextView).setTextColor(
                Core.getApplicationContext().getResources().getColor(R.color.TextLite)
            )
        } else {
            (holder.itemView.findViewById<View>(R.id.tv_practice_plan_subject) as PracticePlanTextView).setTextColor(
                Core.getApplicationContext().getResources().getColor(R.color.TextPlus)
            )
        }
        // The listener captures the position at bind time and does nothing when no item listener
        // has been set.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(
                position
            )
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_practice_plan_subject, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )
}
