/*
 * Shows a list of papers as rows and puts each row's paperMainName into its name TextView. It gets
 * the bean for a position through getData from BaseRecyclerViewAdapter.
 */
package com.cylavia.testlib.ui.special_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.SpecialTestDoneStateListBean

class SpecialTestDoneStateListAdapter (private val context: Context?) : BaseRecyclerViewAdapter<SpecialTestDoneStateListBean.PaperMainListBean, SpecialTestDoneStateListAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(container: ViewGroup, type: Int): ViewHolder {
        // Passing the container with attachToRoot false applies the parent's layout params to the
        // row but leaves attaching it to the RecyclerView.
        return ViewHolder(
            LayoutInflater.from(
                context
            ).inflate(
                R.layout.item_special_test_done_state_list,
                container,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        // The holder keeps no view references, so findViewById runs again on every bind.
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = bean.paperMainName
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
