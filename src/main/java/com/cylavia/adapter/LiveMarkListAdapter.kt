/*
 * Lists in-class marks, each a tagged timestamp with a screenshot, and handles row clicks and
 * delete clicks through separate callbacks. onBindViewHolder chooses icon and label from markType
 * (0, 1 or 2), formats the mark time, loads the screenshot with Glide and gives only the first row
 * a top margin. deleItem removes an entry and refreshes the whole list so that positions held by
 * click listeners stay current.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.model.LiveMarkBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue

/**
 *直播课堂随堂标记列表Adapter
 *
 *
 */
class LiveMarkListAdapter(context: Context) :
    BaseRecyclerViewAdapter<LiveMarkBean.CourseKpointMark, LiveMarkListAdapter.ViewHolder>(context) {

    //删除标记点按钮点击事件监听器
    var onItemDeleClickListener: OnItemDeleClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_mark, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)

        // Listeners capture the bound position, so they stay correct only while every rebind
        // follows a data change, which deleItem ensures.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
        holder.itemView.findViewById<ImageView>(R.id.item_mark_dele_btn).setOnClickListener {
            onItemDeleClickListener?.onItemDeleClick(position)
        }
        val markType = item.markType
        // Any markType other than 0, 1 or 2 sets neither icon nor labels, so the row shows
        // whatever its recycled views held.
        when (markType) {
            0 -> {
                holder.itemView.findViewById<ImageView>(R.id.item_mark_tag_img)
                    .setImageDrawable(context.getDrawable(R.mipmap.mark_yiwen_icon))
                holder.itemView.findViewById<TextView>(R.id.item_mark_tag_txt).text = "疑问"
                holder.itemView.findViewById<TextView>(R.id.item_mark_zidingyi_txt).visibility = View.GONE
            }
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.item_mark_tag_img)
                    .setImageDrawable(context.getDrawable(R.mipmap.mark_zhongdian_icon))
                holder.itemView.findViewById<TextView>(R.id.item_mark_tag_txt).text = "重点"
                holder.itemView.findViewById<TextView>(R.id.item_mark_zidingyi_txt).visibility = View.GONE
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.item_mark_tag_img)
                    .setImageDrawable(context.getDrawable(R.mipmap.mark_zidingyi_icon))
                holder.itemView.findViewById<TextView>(R.id.item_mark_tag_txt).text = "自定义"
                // Only the custom type shows the user's notes; the other two types hide that text
                // view.
                holder.itemView.findViewById<TextView>(R.id.item_mark_zidingyi_txt).text = item.markNotes
                holder.itemView.findViewById<TextView>(R.id.item_mark_zidingyi_txt).visibility = View.VISIBLE
            }
        }
        holder.itemView.findViewById<TextView>(R.id.item_mark_play_time)
            .text = CommonUtils.millSecondsToStr(item.markTime.toLong())
        // The URL is trimmed before loading; a grey placeholder is shown while it loads, and
        // dontAnimate keeps recycled rows from fading in.
        Glide.with(context).load(item.markScreenshot.trim()).dontAnimate().placeholder(com.cylavia.core.R.color.grayPlus).into(
            holder.itemView.findViewById<ImageView>(R.id.mark_image_id))


        //第 0 个item 设置顶部间距
        val params: ViewGroup.MarginLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams //item的宽高的参数
        // Holders are recycled, so the margin must be reset to 0 on every other row or a former
        // first row would keep its gap.
        if (position == 0) {
            params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            params.topMargin = 0
        }
    }

    /**
     * Removing at an index outside allData throws; otherwise the full refresh rebinds every row
     * with fresh positions.
     */
    fun deleItem(position: Int) {
        allData.removeAt(position)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Callback fired from each row's delete button with the row's bound position, separate from
     * the row click callback.
     */
    interface OnItemDeleClickListener {
        fun onItemDeleClick(position: Int)
    }

}
