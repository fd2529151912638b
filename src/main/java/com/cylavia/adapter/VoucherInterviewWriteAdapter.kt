/*
 * Binds voucher rows into the same item_voucher layout as VoucherAdapter, but always in the
 * available blue style, with iv_type and lin_wk hidden whatever mType is. The title comes from the
 * bean's title when isEnable is true and otherwise from the remarks text. The date range and the
 * selection mark follow the same rules as in VoucherAdapter, including the match against the
 * current voucher code kept by SpUtils.
 */
package com.cylavia.adapter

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
import com.cylavia.utils.format2D
import java.math.BigDecimal

class VoucherInterviewWriteAdapter(
    private val isEnable: Boolean,
    private val showChoose: Boolean,
    private val mType: Int = -1
) : BaseQuickAdapter<VoucherInfoBean, BaseViewHolder>(
    R.layout.item_voucher
),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, data: VoucherInfoBean) {
        holder.getView<TextView>(R.id.tv_price)
            .text = format2D(data.amount)
        // Unlike the two-decimal amount, the threshold is rounded half up to a whole number, so
        // 99.5 shows as 满100元可用.
        holder.getView<TextView>(R.id.tv_subtitle)
            .text = "满" + BigDecimal(data.limitAmount).setScale(0, BigDecimal.ROUND_HALF_UP) + "元可用"
        if (isEnable) {
            holder.getView<TextView>(R.id.tv_title).text = data.title
        } else {
            // Drops the first character of remarks and shows the text before the first '#', so
            // Aabc#def gives abc. Null or empty remarks leave the title as it was.
            val remarks = data.remarks
            if (!TextUtils.isEmpty(remarks)) {
                val substring = remarks.substring(1, remarks.length)
                val remarksArr = substring.split("#")
                if (remarksArr.isNotEmpty()) {
                    holder.getView<TextView>(R.id.tv_title).text = remarksArr[0]
                }
            }
        }
        // The dates are trimmed the same way: yyyy-MM-dd HH:mm:ss values become yyyy/MM/dd -
        // yyyy/MM/dd, and anything else gives empty text.
        val sbData = StringBuilder()
        val startTime = data.startTime.split(" ")
        val endTime = data.endTime.split(" ")
        if (startTime.size == 2 && endTime.size == 2) {
            val make = startTime[0].replace("-", "/")
            val makeEnd = endTime[0].replace("-", "/")
            sbData.append(make).append(" - ").append(makeEnd)
        }
        holder.getView<TextView>(R.id.tv_data).text = sbData
        // The checked mark is shown when couponCode matches the current voucher code from SpUtils.
        // When selection is off, the mark is hidden with INVISIBLE so it keeps its space.
        if (showChoose) {
            holder.getView<ImageView>(R.id.iv_choose).visibility = View.VISIBLE
            if (TextUtils.equals(data.couponCode, SpUtils.getCurrentVoucherCode()))
                holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.choose_mark)
            else
                holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.drawable.unchoose_mark)

        } else {
            holder.getView<ImageView>(R.id.iv_choose).visibility = View.INVISIBLE
        }

        // The styling here is fixed, so mType never changes how rows from this adapter look.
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
        holder.getView<LinearLayout>(R.id.lin_wk).visibility = View.GONE

    }
}
