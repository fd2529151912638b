/*
 * Binds each VoucherInfoBean row of the item_voucher layout. It formats the amount and threshold,
 * picks a title from the row's range code and shows the start and end dates. It then marks the row
 * whose coupon code matches the code SpUtils holds as current, and applies a used, expired or
 * available look chosen by mType. mType is fixed per adapter instance, so every row in one list
 * gets the same look, while range varies per row. Because holders are recycled, the visibility of
 * iv_choose, lin_wk and lin_class is written on both branches of each check.
 */
package com.cylavia.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.VoucherInfoBean
import java.math.BigDecimal

/**
 * 抵扣券适配器
 * mType = 1 已使用样式, 2 已过期样式, 其他为可用样式
 */
class VoucherAdapter(
    private val isEnable: Boolean,
    private val showChoose: Boolean,
    private val mType: Int = -1
) :
    BaseQuickAdapter<VoucherInfoBean, BaseViewHolder>(
        R.layout.item_voucher
    ), LoadMoreModule {
    /**
     * BaseQuickAdapter calls this for each bound position, handing a holder that may still carry
     * values from an earlier row.
     */
    override fun convert(holder: BaseViewHolder, data: VoucherInfoBean) {
        // Rounds half up to two decimals, so an amount of 12.5 shows as 12.50.
        holder.getView<TextView>(R.id.tv_price)
            .text = BigDecimal(data.amount).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        // The threshold gets the same two-decimal rounding, so a limit of 100 renders as
        // 满100.00元可用.
        holder.getView<TextView>(R.id.tv_subtitle)
            .text = "满" + BigDecimal(data.limitAmount).setScale(2, BigDecimal.ROUND_HALF_UP) + "元可用"

        // 根据适用范围设置标题, range 为 12 时按 type 区分笔试(1)和面试
        when (data.range) {
            // Ranges 2 and 11 build the title from a nested object's name (subject, classTypeObj),
            // while the other listed codes use fixed text.
            2 -> holder.getView<TextView>(R.id.tv_title)
                .text = "适用于星河学苑" + data.subject.subjectName + "专业下班级"
            3 -> holder.getView<TextView>(R.id.tv_title).text = "适用于星河学苑指定课程"
            4 -> holder.getView<TextView>(R.id.tv_title).text = "适用于星河学苑所有网课"
            9 -> holder.getView<TextView>(R.id.tv_title).text = "适用于星河学苑所有班级"
            10 -> holder.getView<TextView>(R.id.tv_title).text = "适用于星河学苑指定班级"
            11 -> holder.getView<TextView>(R.id.tv_title)
                .text = "适用于星河学苑" + data.classTypeObj.typeName + "专业下班级"
            12 -> {
                if (data.type == 1) {
                    holder.getView<TextView>(R.id.tv_title).text = "适用于星河学苑笔试班级"
                } else {
                    holder.getView<TextView>(R.id.tv_title).text = "适用于星河学苑面试班级"
                }
            }
        }

        // Shows only the date part of each timestamp. Both values are split on spaces, and only
        // when each splits into exactly two pieces is the first piece shown with dashes turned
        // into slashes, so yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd. Otherwise the field gets empty
        // text.
        val sbData = StringBuilder()
        val startTime = data.startTime.split(" ")
        val endTime = data.endTime.split(" ")
        if (startTime.size == 2 && endTime.size == 2) {
            val make = startTime[0].replace("-", "/")
            val makeEnd = endTime[0].replace("-", "/")
            sbData.append(make).append(" - ").append(makeEnd)
        }
        holder.getView<TextView>(R.id.tv_data).text = sbData
        // With selection on, the row whose couponCode equals the stored current voucher code gets
        // the checked mark, and TextUtils.equals also treats two nulls as equal. Hiding uses
        // INVISIBLE rather than GONE, so the mark keeps its space in the layout.
        if (showChoose) {
            holder.getView<ImageView>(R.id.iv_choose).visibility = View.VISIBLE
            if (TextUtils.equals(data.couponCode, SpUtils.getCurrentVoucherCode()))
                holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.choose_mark)
            else
                holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.drawable.unchoose_mark)

        } else {
            holder.getView<ImageView>(R.id.iv_choose).visibility = View.INVISIBLE
        }

        // 根据类型设置已使用/已过期/可用样式
        when (mType) {
            // Used and expired rows share the grey backgrounds and the same fixed text colour, and
            // differ only in the stamp image set on iv_type.
            1 -> {
                holder.itemView.visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_type).setImageResource(R.mipmap.icon_voucher_userd)
                holder.getView<LinearLayout>(R.id.lin_left)
                    .setBackgroundResource(R.mipmap.bg_voucher_item_gary_left)
                holder.getView<FrameLayout>(R.id.fra_right)
                    .setBackgroundResource(R.mipmap.bg_voucher_item_gary_right)
                holder.getView<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#989793"))
                holder.getView<TextView>(R.id.tv_price_dw).setTextColor(Color.parseColor("#989793"))
                holder.getView<TextView>(R.id.tv_subtitle).setTextColor(Color.parseColor("#989793"))
            }
            2 -> {
                holder.getView<ImageView>(R.id.iv_type).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_type).setImageResource(R.mipmap.icon_voucher_guoqi)
                holder.getView<LinearLayout>(R.id.lin_left)
                    .setBackgroundResource(R.mipmap.bg_voucher_item_gary_left)
                holder.getView<FrameLayout>(R.id.fra_right)
                    .setBackgroundResource(R.mipmap.bg_voucher_item_gary_right)
                holder.getView<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#989793"))
                holder.getView<TextView>(R.id.tv_price_dw).setTextColor(Color.parseColor("#989793"))
                holder.getView<TextView>(R.id.tv_subtitle).setTextColor(Color.parseColor("#989793"))
            }
            else -> {
                // Available rows hide the stamp and take the blue backgrounds and the
                // ColorMain_2021 colour from resources.
                holder.getView<ImageView>(R.id.iv_type).visibility = View.GONE

                holder.getView<LinearLayout>(R.id.lin_left)
                    .setBackgroundResource(R.mipmap.bg_voucher_item_blue_left)
                holder.getView<FrameLayout>(R.id.fra_right)
                    .setBackgroundResource(R.mipmap.bg_voucher_item_blue_right)
                holder.getView<TextView>(R.id.tv_price)
                    .setTextColor(context.resources.getColor(R.color.ColorMain_2021))
                holder.getView<TextView>(R.id.tv_price_dw)
                    .setTextColor(context.resources.getColor(R.color.ColorMain_2021))
                holder.getView<TextView>(R.id.tv_subtitle)
                    .setTextColor(context.resources.getColor(R.color.ColorMain_2021))
            }
        }

        // lin_wk appears only for range 3 rows in an adapter built with mType 0, so the default of
        // -1 never shows it.
        if (data.range == 3 && mType == 0) {
            holder.getView<LinearLayout>(R.id.lin_wk).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.lin_wk).visibility = View.GONE
        }

        // lin_class depends on range 10 alone, whatever mType is.
        if (data.range == 10) {
            holder.getView<LinearLayout>(R.id.lin_class).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.lin_class).visibility = View.GONE
        }

    }

}
