/*
 * Fills each product row of a purchase record with the product name followed directly by its
 * amount and a count unit. It also shows a price line equal to amount times productPrice, placed
 * after a yuan sign.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.UserBuyRecordBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class ItemSlBuyAdapter(context: Context?) :
    BaseRecyclerViewAdapter<UserBuyRecordBean.BuyRecordListBean.ProductListBean?, ItemSlBuyAdapter.ViewHolder?>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_buy, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean: UserBuyRecordBean.BuyRecordListBean.ProductListBean? = getData(position)
        // The item is asserted non-null. Name and amount are joined by string concatenation with
        // no separator between them.
        holder.itemView.findViewById<TextView>(R.id.tv_buy_name).setText(bean!!.productName + bean.amount + "次")
        holder.itemView.findViewById<TextView>(R.id.tv_buy_num)
            .setText("￥" + bean.amount * bean.productPrice)
    }

    inner class ViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!)
}
