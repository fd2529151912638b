/*
 * Lists CacheListBean entries as rows with a title, a formatted file size and a delete icon that
 * is visible only for checked entries. The title's form depends on whether both chapter indexes
 * are known. Delete taps and row taps both go to mOnCacheItemClickListener, which uses this
 * adapter's own two-method interface instead of the base adapter's listener.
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
import com.cylavia.academy.R
import com.cylavia.model.CacheListBean
import com.cylavia.utils.StringUtil

class CacheDetailAdapter(context: Context) :
    BaseRecyclerViewAdapter<CacheListBean, CacheDetailAdapter.ViewHolder>(context) {
    var mOnCacheItemClickListener: OnItemClickListener? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If either index is -1, the title is built from names alone. Two specific parent names
        // give a leading space plus mCacheName. A parent name equal to the text "null" gives
        // mCacheName alone. Any other parent name is used as a prefix. Otherwise, indexes 2 and 3
        // with name X give "第2章 第3节 X".
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text =   if (getData(position).mParentIndex==-1||getData(position).mChapterIndex==-1){
            if(getData(position).mParentName=="妖打卡"||getData(position).mParentName=="直播回放"){
                " " + getData(position).mCacheName
            }else {
                if(getData(position).mParentName=="null") {
                    getData(position).mCacheName
                }else{
                    getData(position).mParentName +" "+ getData(position).mCacheName
                }
            }
        } else {
            ("第" + getData(position).mParentIndex + "章 " + "第" + getData(position).mChapterIndex + "节 "
                    + getData(position).mCacheName)
        }
        // Visibility is set in both cases so a recycled row does not keep another entry's icon.
        if (getData(position).mIsChecked) {
            holder.itemView.findViewById<ImageView>(R.id.iv_delete_download).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_delete_download).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.tv_file_size).text = StringUtil.FormatFileSize(getData(position).mFileSize)
        // Both listeners pass the position of this bind and do nothing while
        // mOnCacheItemClickListener is null.
        holder.itemView.findViewById<ImageView>(R.id.iv_delete_download).setOnClickListener {
            if (mOnCacheItemClickListener != null) {
                mOnCacheItemClickListener!!.onDeleteClick(position)
            }
        }
        holder.itemView.setOnClickListener {
            if (mOnCacheItemClickListener != null) {
                mOnCacheItemClickListener!!.onItemClick(position)
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cache_detail, parent, false) //创建一个视图
        return ViewHolder(view) //初始化ViewHolder

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onDeleteClick(position: Int)
        fun onItemClick(position: Int)
    }

}
