/*
 * Binds each hot mock paper into a list row, filling in the paper name and the number of people
 * who finished it. It also shows or hides a done marker based on the item's userIsDone value.
 */
package com.cylavia.module.hotmock.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.HotMockDetailListBean

class HotMockDetailAdapter(context:Context?) : BaseQuickAdapter<HotMockDetailListBean.CateListBean.HotMockBean, BaseViewHolder>(R.layout.item_real_test_paper_list_for_hotmock,null) {

    override fun convert(holder:BaseViewHolder, item: HotMockDetailListBean.CateListBean.HotMockBean) {

        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = item.paperMainName
        holder.itemView.findViewById<TextView>(R.id.tv_finish_num).text = "${item.howManyPersonDone}人完成"
        // The marker shows only when userIsDone is the string "3". Any other value, null included,
        // hides it. The explicit GONE matters because a reused holder keeps its earlier
        // visibility.
        if (item.userIsDone == "3" && item.userIsDone != null){
            holder.itemView.findViewById<TextView>(R.id.tv_userIsDone).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_userIsDone).visibility = View.GONE
        }
    }

}
