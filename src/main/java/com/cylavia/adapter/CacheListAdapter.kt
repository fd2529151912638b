/*
 * Shows one row per cached course with a selection mark, the course name and a formatted file
 * size. The mark image only reflects mIsChecked. Tapping the mark reports the position and current
 * flag to the listener set by setOnChooseSelectListener. The adapter never changes the flag
 * itself, so the caller must update the data and rebind for the mark to change. Row taps go
 * separately to the base onItemClickListener.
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

class CacheListAdapter(private val mContext: Context) :
    BaseRecyclerViewAdapter<CacheListBean, CacheListAdapter.ViewHolder>(mContext) {

    private var mOnChooseSelectListener: OnChooseSelectListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getData(position).mIsChecked) {
            holder.mIvChoose.setImageResource(R.mipmap.choose_mark)
        } else {
            holder.mIvChoose.setImageResource(R.drawable.unchoose_mark)
        }
        val data = getData(position)
        holder.mIvChoose.setOnClickListener {
            if (mOnChooseSelectListener != null) {
                // isSelect is the value before the tap, read from the captured item at the moment
                // the mark is clicked.
                mOnChooseSelectListener!!.onChooseSelect(position, data.mIsChecked)
            }
        }
        holder.mTvCacheName.text = getData(position).mCourseName
        holder.mTvFileSize.text = StringUtil.FormatFileSize(getData(position).mFileSize)
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_cache_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the view
     * hierarchy each time.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvChoose: ImageView = itemView.findViewById(R.id.iv_choose_mark)
        val mTvCacheName: TextView = itemView.findViewById(R.id.tv_cache_name)
        val mTvFileSize: TextView = itemView.findViewById(R.id.tv_file_size)
    }

    /**
     * 设置Item选择监听
     */
    fun setOnChooseSelectListener(listener: OnChooseSelectListener) {
        this.mOnChooseSelectListener = listener
    }

    /**
     * Item选择点击监听
     */
    interface OnChooseSelectListener {
        fun onChooseSelect(position: Int, isSelect: Boolean)
    }
}
