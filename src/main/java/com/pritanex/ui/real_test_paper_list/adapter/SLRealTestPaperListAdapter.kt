/*
 * Builds a variant of the paper list that shows the paper name, how many people finished each
 * paper, and a done marker for the user. Rows come from the base adapter's getData, and taps
 * report the bound position to mOnItemClickListener.
 */
package com.pritanex.ui.real_test_paper_list.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.RealTestPaperBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SLRealTestPaperListAdapter(context: Context?) :
    BaseRecyclerViewAdapter<RealTestPaperBean.PageInfoBean.ListBean, SLRealTestPaperListAdapter.ViewHolder>(
        context
    ) {
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_real_test_paper_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SLRealTestPaperListAdapter.ViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = data.paperMainName
        holder.itemView.findViewById<TextView>(R.id.tv_paper_ai).visibility = View.GONE
        // Set visible here because the same item layout is hidden by the plain paper list adapter.
        holder.itemView.findViewById<TextView>(R.id.tv_finish_num).visibility = View.VISIBLE
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position) // 点击事件
        }
        // A null or empty count shows 0, so the label always holds a number: "12" becomes "12人完成"
        // and "" becomes "0人完成".
        if (TextUtils.isEmpty(data.howManyPersonDone) || data.howManyPersonDone == null) {
            holder.itemView.findViewById<TextView>(R.id.tv_finish_num).text =
                "0" + "人完成"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_finish_num).text =
                data.howManyPersonDone + "人完成"
        }
        // Only the exact string "3" shows the marker, and any other value, including null, hides
        // it. Both branches set visibility, so recycled rows don't keep a stale marker.
        if (data.userIsDone == "3" && data.userIsDone != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_userIsDone).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_userIsDone).visibility = View.GONE
        }
    }
}
