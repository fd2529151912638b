/*
 * Binds LanMu entries into rows that show each entry's vName and, for four known names, a matching
 * icon, and reports taps through OnItemClickListener. Rows are inflated from
 * view_study_more_recyc. Each bind attaches a click handler that passes the entry's index field,
 * not its adapter position, to whichever listener is set when the row is tapped.
 */
package com.cylavia.module.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.enums.LanMu

class MoreItemAdapter(context: Context) : BaseRecyclerViewAdapter<LanMu, MoreItemAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: MoreItemAdapter.ViewHolder, position: Int) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = data.vName
        // The icon is chosen by comparing names rather than enum identity. A name that matches
        // none of the four branches leaves the image view unchanged.
        when (data.vName) {
            LanMu.WDLX.vName -> {
                holder.itemView.findViewById<ImageView>(R.id.type_img)
                    .setImageResource(R.mipmap.lianxi_lianxijilv_icon)
            }
            LanMu.WDCT.vName -> {
                holder.itemView.findViewById<ImageView>(R.id.type_img)
                    .setImageResource(R.mipmap.lianxi_cuotiben_icon)
            }
            LanMu.WDSC.vName -> {
                holder.itemView.findViewById<ImageView>(R.id.type_img)
                    .setImageResource(R.mipmap.lianxi_shoucangjia_icon)
            }
            LanMu.ZLHC.vName -> {
                holder.itemView.findViewById<ImageView>(R.id.type_img)
                    .setImageResource(R.mipmap.lianxi_wenjianhuancun_icon)
            }
        }
        // The listener field is read when the row is tapped, so a listener set after binding still
        // receives taps.
        holder.itemView.setOnClickListener {
            if (mItemClickListener != null) {
                mItemClickListener!!.onItemClick(data.index)
            }
        }
    }

    public fun setOnItemClick(mItemClick: MoreItemAdapter.OnItemClickListener) {
        mItemClickListener = mItemClick
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent is passed only so
     * the row's layout params can be resolved.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.view_study_more_recyc, parent,
                false
            )
        return ViewHolder(view)
    }

    var mItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
