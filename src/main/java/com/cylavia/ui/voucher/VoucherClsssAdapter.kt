/*
 * Binds each class entry into the shared item_voucher_wk row, showing its names with the default
 * background and font colour.
 */
package com.cylavia.ui.voucher

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.VoucherInfoBean

class VoucherClsssAdapter : BaseQuickAdapter<VoucherInfoBean.ClassListBean,BaseViewHolder>(R.layout.item_voucher_wk){
    override fun convert(holder: BaseViewHolder, bean: VoucherInfoBean.ClassListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.names
        // Every row gets the unselected style, because class entries carry no checked state here.
        holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bg_voucher_wk_list_defult)
        holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(com.nzh.common.R.color.c_font_1))
    }
}
