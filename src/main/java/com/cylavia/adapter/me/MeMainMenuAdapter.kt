/*
 * Binds menu entries to rows that show a name and an icon. A red-dot badge appears only on the row
 * whose name equals one fixed label, and only while SpUtils.getShowNewHomeworkCorrect() returns
 * true; that flag is read again on every bind.
 */
package com.cylavia.adapter.me

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.ChooseCourseItemBean

class MeMainMenuAdapter : BaseQuickAdapter<ChooseCourseItemBean, BaseViewHolder>(R.layout.item_me_main_menu) {
    override fun convert(baseViewHolder: BaseViewHolder, itemBean: ChooseCourseItemBean) {
        baseViewHolder.itemView.findViewById<TextView>(R.id.tv_name).text = itemBean.itemName
        baseViewHolder.itemView.findViewById<ImageView>(R.id.img_con).setImageResource(itemBean.picId)
        if (TextUtils.equals(itemBean.itemName,"主观题批改")){
            if (SpUtils.getShowNewHomeworkCorrect()){
                //显示红点
                baseViewHolder.itemView.findViewById<ImageView>(R.id.iv_red_dot).visibility= View.VISIBLE
            }else{
                baseViewHolder.itemView.findViewById<ImageView>(R.id.iv_red_dot).visibility= View.GONE
            }
        }else{
            // Every other row hides the dot explicitly, because a recycled row view that once
            // showed it would otherwise keep it visible.
            baseViewHolder.itemView.findViewById<ImageView>(R.id.iv_red_dot).visibility= View.GONE
        }

    }

}
