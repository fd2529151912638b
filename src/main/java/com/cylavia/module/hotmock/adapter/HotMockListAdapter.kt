/*
 * Binds each hot mock category into a list row by writing only its mockHotName into the name text
 * view; no other field of the item is shown.
 */
package com.cylavia.module.hotmock.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.HotMockListBean

class HotMockListAdapter(context:Context?) : BaseQuickAdapter<HotMockListBean.CateListBean, BaseViewHolder>(R.layout.item_hot_mock_list,null) {

    override fun convert(holder:BaseViewHolder, item: HotMockListBean.CateListBean) {

        holder.itemView.findViewById<TextView>(R.id.tv_hot_mock_name).text = item.mockHotName
    }

}
