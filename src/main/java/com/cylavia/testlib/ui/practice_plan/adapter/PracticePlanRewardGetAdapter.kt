/*
 * Binds a list of PracticePlanRewardBean.PrizeListBean entries from BaseRecyclerViewAdapter's data
 * to rows inflated from item_practice_reward_get. Each row shows one of two states. An entry whose
 * giftName equals "立即抽奖" shows only the button image and passes taps to mOnItemClickListener with
 * its position. Any other entry shows its prize image, loaded with Glide, and its name, and takes
 * no taps. Views are looked up with findViewById on every bind, so the ViewHolder holds no fields.
 */
package com.cylavia.testlib.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PracticePlanRewardBean

class PracticePlanRewardGetAdapter(private val context: Context) : BaseRecyclerViewAdapter<PracticePlanRewardBean.PrizeListBean,PracticePlanRewardGetAdapter.ViewHolder>(context) {



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = getData(position)

        // Both branches set the visibility of the button and of the container, because a recycled
        // row may still carry the other state.
        if (data.giftName == "立即抽奖"){
            holder.itemView.findViewById<ImageView>(R.id.iv_reward_get_btn).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_reward_item_container).visibility = View.INVISIBLE
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    mOnItemClickListener?.onItemClick(position)
                }
            })

        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_reward_get_btn).visibility = View.INVISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_reward_item_container).visibility = View.VISIBLE

            // This stays empty when giftImageUrl is null. The contains check matches "http"
            // anywhere in the path, so "/a.png" gets the host prefix but "img/http/a.png" does
            // not.
            var rewardUrl = ""

            // relative image paths are served from the static host
            if (data.giftImageUrl != null){
                rewardUrl = if (data.giftImageUrl.contains("http")){
                    data.giftImageUrl
                }else{
                    "https://static.media-host.example" + data.giftImageUrl
                }
            }


            //获取到图片
            Glide.with(context)
                    .load(rewardUrl)
                    .dontAnimate()
                    .error(R.mipmap.place_holder)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_reward_image))
            //获取到图片名字
            holder.itemView.findViewById<TextView>(R.id.tv_reward_name).text = data.giftName
            // Clears a listener that a recycled holder may keep from an earlier "立即抽奖" row, so
            // prize rows never send item clicks.
            holder.itemView.setOnClickListener(null)
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_practice_reward_get, parent, false)

        return ViewHolder(itemView)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
