/*
 * Shows a list of clock-in records, one row per ClockTaskImgListBean taken from the base adapter's
 * data. onCreateViewHolder inflates the row and onBindViewHolder fills in the date, nickname and
 * avatar. A score panel is shown only when the subtask type passed to the constructor is "3". Row
 * clicks go to the base class's onItemClickListener with the bound position, and the first row
 * gets an extra top margin.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritanex.utils.NumberUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.clock.ClockTaskImgBean
import com.cylavia.utils.ConstValue
import com.cylavia.view.CircleImageView2 as CircleImageView

class ClockTypeInAdapter(context: Context, var mSubtaskType: String?) : BaseRecyclerViewAdapter<ClockTaskImgBean.ClockTaskImgListBean, ClockTypeInAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // substring(5, 10) takes characters 5 through 9 of completeTime, so a "yyyy-MM-dd HH:mm"
        // value shows as "MM-dd". The value must be at least 10 characters long, or substring
        // throws.
        holder.itemView.findViewById<TextView>(R.id.tv_type_time).text = "${data.completeTime.substring(5, 10)} 打卡"
        holder.itemView.findViewById<TextView>(R.id.tv_type_name).text = data.nickname
        if (!TextUtils.isEmpty(data.avatar)) {
            // An avatar containing "http" is loaded as it is. Any other avatar is treated as a
            // path and appended to a fixed static host.
            if (data.avatar.contains("http")) {
                Glide.with(context).load(data.avatar).dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
            } else {
                Glide.with(context).load("https://static.example${data.avatar}").dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
            }
        } else {
            // An empty avatar is still sent through Glide with an empty model, so the placeholder
            // replaces any image left over from a recycled row.
            Glide.with(context).load("").dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
        }
        // A null mSubtaskType, like any value other than "3", hides the score panel.
        if (mSubtaskType != "3") {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_point).visibility = View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_point).visibility = View.VISIBLE
            // Fields are cleared first and then set only when content is present, so a recycled
            // row keeps no text from a previous item.
            holder.itemView.findViewById<TextView>(R.id.tv_finish_time).text = ""
            holder.itemView.findViewById<TextView>(R.id.tv_total_num).text = ""
            holder.itemView.findViewById<TextView>(R.id.tv_correct_num).text = ""
            holder.itemView.findViewById<TextView>(R.id.tv_zhengqueln).text = ""
            if (!TextUtils.isEmpty(data.content3)) {
                if (data.content3.toInt() > 0) {
                    // content3 is a number of seconds split into minutes and seconds. For example,
                    // 125 becomes 2分5秒, with the numbers colored by HTML font tags.
                    val htmlTimes = "<font color=\"#333333\">${data.content3.toInt() / 60}</font>分<font color=\"#333333\">${data.content3.toInt() % 60}</font>秒"
                    holder.itemView.findViewById<TextView>(R.id.tv_finish_time).text = Html.fromHtml(htmlTimes)
                }

            }
            if (!TextUtils.isEmpty(data.content1)) {
                holder.itemView.findViewById<TextView>(R.id.tv_total_num).text = "${data.content1}"
            }
            if (!TextUtils.isEmpty(data.content2)) {
                holder.itemView.findViewById<TextView>(R.id.tv_correct_num).text = "${data.content2}"
            }
            if (!TextUtils.isEmpty(data.content2) && !TextUtils.isEmpty(data.content1)) {
                // Accuracy is content2 divided by content1, times 100. For example, 8 of 10 gives
                // 80.0, which NumberUtils.formatPrice then formats before the percent sign is
                // added.
                holder.itemView.findViewById<TextView>(R.id.tv_zhengqueln).text = "${NumberUtils.formatPrice(data.content2.toDouble() / data.content1.toDouble() * 100)}%"

            }


        }

        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }

        // The top margin is set in both branches because rows are recycled. Otherwise a former
        // first row would keep its extra margin further down the list.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            params.topMargin = 0
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClockTypeInAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_punch_task_first, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
