/*
 * Binds rows of a score ranking list, with each
 * PracticePlanScoreRankListBean.EstimateListBean.ListBean filling one inflated
 * item_practice_plan_score_rank_list view. onBindViewHolder takes the item from getData by
 * position, loads the avatar with Glide and writes the name, question count, accuracy percentage,
 * score and rank. The rank badge comes only from the adapter position, so the data must already be
 * in ranking order.
 */
package com.cylavia.testlib.ui.practice_plan_join_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PracticePlanScoreRankListBean
import com.cylavia.testlib.utils.NumberUtils
import kotlinx.android.synthetic.main.item_practice_plan_score_rank_list.view.*

class PracticePlanScoreRankListAdapter(private val context: Context) : BaseRecyclerViewAdapter<PracticePlanScoreRankListBean.EstimateListBean.ListBean, PracticePlanScoreRankListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_practice_plan_score_rank_list, container, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)

        val reg = Regex("http")
        // Relative avatar paths are prefixed with the static resource host
        var url = if(item.avatar == null) "" else if(reg.containsMatchIn(item.avatar)) item.avatar else "https://static-host.example" + item.avatar
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .error(R.mipmap.practice_plan_user_head)
                .into(holder.itemView.iv_head)

        holder.itemView.tv_name.text = if(item.nickName.isNullOrBlank()) "无名高手" else item.nickName
        holder.itemView.tv_content.text = "${item.doneQstNum}"
        // The fraction is scaled and truncated, not rounded: 0.857 becomes 85.7, then 85, shown as
        // "85%".
        holder.itemView.tv_correct_rate.text = "${(item.accuracyRate.toFloat()*100).toInt()}%"
        holder.itemView.tv_practice_time.text = "${NumberUtils.formatIntFloor(item.assessUserScore)}"

        // Every branch sets both text and background because rows are recycled, so skipping either
        // would leave a medal or number from an earlier item.
        when(position){
            0->{
                holder.itemView.tv_rank.text = ""
                holder.itemView.tv_rank.setBackgroundResource(R.mipmap.practice_plan_rank_first)
            }
            1->{
                holder.itemView.tv_rank.text = ""
                holder.itemView.tv_rank.setBackgroundResource(R.mipmap.practice_plan_rank_second)
            }
            2->{
                holder.itemView.tv_rank.text = ""
                holder.itemView.tv_rank.setBackgroundResource(R.mipmap.practice_plan_rank_third)
            }
            else->{
                // Ranks are one-based, so position 3 shows "4".
                holder.itemView.tv_rank.text = "${position+1}"
                holder.itemView.tv_rank.setBackgroundResource(R.color.Transparent)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
