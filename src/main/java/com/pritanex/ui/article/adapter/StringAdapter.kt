/*
 * BaseQuickAdapter inflates item_string_remark for each string, and convert writes that string
 * into the row's tv_remark. No click handling is set here.
 */
package com.pritanex.ui.article.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R

/** Shows each featured label of a writing material as one tag in a horizontal list. */
class StringAdapter(context: Context?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_string_remark) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tv_remark).text = item
    }
}
