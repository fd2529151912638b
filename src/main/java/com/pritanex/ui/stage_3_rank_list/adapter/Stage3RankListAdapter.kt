/*
 * Binds each ranking row to an avatar, a name, an answer time, a count of right answers, a floored
 * score and a place. The place comes from the adapter position, so the rows must stay in the order
 * the server sent them.
 */
package com.pritanex.ui.stage_3_rank_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritanex.bean.PracticePlanStage3RankBean
import com.pritanex.utils.NumberUtils
import com.pritanex.view.CircleImageViewForRecycleView
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class Stage3RankListAdapter(context: Context?)
    : BaseRecyclerViewAdapter<PracticePlanStage3RankBean.DecisiveBattleListBean.ListBean, Stage3RankListAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // answerRecordAnswerTotalTime is multiplied by 1000 before formatting. For example, 90
        // becomes 90000, so the field is treated as seconds and passed on as milliseconds. A null
        // or blank nickname shows a fixed placeholder name.
        val item: PracticePlanStage3RankBean.DecisiveBattleListBean.ListBean = getData(position)

        /**
         * 绘制头像
         * */
        val avatarUrl = if (item.avatar == null) {
            ""
        } else {
            // An avatar that contains "http" anywhere is used as it is. Any other avatar is
            // treated as a path and gets the fixed host in front. If the load fails, Glide shows
            // the default head image.
            if ("http".toRegex().containsMatchIn(item.avatar)) item.avatar else "https://static.cdn.example" + item.avatar
        }

        Glide.with(mContext)
                .load(avatarUrl)
                .dontAnimate()
                .error(R.mipmap.practice_plan_user_head)
                .into(holder.itemView.findViewById<CircleImageViewForRecycleView>(R.id.iv_head))

        /**
         * 绘制姓名
         * */
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_name).text =
                if (item.nickName == null || item.nickName.isBlank()) "无名高手" else item.nickName

        /**
         * 绘制答题用时
         * */
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_time).text =
                NumberUtils.formatLongToTimeMinuteStr((item.answerRecordAnswerTotalTime * 1000).toLong())

        /**
         * 绘制答对题数
         * */
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_correct_count).text =
                item.answerRecordRightNum.toString()

        /**
         * 绘制成绩
         * */
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_score).text =
                NumberUtils.formatIntFloor(item.answerRecordSocre).toString()

        /**
         * 绘制名次
         * */
        when (position) {

            // Positions 0 to 2 show a medal image with no text. Every other position shows
            // position plus one, so position 3 shows "4".
            0 -> {
                // Holders are recycled, so a number left from an earlier row is cleared here.
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setBackgroundResource(R.mipmap.practice_plan_rank_first)
            }

            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setBackgroundResource(R.mipmap.practice_plan_rank_second)
            }

            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setBackgroundResource(R.mipmap.practice_plan_rank_third)
            }

            else -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = (position + 1).toString()
                // A transparent background removes any medal left on a recycled holder.
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setBackgroundResource(android.R.color.transparent)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // The row is not attached here because RecyclerView attaches it itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_stage_3_rank_list, parent, false)

        return ViewHolder(view)

    }


    /**
     * The holder caches no views, so every bind looks them up by id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
