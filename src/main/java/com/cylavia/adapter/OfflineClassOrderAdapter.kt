/*
 * Binds each offline class order from the adapter's data list into an item_offline_class row. It
 * fills in the time, order number, names, fees and state images, and shows or hides the action
 * buttons by the order's status, its review fields and its optional fields. onCreateViewHolder
 * inflates a holder with no view fields, so onBindViewHolder looks up every child view by id on
 * each bind. Taps on the row and its buttons go, with the bound position, to the single
 * OnItemClickListener stored by setOnItemClickListener; if none is set, the taps do nothing. Only
 * the row at position 0 gets a top margin.
 */
package com.cylavia.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.OfflineClassOrderBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue

import java.math.BigDecimal
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 *线下课订单
 */
class OfflineClassOrderAdapter(context: Context) : BaseRecyclerViewAdapter<OfflineClassOrderBean, OfflineClassOrderAdapter.ViewHolder>(context) {

    //点击事件的接口
    private var mOnPositionClickListener: OnItemClickListener? = null

    //点击事件的接口
    interface OnItemClickListener {
        /**
         * Each callback gets the position passed to onBindViewHolder when the row's listeners were
         * last set.
         */
        fun onOrderClick(position: Int) //订单详情
        fun onLogisticsClick(position: Int) //物流状态
        fun onPayClick(position: Int) //支付
        fun onEditClick(position: Int) //修改资料
        fun onQueryClick(position: Int) //查询班主任
        fun onAgreementClick(position: Int) //查看协议
    }

    //设置item点击事件的接口
    fun setOnItemClickListener(listener: OnItemClickListener) {
        // This replaces any earlier listener. Rows already bound read this field at tap time, so
        // they use the new listener without being rebound.
        mOnPositionClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView, which the margin step at the end of binding casts to
        // MarginLayoutParams.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_offline_class, parent, false))
    }

    /**
     * The holder keeps no view references, so binding calls findViewById for every child each
     * time.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * If getData returns null for this position, nothing in the row is changed: no text, no
         * visibility and no listeners.
         */
        getData(position)?.let { bean ->
            if (bean.order != null) {
                // The pay time is shown when it has text; otherwise the creation time is shown.
                // For example, a payTime of "  " is blank, so createTime is used.
                holder.itemView.findViewById<TextView>(R.id.tv_class_time).text = if (bean.order.payTime.isNullOrBlank()) bean.order.createTime else bean.order.payTime
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_class_time).text = "未知"
            }
            // Like the time field above, a bean whose order is null shows the fallback text.
            holder.itemView.findViewById<TextView>(R.id.tv_class_sub_time).text = "订单编号：" + if (bean.order != null) bean.order.orderNo else "未知"
            // Only type values 1 and 2 set the type image; any other value leaves the image as it
            // was.
            if (bean.type == 1) {
                holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.kkb)
            } else if (bean.type == 2) {
                holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.kkm)
            }
            // status picks the state image and whether the edit-info and pay buttons show. Edit
            // shows only for 0. Pay shows for 0, 1, 7 and 11. Both are hidden for 2, 3, 4, 6 and
            // any other value. A value such as 5 falls into else, where the state image itself is
            // hidden.
            when (bean.status) {
                0 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.swzf)
                    holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
                }
                1 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.bfzf)
                    holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
                }
                2 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.wqzf)
                    holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                }
                3 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.yjzb)
                    holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                }
                4 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.ddtk)
                    holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                }
                6 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.ddzf)
                    holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                }
                7, 11 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.bfdj)
                    holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
                }
                else -> {
                    holder.itemView.findViewById<ImageView>(R.id.img_state).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                }
            }

            // With a package name, the package name becomes the title and the class name moves to
            // the subtitle. Without one, the class name is the title and the subtitle is hidden.
            // The subtitle text is set from className in both cases.
            if (TextUtils.isEmpty(bean.packageName)) {
                holder.itemView.findViewById<TextView>(R.id.tv_class_name).text = bean.className
                holder.itemView.findViewById<TextView>(R.id.tv_class_sub_name).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_class_name).text = bean.packageName;
                holder.itemView.findViewById<TextView>(R.id.tv_class_sub_name).visibility = View.VISIBLE
            }
            holder.itemView.findViewById<TextView>(R.id.tv_class_sub_name).text = bean.className
            // When types is 1, the review block is set INVISIBLE, so it keeps its space, and the
            // row is styled as approved without reading verification. Any other types value shows
            // the block and styles it from verification: 0 waiting, 1 approved, anything else
            // rejected.
            if (1 == bean.types) {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_check).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_check_status).text = "审核通过"
                holder.itemView.findViewById<TextView>(R.id.tv_check_status).setTextColor(context.resources.getColor(R.color.colorGr))
                holder.itemView.findViewById<TextView>(R.id.tv_pay).setBackgroundResource(R.drawable.common_btn_bg_empty1)
                holder.itemView.findViewById<TextView>(R.id.tv_pay).setTextColor(context.resources.getColor(com.nzh.repository.R.color.White))
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_check).visibility = View.VISIBLE
                when (bean.verification) {
                    0 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_check_status).text = "等待审核"
                        holder.itemView.findViewById<TextView>(R.id.tv_check_status).setTextColor(context.resources.getColor(R.color.colorOr))
                        holder.itemView.findViewById<TextView>(R.id.tv_pay).setBackgroundResource(R.drawable.common_btn_bg_empty2)
                        holder.itemView.findViewById<TextView>(R.id.tv_pay).setTextColor(context.resources.getColor(com.nzh.repository.R.color.White))
                    }
                    1 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_check_status).text = "审核通过"
                        holder.itemView.findViewById<TextView>(R.id.tv_check_status).setTextColor(context.resources.getColor(R.color.colorGr))
                        holder.itemView.findViewById<TextView>(R.id.tv_pay).setBackgroundResource(R.drawable.common_btn_bg_empty1)
                        holder.itemView.findViewById<TextView>(R.id.tv_pay).setTextColor(context.resources.getColor(com.nzh.repository.R.color.White))
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_check_status).text = "审核被拒"
                        holder.itemView.findViewById<TextView>(R.id.tv_check_status).setTextColor(context.resources.getColor(com.cylavia.core.R.color.Red))
                        holder.itemView.findViewById<TextView>(R.id.tv_pay).setBackgroundResource(R.drawable.common_btn_bg_empty1)
                        holder.itemView.findViewById<TextView>(R.id.tv_pay).setTextColor(context.resources.getColor(com.nzh.repository.R.color.White))
                    }
                }
            }

            // The query button needs both a manager name and a manager mobile; if either is null
            // or blank, it is hidden.
            if (!bean.classManageName.isNullOrBlank() && !bean.classManagerMobile.isNullOrBlank()) {
                holder.itemView.findViewById<TextView>(R.id.tv_query).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_query).visibility = View.GONE
            }

            holder.itemView.findViewById<TextView>(R.id.tv_total_fee).text = "¥" + CommonUtils.formatPrice(bean.payable)
            holder.itemView.findViewById<TextView>(R.id.tv_paid_fee).text = "¥" + CommonUtils.formatPrice(bean.paidIn)
            // The remaining-fee row shows only for status 0 or 1. Its amount is payable minus
            // paidIn; for example, 1000 and 300 give 700. If building either BigDecimal or
            // formatting the result throws, the exception is caught and the row is hidden, even
            // for status 0 or 1.
            try {
                if (bean.status == 0 || bean.status == 1) {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_remain_fee_container).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_remain_fee_container).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(R.id.tv_remain_fee).text = "¥" + CommonUtils.formatPrice(BigDecimal(bean.payable).subtract(BigDecimal(bean.paidIn)))
            } catch (e: Exception) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_remain_fee_container).visibility = View.GONE
            }

            // The logistics button shows only when the bean carries a classExpress object.
            if (bean.classExpress == null) {
                holder.itemView.findViewById<TextView>(R.id.tv_view_logistics).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_view_logistics).visibility = View.VISIBLE
            }
            // The agreement button shows only when classIsAgr is exactly 1.
            if (bean.classIsAgr == 1) {
                holder.itemView.findViewById<TextView>(R.id.tv_agreement).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_agreement).visibility = View.GONE
            }

            //设置View的点击事件
            holder.itemView.findViewById<TextView>(R.id.tv_view_logistics).setOnClickListener {
                mOnPositionClickListener?.onLogisticsClick(position)
            }
            //设置View的点击事件
            holder.itemView.setOnClickListener {
                // Listeners are set again on every bind and capture this bind's position. Each one
                // reads the listener field when tapped, so a null listener makes the tap a no-op.
                mOnPositionClickListener?.onOrderClick(position)
            }
            //设置View的点击事件
            holder.itemView.findViewById<TextView>(R.id.tv_pay).setOnClickListener {
                mOnPositionClickListener?.onPayClick(position)
            }
            //设置View的点击事件
            holder.itemView.findViewById<TextView>(R.id.tv_edit_student_info).setOnClickListener {
                mOnPositionClickListener?.onEditClick(position)
            }
            //设置查询班主任点击事件
            holder.itemView.findViewById<TextView>(R.id.tv_query).setOnClickListener {
                mOnPositionClickListener?.onQueryClick(position)
            }
            //设置查看协议点击事件
            holder.itemView.findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
                mOnPositionClickListener?.onAgreementClick(position)
            }


            // RecyclerView reuses row layout params. The margin is therefore set for position 0
            // and reset to 0 for every other position; without the reset, a recycled first row
            // would keep its gap further down the list.
            val mMargin = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            if (position == 0) {
                mMargin.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                mMargin.topMargin = 0
            }
        }
    }

}
