/*
 * Binds a plain list of strings to item_live_luckydrawresult rows, each string becoming the text
 * of the row's tv_con view, with no click handling or other state.
 */
package com.cylavia.module.player.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R

class LuckyDrawResultListAdapter(
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_luckydrawresult) {
    override fun convert(holder: BaseViewHolder, data: String) {
        holder.itemView.findViewById<TextView>(R.id.tv_con).text = data
    }
}
