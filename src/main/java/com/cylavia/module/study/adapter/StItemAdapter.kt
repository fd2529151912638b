/*
 * Binds LanMu entries into tiles that show each entry's vName over a background color and type
 * image chosen from its index. Six known indexes each get their own color and drawable, and any
 * other index falls back to the same pair as ZSDST. Tiles are inflated from vp_st_item_adapter,
 * and a tap passes the entry's index field to the listener held in mItemClickListener.
 */
package com.cylavia.module.study.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.enums.LanMu
import com.cylavia.core.ui.CustomRoundCornerImageView as RoundAngleImageView

class StItemAdapter(context: Context) : BaseRecyclerViewAdapter<LanMu, StItemAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: StItemAdapter.ViewHolder, position: Int) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_module_name).text = data.vName
        // Matching is on the index field rather than the name, unlike MoreItemAdapter. Every
        // branch sets both the background and the image, so a recycled tile never keeps the values
        // of an earlier entry.
        when (data.index) {
            LanMu.ZSDST.index -> {
                // parseColor reads an eight-digit string as alpha, red, green and blue, and throws
                // IllegalArgumentException on a malformed string, so each literal here has to keep
                // that form.
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg).setBackgroundColor(Color.parseColor("#fff2f2ff"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image).setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_zsdst))
            }
            LanMu.ZTTJ.index -> {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg).setBackgroundColor(Color.parseColor("#fffff5e7"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image).setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_zttj))
            }
            LanMu.JZGMD.index -> {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg).setBackgroundColor(Color.parseColor("#fffff2f2"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image).setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_jzgmd))
            }
            LanMu.ZNZJ.index -> {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg).setBackgroundColor(Color.parseColor("#ffe7fbff"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image).setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_znzj))
            }
            LanMu.RDMK.index -> {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg).setBackgroundColor(Color.parseColor("#fffcf4e0"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image).setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_rdmk))
            }
            LanMu.ZWSC.index -> {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg).setBackgroundColor(Color.parseColor("#ffe7fff3"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image).setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_zwsc))
            }
            else -> {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg).setBackgroundColor(Color.parseColor("#fff2f2ff"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image).setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_zsdst))
            }
        }

        // Each bind replaces the previous click handler with one that captures this entry. The
        // listener field is read at tap time, so setting it after binding still works.
        holder.itemView.setOnClickListener {
            if (mItemClickListener != null) {
                mItemClickListener!!.onItemClick(data.index)
            }
        }
    }

    fun setOnItemClick(mItemClick: StItemAdapter.OnItemClickListener) {
        mItemClickListener = mItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the tile itself; passing parent lets
        // the tile's layout params be built.
        val view =
            LayoutInflater.from(context).inflate(R.layout.vp_st_item_adapter, parent, false)
        return ViewHolder(view)
    }

    var mItemClickListener: StItemAdapter.OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Holds no cached views, so each bind looks up every child with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
