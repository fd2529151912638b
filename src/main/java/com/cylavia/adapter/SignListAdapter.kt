/*
 * Shows sign-in ranking rows. Each row has a rank number, an avatar, a nickname, a city and a like
 * count. Depending on the constructor's type, it also shows either a sign-in time with a like
 * state or a cumulative sign-in count. Taps on the like area go to the base adapter's
 * onItemClickListener with the row position. The first three positions get image backgrounds in
 * place of a visible rank number.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.SignListBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CircleImageView2 as CircleImageView

/**
 * type selects the middle text. With 1, it shows the sign time and a like icon chosen by
 * ifGiveNice. With 2, it shows a count and always the filled like icon. Any other value leaves
 * tv_sign_time and iv_like unset by this bind.
 */
class SignListAdapter(context: Context?, private val type: Int) : BaseRecyclerViewAdapter<SignListBean.ClockSquareListBean, SignListAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val clockSquareListBean = getData(position)
        // Rank comes only from the position, so the order of the data decides each row's rank.
        holder.itemView.findViewById<TextView>(R.id.tv_rank).text = (position + 1).toString()
        holder.itemView.findViewById<LinearLayout>(R.id.ll_give_nice).setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(position)
            }
        }

        // Every branch sets text size, colour and background together because holders are
        // recycled. Without the else branch, a top-three image would stay on a lower row that
        // reuses its holder.
        when (position) {
            0 -> {
                // The rank text is made transparent so the position image alone marks the top
                // three.
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(com.lzy.imagepicker.R.dimen.x24))
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextColor(CommonUtils.getColor(R.color.Transparent))
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_bg).setBackgroundResource(R.mipmap.first)
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(com.lzy.imagepicker.R.dimen.x24))
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextColor(CommonUtils.getColor(R.color.Transparent))
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_bg).setBackgroundResource(R.mipmap.second)
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(com.lzy.imagepicker.R.dimen.x24))
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextColor(CommonUtils.getColor(R.color.Transparent))
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_bg).setBackgroundResource(R.mipmap.third)
            }
            else -> {
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(com.cylavia.core.R.dimen.x34))
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextColor(CommonUtils.getColor(R.color.TextLite))
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_bg).setBackgroundResource(R.color.Transparent)
            }
        }

        // An empty avatar loads an empty string, and an avatar containing "http" is used as is.
        // Any other value is treated as a path and prefixed with the fixed host.
        val imgUrl = if (TextUtils.isEmpty(clockSquareListBean.avatar)) {
            ""
        } else if (clockSquareListBean.avatar.contains("http")) {
            clockSquareListBean.avatar
        } else {
            "https://static.app.example" + clockSquareListBean.avatar
        }
        // Animation is disabled, and user_head is shown while the avatar loads.
        Glide.with(context).load(imgUrl).dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.iv_user_head))
        // An empty nickname or city falls back to a fixed label.
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = if (TextUtils.isEmpty(clockSquareListBean.nickname)) "星河学员" else clockSquareListBean.nickname
        holder.itemView.findViewById<TextView>(R.id.tv_location).text = if (TextUtils.isEmpty(clockSquareListBean.city)) "未知" else clockSquareListBean.city

        if (type == 1) {
            // signDate is split on spaces. Only an exact two-part result shows its second part;
            // anything else shows the unknown label.
            val date = clockSquareListBean.signDate.split(" ")
            holder.itemView.findViewById<TextView>(R.id.tv_sign_time).text = if (date.size == 2) date[1] else "未知"
            // Only ifGiveNice 0 shows the unliked icon. Every other value shows the liked one.
            if (clockSquareListBean.ifGiveNice == 0) {
                holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.fabulous)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.fabulous_hover)
            }
        } else if (type == 2) {
            val signDaysNum = SpannableString("累计" + clockSquareListBean.signNum + "次")
            // The two leading characters and the last character are drawn at 60% size, leaving the
            // count at full size. Because the end span is taken from length, a count of any digit
            // length stays full size.
            signDaysNum.setSpan(RelativeSizeSpan(0.6f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            signDaysNum.setSpan(RelativeSizeSpan(0.6f), signDaysNum.length - 1, signDaysNum.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.tv_sign_time).text = signDaysNum
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.fabulous_hover)
        }
        // 点赞数
        holder.itemView.findViewById<TextView>(R.id.tv_like_count).text = clockSquareListBean.niceNum.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sign_list, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
