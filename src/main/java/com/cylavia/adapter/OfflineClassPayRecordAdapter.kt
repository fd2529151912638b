/*
 * Fills each row of an order's trade record list, using the item_offline_class_pay_record layout,
 * with the record number, time, amount, payment type and status text. The holder looks up its
 * views once. onBindViewHolder maps the tradeType, tradeStatus and payType codes to fixed display
 * text and hides the divider under the last row.
 */
package com.cylavia.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.OfflineOrderDetailBean
import com.cylavia.utils.CommonUtils
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * 线下班订单详情：交易记录
 */
class OfflineClassPayRecordAdapter(context: Context) : BaseRecyclerViewAdapter<OfflineOrderDetailBean.TradeRecordListBean, OfflineClassPayRecordAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_offline_class_pay_record, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Child views are found once when the holder is created and reused on every bind.
         */
        val mTvTradeNo: TextView = itemView.findViewById(R.id.tv_trade_no)
        val mTvPayTime: TextView = itemView.findViewById(R.id.tv_pay_time)
        val mTvPayAmount: TextView = itemView.findViewById(R.id.tv_pay_amount)
        val mTvPayType: TextView = itemView.findViewById(R.id.tv_pay_type)
        val mTvPayStatus: TextView = itemView.findViewById(R.id.tv_pay_status)
        val mIvDivideLine: View = itemView.findViewById(R.id.iv_divide_line)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val bean = getData(position)
        holder.mTvTradeNo.text = bean.recordNo
        // The pay time is preferred; a null or blank payTime falls back to createTime.
        holder.mTvPayTime.text = if (bean.payTime.isNullOrBlank()) bean.createTime else bean.payTime

        // tradeType decides which amount and status text are shown. The payment codes share one
        // branch, and DEPOSIT adds a deposit suffix to the amount. REFUND shows refundAmount
        // instead of payAmount, and CHANGE shows a dash. A tradeStatus other than INIT or SUCCESS
        // leaves the status text as set by an earlier bind. An unlisted tradeType leaves both the
        // amount and the status text as they were.
        when (bean.tradeType) {
            "PAY", "ALL", "REST", "DEPOSIT", "BUKUAN" -> {
                holder.mTvPayAmount.text = "¥" + CommonUtils.formatPrice(bean.payAmount) +
                        if ("DEPOSIT" == bean.tradeType) "（定金）" else ""

                // INIT is shown as a failed payment and SUCCESS as a successful one.
                if (TextUtils.equals("INIT", bean.tradeStatus)) {
                    holder.mTvPayStatus.text = "支付失败"
                } else if (TextUtils.equals("SUCCESS", bean.tradeStatus)) {
                    holder.mTvPayStatus.text = "支付成功"
                }
            }
            "CHANGE" -> {
                holder.mTvPayAmount.text = "-"
                holder.mTvPayStatus.text = "已经转班"
            }
            "CUSTOM" -> {
                holder.mTvPayAmount.text = "¥" + CommonUtils.formatPrice(bean.payAmount)
                if (TextUtils.equals("INIT", bean.tradeStatus)) {
                    holder.mTvPayStatus.text = "支付失败（自定义支付）"
                } else if (TextUtils.equals("SUCCESS", bean.tradeStatus)) {
                    holder.mTvPayStatus.text = "支付成功（自定义支付）"
                }
            }
            "REFUND" -> {
                holder.mTvPayAmount.text = "¥" + CommonUtils.formatPrice(bean.refundAmount)
                if (TextUtils.equals("INIT", bean.tradeStatus)) {
                    holder.mTvPayStatus.text = "退款失败"
                } else if (TextUtils.equals("SUCCESS", bean.tradeStatus)) {
                    holder.mTvPayStatus.text = "退款成功"
                }
            }
        }
        // Each known payType code maps to a fixed label; any other value, including null, shows a
        // dash.
        if (TextUtils.equals("ALIPAY", bean.payType)) {
            holder.mTvPayType.text = "支付宝"
        } else if (TextUtils.equals("WEIXIN", bean.payType)) {
            holder.mTvPayType.text = "微信"
        } else if (TextUtils.equals("NOTPAY", bean.payType)) {
            holder.mTvPayType.text = "线下支付"
        } else if (TextUtils.equals("BUKUAN", bean.payType)) {
            holder.mTvPayType.text = "线下补款"
        } else if (TextUtils.equals("JOINPAY", bean.payType)) {
            holder.mTvPayType.text = "小程序/网页支付"
        } else {
            holder.mTvPayType.text = "-"
        }
        // Comparing with itemCount hides the divider only under the last row. For example, with 3
        // items, position 2 has no divider and positions 0 and 1 show it.
        if (position == itemCount - 1) {
            holder.mIvDivideLine.visibility = View.GONE
        } else {
            holder.mIvDivideLine.visibility = View.VISIBLE
        }
    }

}
