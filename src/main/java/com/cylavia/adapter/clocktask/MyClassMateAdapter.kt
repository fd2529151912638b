/*
 * Binds classmate rows showing an avatar, a join date cut from joinTime, a nickname and a
 * completed-task count. Each view is looked up with findViewById on every bind. Full avatar URLs
 * are loaded as given, other paths get a fixed host prefix, and empty values fall back to the
 * placeholder. Taps go to the base adapter's onItemClickListener, and only the first row has a top
 * margin.
 */
package com.cylavia.adapter.clocktask

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.clock.ClockClassMateBean
import com.cylavia.utils.ConstValue
import com.cylavia.view.CircleImageView2 as CircleImageView

class MyClassMateAdapter(context: Context?) : BaseRecyclerViewAdapter<ClockClassMateBean.ClockClassMateListBean, MyClassMateAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_classmate, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        if (!TextUtils.isEmpty(data.avatar)) {
            val avatar = data.avatar
            // A value containing "http" counts as a complete URL; anything else is treated as a
            // path on the fixed host.
            if (avatar.contains("http")) {
                    Glide.with(context).load(data.avatar).dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
            } else {
                Glide.with(context).load("https://static.academy.example" + data.avatar).dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
            }
        } else {
            // Loading an empty string replaces any earlier request on the recycled view and leaves
            // the user_head placeholder showing.
            Glide.with(context).load("").dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
        }
        val jointime = data.joinTime
        // Keeps the characters at indexes 5 through 9. joinTime must be at least 10 characters
        // long, or substring throws StringIndexOutOfBoundsException and the bind fails.
        val front: String = jointime.substring(5,10)
        holder.itemView.findViewById<TextView>(R.id.tv_classmate_jointime).text =  front + "加入课程"
        holder.itemView.findViewById<TextView>(R.id.tv_classmate_name).text = data.nickname
        holder.itemView.findViewById<TextView>(R.id.tv_classmate_num).text =  data.completeTaskAmount
        // The listener reports the position captured when this bind ran.
        holder.itemView.setOnClickListener { view ->
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position)
            }
        }
        val lp = holder.itemView.layoutParams
        val margin = lp as ViewGroup.MarginLayoutParams
        // Only adapterPosition 0 gets ConstValue.COMMON_ITEM_DIVIDER as its top margin. All other
        // rows reset it to 0 so a recycled row does not inherit it.
        if (holder.adapterPosition == 0) {
            margin.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            margin.topMargin = 0
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
