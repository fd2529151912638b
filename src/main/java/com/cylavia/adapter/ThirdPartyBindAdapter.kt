/*
 * Lists third-party account bindings, one row per entry, each showing a platform label and either
 * the bound nickname or a fixed "unbound" text. The holder finds its two text views once when it
 * is created. Each bind then sets a fresh click handler that reports the row position to the base
 * adapter's item listener.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.ThirdPartyBindBean
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class ThirdPartyBindAdapter(context: Context) : BaseRecyclerViewAdapter<ThirdPartyBindBean, ThirdPartyBindAdapter.ViewHolder>(context) {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bindBean = getData(position)

        // Any profiletype other than the two matched values, null included, gets the third label.
        when (bindBean.profiletype) {
            "WEIXIN" -> holder.mShareMediaName.text = "微信"
            "SINA" -> holder.mShareMediaName.text = "新浪"
            else -> holder.mShareMediaName.text = "QQ"
        }

        // An id of 0 marks an entry with no binding, so a fixed label replaces the name.
        if (bindBean.id == 0) {
            holder.mThirdNickName.text = "未绑定"
        } else {
            holder.mThirdNickName.text = bindBean.name
        }

        // The position is captured at bind time, and the listener is read when the click happens,
        // so a listener set after binding still receives it.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(position)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_third_party_bind, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mShareMediaName: TextView = itemView.findViewById(R.id.tv_share_media_name)
        val mThirdNickName: TextView = itemView.findViewById(R.id.tv_third_nick_name)

    }
}
