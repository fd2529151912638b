/*
 * Binds course entries into item_voucher_wk rows, styling a row as selected when its isCheck flag
 * is set.
 */
package com.cylavia.ui.voucher

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.VoucherInfoBean

class VoucherWkAdapter : BaseQuickAdapter<VoucherInfoBean.CoureseBean,BaseViewHolder>(R.layout.item_voucher_wk){
    override fun convert(holder: BaseViewHolder, bean: VoucherInfoBean.CoureseBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.name
        // Both branches set the background and the text colour because RecyclerView reuses row
        // views. A row must not keep the style it had for an earlier item.
        if (bean.isCheck){
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bg_voucher_wk_list_select)
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.ColorMain_2021))
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bg_voucher_wk_list_defult)
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(com.nzh.common.R.color.c_font_1))
        }
    }
}
