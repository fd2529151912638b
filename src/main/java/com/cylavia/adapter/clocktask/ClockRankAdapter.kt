/*
 * Binds a ranking list in which each row shows a user's avatar, nickname, completed-task count and
 * a rank badge taken from the row's position. onCreateViewHolder inflates item_clock_rank.
 * onBindViewHolder reads the row through getData from the base adapter and fills every view by
 * calling findViewById on each bind. Taps go to the base adapter's onItemClickListener, and the
 * first row alone gets an extra top margin.
 */
package com.cylavia.adapter.clocktask

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.clock.ClockRankBean
import com.cylavia.utils.ConstValue
import com.cylavia.view.CircleImageView2 as CircleImageView

class ClockRankAdapter(context : Context?) : BaseRecyclerViewAdapter<ClockRankBean.ClockUserRankListBean, ClockRankAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_clock_rank, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // Avatar values that contain "http" are loaded as they are. Any other non-empty value is
        // treated as a path and appended to a fixed host prefix.
        if (!TextUtils.isEmpty(data.avatar)) {
            val avatar = data.avatar
            if (avatar.contains("http")) {
                    Glide.with(context).load(data.avatar).dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
            } else {
                Glide.with(context).load("https://static.academy.example" + data.avatar).dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
            }
        } else {
            // An empty avatar still starts a Glide request. This replaces any earlier request on
            // the recycled row, so it shows the user_head placeholder instead of a previous user's
            // avatar.
            Glide.with(context).load("").dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
        }
        holder.itemView.findViewById<TextView>(R.id.item_rank_name).text = data.nickname
        holder.itemView.findViewById<TextView>(R.id.tv_num_finish).text = data.completeTaskAmount // 已完成
        // Positions 0 to 2 get a medal image and hide the number text. Every later row hides the
        // image and shows its 1-based rank, so position 3 displays "4". Each branch sets both
        // visibilities because a recycled row may have come from the other kind of rank.
        when (holder.position) {
            0 -> {
                holder.itemView.findViewById<ImageView>(R.id.img_po).setImageResource(R.mipmap.numberone)
                holder.itemView.findViewById<ImageView>(R.id.img_po).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_po).visibility = View.GONE
            }
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.img_po).setImageResource(R.mipmap.numtwo)
                holder.itemView.findViewById<ImageView>(R.id.img_po).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_po).visibility =  View.GONE
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.img_po).setImageResource(R.mipmap.numthree)
                holder.itemView.findViewById<ImageView>(R.id.img_po).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_po).visibility =  View.GONE
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.img_po).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_po).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_po).setBackgroundResource(R.mipmap.yiersansi)
                holder.itemView.findViewById<TextView>(R.id.tv_po).text = (holder.position + 1).toString()
            }
        }
        // The listener reports the position captured when this bind ran.
        holder.itemView.setOnClickListener { view ->
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position)
            }
        }
        // RecyclerView item layout params are MarginLayoutParams, so this cast holds for rows the
        // list has attached.
        val lp = holder.itemView.layoutParams
        val margin = lp as ViewGroup.MarginLayoutParams
        // The else branch resets the margin to 0; without it, a row recycled from the top would
        // keep the extra spacing.
        if (holder.adapterPosition == 0) {
            margin.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            margin.topMargin = 0
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
