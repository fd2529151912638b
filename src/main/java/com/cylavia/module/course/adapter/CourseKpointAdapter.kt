/*
 * Binds lucky-draw entries and picks the status text, title color and three images from the draw's
 * state. A lotteryMainRecordIsSend of "3" means the draw has finished; lotteryFlag 1 then shows it
 * as won, and any other flag as not won. Every other lotteryMainRecordIsSend value is shown as in
 * progress. The prize name and prize count are set last, for every state.
 */
package com.cylavia.module.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.module.player.bean.LuckyDrawListBean.LuckyDrawBean

class CourseKpointAdapter : BaseQuickAdapter<LuckyDrawBean, BaseViewHolder>(R.layout.item_course_kpoint){


    override fun convert(holder: BaseViewHolder, item: LuckyDrawBean) {

        // This compares against the string "3". For example, "3" with lotteryFlag 2 shows "未中奖"
        // with the point_left_end background.
        if (item.lotteryMainRecordIsSend == "3") {//已结束

            if (item.lotteryFlag == 1) {//中奖
                holder.setText(R.id.tv_item_status, "已中奖")
                    .setTextColor(R.id.tv_title, context.resources.getColor(R.color.GrayPlus1))
                    .setBackgroundResource(R.id.tv_item_status, R.mipmap.point_lefting)
                    .setBackgroundResource(R.id.img_status, R.mipmap.weizhongjiang)
                    .setBackgroundResource(R.id.img_status1, R.mipmap.ending)
            } else {
                holder.setText(R.id.tv_item_status, "未中奖")
                    .setTextColor(R.id.tv_title, context.resources.getColor(R.color.GrayPlus1))
                    .setBackgroundResource(R.id.tv_item_status, R.mipmap.point_left_end)
                    .setBackgroundResource(R.id.img_status, R.mipmap.weizhongjiang)
                    .setBackgroundResource(R.id.img_status1, R.mipmap.ending)

            }

        } else {
            holder.setText(R.id.tv_item_status,"进行中")
                .setTextColor(R.id.tv_title,context.resources.getColor(com.nzh.repository.R.color.ColorMain))
                .setBackgroundResource(R.id.tv_item_status, R.mipmap.poing_left_start)
                .setBackgroundResource(R.id.img_status,R.mipmap.zhongjiang)
                .setBackgroundResource(R.id.img_status1, R.mipmap.poing_ing)
        }

        // For example, lotteryMainRecordNumberWinners 5 gives "奖品数量5份".
        holder.setText(R.id.tv_title, item.lotteryMainRecordPrizeName)//奖品名字
            .setText(R.id.tv_item_goods_number, "奖品数量" + item.lotteryMainRecordNumberWinners + "份")//奖品数量

    }
}
