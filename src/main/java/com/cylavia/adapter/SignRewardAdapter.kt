/*
 * Shows a row of daily sign-in rewards. Each cell shows its day number, a rounded background
 * picked by state, and the score followed by a points suffix. Taps are reported through the base
 * adapter's onItemClickListener with the cell position.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.SignRewardBean
import com.cylavia.utils.CommonUtils

class SignRewardAdapter(context: Context) : BaseRecyclerViewAdapter<SignRewardBean, SignRewardAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val signRewardBean = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_sign_days).text = signRewardBean.day.toString()
        // State 0 uses integral3, state 1 uses integral, and any other state uses integral2. The
        // same resource serves as both image and placeholder, with corners rounded by the x10
        // dimension.
        when (signRewardBean.state) {
            0 -> CommonUtils.loadRoundImage(context,
                    CommonUtils.resources.getDimension(com.lzy.imagepicker.R.dimen.x10), R.mipmap.integral3,
                    R.mipmap.integral3, holder.itemView.findViewById<ImageView>(R.id.iv_bg))
            1 -> CommonUtils.loadRoundImage(context,
                    CommonUtils.resources.getDimension(com.lzy.imagepicker.R.dimen.x10), R.mipmap.integral,
                    R.mipmap.integral, holder.itemView.findViewById<ImageView>(R.id.iv_bg))
            else -> CommonUtils.loadRoundImage(context,
                    CommonUtils.resources.getDimension(com.lzy.imagepicker.R.dimen.x10), R.mipmap.integral2,
                    R.mipmap.integral2, holder.itemView.findViewById<ImageView>(R.id.iv_bg))
        }
        // A score of 5 is shown as "5分".
        holder.itemView.findViewById<TextView>(R.id.tv_score).text = signRewardBean.score.toString() + "分"

        // The listener is set again on each bind. When onItemClickListener is null, the safe call
        // makes the tap do nothing.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sign_reward, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
