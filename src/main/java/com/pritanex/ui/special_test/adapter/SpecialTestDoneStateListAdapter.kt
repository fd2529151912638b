/*
 * Adapter that shows each paper's name in a row of item_special_test_done_state_list, with rows
 * stored in and read through BaseRecyclerViewAdapter.
 */
package com.pritanex.ui.special_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.SpecialTestDoneStateListBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SpecialTestDoneStateListAdapter(private val context: Context) : BaseRecyclerViewAdapter<SpecialTestDoneStateListBean.PaperMainListBean, SpecialTestDoneStateListAdapter.ViewHolder>(context){
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Inflated with the adapter's own context and attachToRoot set to false, because
         * RecyclerView attaches the row itself.
         */
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special_test_done_state_list,container,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getData and mOnItemClickListener come from the base class. The click reports the
        // position captured at bind time, not the bean.
        val vData = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = vData.paperMainName

        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

}
