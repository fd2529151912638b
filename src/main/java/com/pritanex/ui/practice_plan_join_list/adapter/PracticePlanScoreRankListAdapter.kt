/*
 * Fills score ranking rows in a RecyclerView. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder takes the bean for the position from the base adapter's getData. It then sets
 * every view by id: the avatar, the name, the question count, the accuracy, the score and the
 * rank. The first three positions show rank images and later positions show a plain number.
 */
package com.pritanex.ui.practice_plan_join_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pritanex.bean.PracticePlanScoreRankListBean
import com.pritanex.utils.NumberUtils
import com.pritanex.view.CircleImageViewForRecycleView
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class PracticePlanScoreRankListAdapter(private val context: Context?) :
    BaseRecyclerViewAdapter<PracticePlanScoreRankListBean.EstimateListBean.ListBean,
            PracticePlanScoreRankListAdapter.ViewHolder>(context) {

    /**
     * Holds only the row view, so child views are looked up again with findViewById on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_practice_plan_score_rank_list, container, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        val baseUrl = "https://static.assets.example"
        // Relative avatar paths are resolved against the static host
        val headPath = if (bean.avatar == null) {
            ""
        } else {
            // An avatar containing "http" is used unchanged, and any other value is appended to
            // the static host, so "/a.png" becomes the host followed by "/a.png". A null avatar
            // gives an empty path.
            if (bean.avatar!!.contains("http")) {
                bean.avatar
            } else {
                baseUrl + bean.avatar
            }
        }
        // The image is only requested when a context is present.
        context?.apply {
            Glide.with(this)
                .load(headPath)
                .dontAnimate()
                .error(R.mipmap.practice_plan_user_head)
                .into(holder.itemView.findViewById<CircleImageViewForRecycleView>(R.id.iv_head))
        }
        // A null or blank nickname shows a fixed fallback name.
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_name).text =
            if (bean.nickName.isNullOrBlank()) "无名高手" else bean.nickName
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_content).text =
            bean.doneQstNum.toString()
        // The rate is scaled to a percent and truncated, so 0.876 becomes 87.6 and then shows as
        // 87%.
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_correct_rate).text =
            "${(bean.accuracyRate.toFloat() * 100).toInt()}%"
        // The score goes into the view with id tv_practice_time, not into a view named for a
        // score.
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_practice_time).text =
            NumberUtils.formatIntFloor(bean.assessUserScore).toString()
        // Every branch sets both the text and the background because a recycled row keeps what its
        // previous binding left. Positions 0 to 2 clear the text and set a rank image. Later
        // positions show position plus one, so position 3 shows 4.
        when (position) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                holder.itemView.findViewById<TextView>(R.id.tv_rank)
                    .setBackgroundResource(R.mipmap.practice_plan_rank_first)
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                holder.itemView.findViewById<TextView>(R.id.tv_rank)
                    .setBackgroundResource(R.mipmap.practice_plan_rank_second)
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                holder.itemView.findViewById<TextView>(R.id.tv_rank)
                    .setBackgroundResource(R.mipmap.practice_plan_rank_third)
            }
            else -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text =
                    "${(position + 1)}"
                holder.itemView.findViewById<TextView>(R.id.tv_rank)
                    .setBackgroundResource(android.R.color.transparent)
            }
        }
    }
}
