/*
 * Binds each MyOrderBean order into an item_my_order row: the order number, a status label with
 * its colour, an action button, an agreement button, the prices, the first detail's shop name, an
 * address block and the pay time. The orderState string chooses the label, the colour and what the
 * action button shows and reports. Button taps go to the OnPayClickListener registered through
 * setOnPayClickListener, and whole-row taps go to the base class's onItemClickListener. The code
 * looks up every view with findViewById on each bind and sets visibility in every branch, because
 * holders are reused between rows.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.MyOrderBean
import com.cylavia.utils.ConstValue

/**
 * 我的订单adapter
 */

class MyOrderAdapter(context: Context) :
    BaseRecyclerViewAdapter<MyOrderBean.EntityBean.OrderListBean, MyOrderAdapter.ViewHolder>(context) {
    /**
     * Each click lambda reads this field at tap time, not at bind time, so a listener registered
     * after rows are bound still receives taps. While the field is null, taps on the pay,
     * agreement and review buttons do nothing.
     */
    private var mOnPayClickListener: OnPayClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false applies the row's XML layout params without
        // adding the view, because RecyclerView attaches it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The ViewHolder caches no views, so every field below is found again on each bind.
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_order_no).text = data.orderNo
        // Only the first entry of orderDetailsList feeds the title. All status, price, address and
        // time fields are set only when the list has at least one entry.
        if (data.orderDetailsList != null && !data.orderDetailsList.isEmpty()) {
            val detailsListBean = data.orderDetailsList[0]
            val addressBean = data.userAddress
            val orderState = data.orderState
            if (orderState != null) {
                // Holders are recycled, so without an explicit visibility in each branch a row
                // first bound as SUCCESS would keep its visible button when rebound as INVALID.
                // Any other state string shows the cancelled label in red with the button hidden.
                when (orderState) {
                    "INIT" -> {
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "待支付"
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                            .setTextColor(context.resources.getColor(com.cylavia.core.R.color.Red))
                        //付款
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).text = "去付款"
                        // holder.adapterPosition is read at tap time, so the reported index is the
                        // row's current place even if items moved after this bind.
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay)
                            .setOnClickListener { view ->
                                if (mOnPayClickListener != null) mOnPayClickListener!!.onToPayClick(
                                    holder.adapterPosition
                                )
                            }
                    }
                    "SUCCESS" -> {
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "已完成"
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                            .setTextColor(context.resources.getColor(com.cylavia.core.R.color.GreenLite))
                        // With courseBillCode "0", the button keeps the no-logistics text only
                        // when an address with a non-zero id exists: an id of 12 shows it, while a
                        // null address or an id of 0 hides it. Any other code, such as "7", shows
                        // the view-logistics text. The same onLogisticsClick handler is attached
                        // in every case.
                        if (TextUtils.equals("0", data.courseBillCode)) {
                            if (addressBean != null && addressBean.id != 0) {
                                holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility =
                                    View.VISIBLE
                                holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay)
                                    .setText("暂无物流")
                            } else {
                                holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay)
                                    .visibility = View.GONE
                            }
                        } else {
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay)
                                .setText("查看物流")
                        }
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay)
                            .setOnClickListener {
                                if (mOnPayClickListener != null) mOnPayClickListener!!.onLogisticsClick(
                                    holder.adapterPosition
                                )
                            }
                    }
                    "INVALID" -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "已过期"
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                            .setTextColor(context.resources.getColor(com.cylavia.core.R.color.YellowPlus))
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility =
                            View.GONE
                    }
                    "REBATES" -> {
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "已退款"
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                            .setTextColor(context.resources.getColor(com.cylavia.core.R.color.Red))
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility =
                            View.GONE
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "已取消"
                        holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                            .setTextColor(context.resources.getColor(com.cylavia.core.R.color.Red))
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility =
                            View.GONE
                    }
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "已取消"
                holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                    .setTextColor(context.resources.getColor(com.cylavia.core.R.color.Red))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility =
                    View.GONE
            }
            // isAgr must equal exactly 1 to show the agreement button. Any other value hides it,
            // and that branch attaches no listener.
            if (data.isAgr == 1) {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_order_agreement).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_order_agreement)
                    .setOnClickListener { view ->
                        if (mOnPayClickListener != null) mOnPayClickListener!!.onAgreementClick(
                            holder.adapterPosition
                        )
                    }
            } else {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_order_agreement).visibility =
                    View.GONE
            }
            // Unlike the other buttons, this one reports the position passed to this bind, and its
            // listener is attached whatever the order state.
            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pinjia)
                .setOnClickListener { view ->
                    if (mOnPayClickListener != null) mOnPayClickListener!!.onPingjiaClick(
                        position
                    )
                }
            holder.itemView.findViewById<TextView>(R.id.tv_total_fee).text = "¥" +
                    NumberUtils.formatPrice(data.sumPrice)
            holder.itemView.findViewById<TextView>(R.id.tv_free_fee).text = "¥" + NumberUtils.formatPrice(data.yhPrice)
            holder.itemView.findViewById<TextView>(R.id.tv_real_fee).text = "¥" +
                    NumberUtils.formatPrice(data.realPrice)
            holder.itemView.findViewById<TextView>(R.id.tv_order_name).text = detailsListBean.shopName
            // This uses the same non-null, non-zero id test as the SUCCESS branch, so an order
            // without a saved address shows neither the address block nor the no-logistics label.
            if (addressBean != null && addressBean.id != 0) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_location_container).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_location_user_name).text =
                    addressBean.receiver
                holder.itemView.findViewById<TextView>(R.id.tv_location_user_phone).text =
                    addressBean.mobile
                // Null parts become empty strings, but the joining spaces stay: a null provinceStr
                // with "A", "B" and "C" for the other parts gives " A B C".
                val province = if (addressBean.provinceStr == null) "" else addressBean.provinceStr
                val city = if (addressBean.cityStr == null) "" else addressBean.cityStr
                val town = if (addressBean.townStr == null) "" else addressBean.townStr
                val address = if (addressBean.address == null) "" else addressBean.address
                holder.itemView.findViewById<TextView>(R.id.tv_location_user_address).text =
                    "$province $city $town $address"
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_location_container).visibility =
                    View.GONE
            }

            holder.itemView.findViewById<TextView>(R.id.tv_order_time).text = data.payTime
        }
        // This listener reports the bind-time position and is set even when orderDetailsList is
        // empty.
        holder.itemView.setOnClickListener { view -> if (onItemClickListener != null) onItemClickListener!!.onItemClick(position) }
        val lp = holder.itemView.layoutParams
        // The cast holds because inflating against the RecyclerView parent gives RecyclerView
        // layout params, which extend MarginLayoutParams.
        val params = lp as ViewGroup.MarginLayoutParams
        // Only the first row gets the COMMON_ITEM_DIVIDER top margin. Every other row is reset to
        // 0, because a recycled holder may still carry that margin from an earlier bind at
        // position 0.
        if (holder.adapterPosition == 0) {
            params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            params.topMargin = 0
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Setting a listener replaces any earlier one; a single listener serves all four button
     * callbacks.
     */
    fun setOnPayClickListener(listener: OnPayClickListener) {
        mOnPayClickListener = listener
    }

    interface OnPayClickListener {
        fun onToPayClick(position: Int)
        fun onLogisticsClick(position: Int)
        fun onAgreementClick(position: Int)
        fun onPingjiaClick(position: Int)
    }
}
