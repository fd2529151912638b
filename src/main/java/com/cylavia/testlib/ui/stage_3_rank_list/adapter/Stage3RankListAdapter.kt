/*
 * Binds one rank row per item: avatar, name, time, correct count and score, plus a rank cell. The
 * rank comes only from the row's position, so the order the delegate supplies is taken as the
 * ranking.
 */
package com.cylavia.testlib.ui.stage_3_rank_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PracticePlanStage3RankBean
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.view.CircleImageView
import com.cylavia.testlib.view.PracticePlanTextView

class Stage3RankListAdapter(context: Context?) :
    BaseRecyclerViewAdapter<PracticePlanStage3RankBean.DecisiveBattleListBean.ListBean, Stage3RankListAdapter.ViewHolder>(
        context
    ) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getData(position).let {
            // A null avatar becomes an empty string. A value containing "http" is loaded as it is,
            // and any other value is treated as a path and prefixed with the static host.
            val avatar = if (it.avatar == null) ""
            else {
                if (it.avatar.contains("http") == true) it.avatar
                else "https://static.example" + it.avatar
            }
            Glide.with(mContext)
                .load(avatar)
                .dontAnimate()
                .error(R.mipmap.practice_plan_user_head)
                .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_head))
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_name).setText(
                if (it.nickName.isNullOrBlank()) "无名高手"
                else "${it.nickName}"
            )
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_time)
                .setText("${NumberUtils.formatLongToTimeMinuteStr(1000L * it.answerRecordAnswerTotalTime)}")
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_correct_count)
                .setText("${it.answerRecordRightNum}")
            holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_score)
                .setText("${NumberUtils.formatIntFloor(it.answerRecordSocre)}")
            val rank = holder.itemView.findViewById<TextView>(R.id.tv_rank)
            // Positions 0 to 2 show a badge image with no text. From position 3 on, the text is
            // position + 1 on a transparent background, so position 3 shows 4. Each branch sets
            // both text and background, so a recycled row never keeps an old badge or number.
            when (position) {
                0 -> {
                    rank.text = ""
                    rank.setBackgroundResource(R.mipmap.practice_plan_rank_first)
                }
                1 -> {
                    rank.text = ""
                    rank.setBackgroundResource(R.mipmap.practice_plan_rank_second)
                }
                2 -> {
                    rank.text = ""
                    rank.setBackgroundResource(R.mipmap.practice_plan_rank_third)
                }
                else -> {
                    rank.text = "${position + 1}"
                    rank.setBackgroundResource(R.color.Transparent)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_stage_3_rank_list, parent, false)
        )
    }

}
