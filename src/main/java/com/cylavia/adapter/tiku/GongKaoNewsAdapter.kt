/*
 * Binds news items to rows with a title, a date and a type icon, and opts into the list library's
 * load-more paging through LoadMoreModule. The stored timestamp is reformatted through
 * TimeUtil.changeTimeFormat before it is shown.
 */
package com.cylavia.adapter.tiku

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.RecommendNewsBean
import com.cylavia.utils.TimeUtil

class GongKaoNewsAdapter : BaseQuickAdapter<RecommendNewsBean.ListBean, BaseViewHolder>(R.layout.item_gongkao_news), LoadMoreModule {
    override fun convert(baseViewHolder: BaseViewHolder, bean: RecommendNewsBean.ListBean) {
        baseViewHolder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.title
        // Converts from the yyyy-MM-dd hh:mm:ss pattern to yyyy-MM-dd, so only the date part
        // reaches the row; the nullable result is set as the text as is.
        var rq: String? = TimeUtil.changeTimeFormat(bean.rq, "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd")
        baseViewHolder.itemView.findViewById<TextView>(R.id.tv_time).text = rq
        // Each of the four listed channel ids selects its own type icon; for any other id this
        // step does not touch the image.
        when (bean.channelId) {
            2137 -> {
                baseViewHolder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.gk_news_type_1)
            }
            2143 -> {
                baseViewHolder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.gk_news_type_2)
            }
            2123 -> {
                baseViewHolder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.gk_news_type_3)
            }
            221 -> {
                baseViewHolder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.gk_news_type_4)
            }
        }
    }
}
