/*
 * Shows each recent real-test paper as a row with its main name and passes row clicks, by
 * position, to the base adapter's item click listener. Rows are inflated from
 * item_test_lib_recent_paper, and the divider line is hidden on the last row only.
 */
package com.cylavia.testlib.ui.test_sl_and_zy.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RealTestPaperBean
import kotlinx.android.synthetic.main.item_test_lib_recent_paper.view.*

class TestRecentPaperAdapter(context: Context) : BaseRecyclerViewAdapter<RealTestPaperBean.PageInfoBean.ListBean, TestRecentPaperAdapter.KeyPointViewHolder>(context) {

    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val data = getData(position)
        itemHolder.itemView.tv_item_name.text = data.paperMainName
        // The position is captured when the row is bound, so the listener reports the index the
        // row had at that bind.
        itemHolder.itemView.setOnClickListener { mOnItemClickListener?.onItemClick(position) }
        // Both branches set visibility because holders are reused: with 5 items, position 4 hides
        // the divider, and a holder reused for position 2 must show it again.
        if (position == itemCount - 1) {//最后一条
            itemHolder.itemView.iv_divide_line.visibility = View.GONE
        }else{
            itemHolder.itemView.iv_divide_line.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): KeyPointViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_test_lib_recent_paper, parent, false)
        return KeyPointViewHolder(itemView)
    }

    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
