/*
 * Fills today's ranking rows in a RecyclerView. Each row has an avatar, a name, today's question
 * count and a practice time taken from firstTime. The avatar path and name fallback follow the
 * same rules as the score ranking adapter. Child views are looked up by id on each bind.
 */
package com.pritanex.ui.practice_plan_join_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pritanex.bean.PracticePlanTodayRankListBean
import com.pritanex.view.CircleImageViewForRecycleView
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class PracticePlanTodayRankListAdapter(private val context: Context?) :
    BaseRecyclerViewAdapter<PracticePlanTodayRankListBean.TodayListBean.ListBean,
            PracticePlanTodayRankListAdapter.ViewHolder>(context) {

    /**
     * Caches no child views, so each bind looks them up by id again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_practice_plan_today_rank_list, container, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        val baseUrl = "https://static.assets.example"
        // Relative avatar paths are resolved against the static host
        val headPath = if (bean.avatar == null) {
            ""
        } else {
            // A value containing "http" is loaded as is, and any other value is prefixed with the
            // static host. A null avatar gives an empty path.
            if (bean.avatar!!.contains("http")) {
                bean.avatar
            } else {
                baseUrl + bean.avatar
            }
        }
        // Without a context no image request is made for this row.
        context?.apply {
            Glide.with(this)
                .load(headPath)
                .dontAnimate()
                .error(R.mipmap.practice_plan_user_head)
                .into(holder.itemView.findViewById<CircleImageViewForRecycleView>(R.id.iv_head))
        }
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_name).text =
            if (bean.nickName.isNullOrBlank()) "无名高手" else bean.nickName
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_content).text =
            "${bean.todayDoneQstNum}"
        // firstTime holds "date time"; only the time part is shown
        val todayDoneDateTime = bean.firstTime.split(" ")
        // Only a split with exactly two parts is accepted, so "a b" shows "b". A value with no
        // space, or with two or more spaces, shows an empty time.
        val todayDoneTime =
            if (todayDoneDateTime.size == 2) {
                todayDoneDateTime[1]
            } else {
                ""
            }
        // The time is set on every bind, even when it is empty.
        holder.itemView.findViewById<TextView>(R.id.tv_practice_time).text =
            todayDoneTime
    }

}
