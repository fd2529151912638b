/*
 * Lists interview addresses for selection. Each row shows the joined address, its periods in
 * full-width parentheses, and a mark that is filled only for the item whose id equals
 * mPreSelectedId. The selected id comes from the constructor or from setPreSelectedId and is
 * compared on each bind. setPreSelectedId only stores the value, so rows show the new selection
 * when they are next bound. Taps report the position to the base adapter's item click listener.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class InterviewLocationAdapter(context: Context, private var mPreSelectedId: Int) :
    BaseRecyclerViewAdapter<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean, InterviewLocationAdapter.ViewHolder>(
        context
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_interview_location, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // Null parts become empty strings and no separators are added: province A, city null, town
        // C and addr D show as ACD.
        holder.mTvLocation.text = "${data.provinceName ?: ""}${data.cityName ?: ""}${data.townName ?: ""}${data.addr ?: ""}"
        holder.mTvPeriod.text = "（${data.periods}）"
        // Both branches set the image, so a recycled row never keeps a stale mark.
        if (data.id == mPreSelectedId) {
            holder.mIvChooseMark.setImageResource(R.mipmap.choose_mark)
        } else {
            holder.mIvChooseMark.setImageResource(R.drawable.unchoose_mark)
        }

        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a missing view fail when the holder is created, not later during a bind.
         */
        val mTvLocation = itemView.findViewById<TextView>(R.id.tv_location)!!
        val mTvPeriod = itemView.findViewById<TextView>(R.id.tv_period)!!
        val mIvChooseMark = itemView.findViewById<ImageView>(R.id.iv_choose_mark)!!
    }


    fun setPreSelectedId(preId: Int) {
        this.mPreSelectedId = preId
    }
}
