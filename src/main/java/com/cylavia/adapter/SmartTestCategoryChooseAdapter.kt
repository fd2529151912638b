/*
 * Lists examination points for a smart-test category choice, showing each point's content text
 * with a divider under every row except the last. A tap reports the bound position through
 * mOnItemClickListener.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SmartTestCategoryChooseAdapter(private val context: Context) : BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, SmartTestCategoryChooseAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_smart_test_category_choose, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        // Only the final row hides its divider. INVISIBLE keeps the line's space in the layout,
        // and the else branch turns the divider back on in recycled holders.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.tv_smart_test_category_choose).text = bean.examinationPointContent

        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
