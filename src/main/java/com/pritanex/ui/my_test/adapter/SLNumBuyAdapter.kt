/*
 * Renders selectable correction products through BaseQuickAdapter, which supplies the row layout
 * and calls convert for each item. Each row shows the product name, three correction counts for
 * questions, papers and compositions, a price after a yuan sign, and a checked or unchecked icon
 * taken from the bean's isChecked flag. A count's block is hidden when its string is empty, so a
 * product with only a paper count shows just that block.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.bean.SLProductListBean
import com.cylavia.academy.R

class SLNumBuyAdapter(context: Context?) :
    BaseQuickAdapter<SLProductListBean.EntityBean.ProductListBean, BaseViewHolder>(R.layout.item_delegate_comment_and_correction) {
    protected override fun convert(helper: BaseViewHolder, bean: SLProductListBean.EntityBean.ProductListBean) {
        // TextUtils.isEmpty treats null and an empty string alike. Both branches set visibility,
        // so a recycled row never keeps a block from the previous product.
        if (TextUtils.isEmpty(bean.productQuestionsCorrectionNum)) helper.itemView.findViewById<LinearLayout>(
            R.id.lin_question
        )
            .setVisibility(View.GONE) else helper.itemView.findViewById<LinearLayout>(R.id.lin_question)
            .setVisibility(View.VISIBLE)
        if (TextUtils.isEmpty(bean.productPaperCorrectionNum)) helper.itemView.findViewById<LinearLayout>(
            R.id.lin_tao
        ).setVisibility(View.GONE) else helper.itemView.findViewById<LinearLayout>(R.id.lin_tao)
            .setVisibility(View.VISIBLE)
        if (TextUtils.isEmpty(bean.productCompositionCorrectionNum)) helper.itemView.findViewById<LinearLayout>(
            R.id.lin_article
        ).setVisibility(View.GONE) else helper.itemView.findViewById<LinearLayout>(R.id.lin_article)
            .setVisibility(View.VISIBLE)
        helper.itemView.findViewById<TextView>(R.id.tv_product_name).setText(bean.productName)
        // The icon follows isChecked only; this adapter reads the flag but never changes it.
        if (bean.isChecked) {
            helper.itemView.findViewById<ImageView>(R.id.img_zhe).setImageResource(R.mipmap.sl_checked)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.img_zhe)
                .setImageResource(R.mipmap.sl_un_checked)
        }
        helper.itemView.findViewById<TextView>(R.id.tv_question_num)
            .setText(bean.productQuestionsCorrectionNum)
        helper.itemView.findViewById<TextView>(R.id.tv_paper_num)
            .setText(bean.productPaperCorrectionNum)
        helper.itemView.findViewById<TextView>(R.id.tv_composition_num)
            .setText(bean.productCompositionCorrectionNum)
        helper.itemView.findViewById<TextView>(R.id.tv_zhe_price)
            .setText("￥" + bean.productPrice)
    }
}
