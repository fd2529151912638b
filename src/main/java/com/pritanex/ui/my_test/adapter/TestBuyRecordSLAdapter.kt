/*
 * Shows interview correction orders: each row has the creation time, the total price after a yuan
 * sign, a status label chosen from the order state string, and a nested list of the order's
 * products. That nested list gets a fresh LinearLayoutManager and ItemSlBuyAdapter on every bind
 * and receives bean.productList through setData.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.UserBuyRecordBean
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class TestBuyRecordSLAdapter(context: Context?) :
    BaseRecyclerViewAdapter<UserBuyRecordBean.BuyRecordListBean, TestBuyRecordSLAdapter.ViewHolder?>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_sl_buy, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        // The item from getData is asserted non-null on first use, so a null entry throws here.
        holder.itemView.findViewById<TextView>(R.id.tv_time_sl)
            .setText(bean!!.interviewCorrectCreateTime)
        holder.itemView.findViewById<TextView>(R.id.tv_buy_price)
            .setText("￥" + bean.interviewCorrectSumPrice)
        // Only four exact, case-sensitive state strings are handled. INIT uses RedText, while
        // SUCCESS, REFUND and CANCEL use GreenText with their own labels. Any other value,
        // including null, changes neither the text nor the color.
        when (bean.interviewCorrectOrderState) {
            "INIT" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_buy_status).setText("待支付")
                holder.itemView.findViewById<TextView>(R.id.tv_buy_status)
                    .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.RedText))
            }

            "SUCCESS" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_buy_status).setText("已完成")
                holder.itemView.findViewById<TextView>(R.id.tv_buy_status)
                    .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.GreenText))
            }

            "REFUND" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_buy_status).setText("已退款")
                holder.itemView.findViewById<TextView>(R.id.tv_buy_status)
                    .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.GreenText))
            }

            "CANCEL" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_buy_status).setText("已取消")
                holder.itemView.findViewById<TextView>(R.id.tv_buy_status)
                    .setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.GreenText))
            }
        }
        // A new manager and adapter are built on each bind, so the inner list of a recycled row is
        // replaced outright rather than updated. Products from an earlier order cannot remain.
        val manager = LinearLayoutManager(mContext)
        val adapter: ItemSlBuyAdapter = ItemSlBuyAdapter(mContext)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_buy_recy).setLayoutManager(
            manager
        )
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_buy_recy).setAdapter(adapter)
        adapter.setData(bean.productList)
    }

    inner class ViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!)
}
