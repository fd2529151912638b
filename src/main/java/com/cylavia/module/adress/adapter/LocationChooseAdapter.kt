/*
 * Shows a list of user addresses as rows that can be tapped to pick one, with an icon marking one
 * row as chosen. setData replaces the adapter's own copy of the list and redraws every row.
 * onCreateViewHolder inflates a row, and bindView fills it from the item at that position. A tap
 * on a row passes its bean to the single registered OnItemClickListener, and vmode decides whether
 * the mark follows the stored current address id or always sits on the first row.
 */
package com.cylavia.module.adress.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.bean.UserAddressListBean

/**
 * vmode is a public var that only bindView reads, so changing it affects only rows bound after the
 * change.
 */
class LocationChooseAdapter(private val context: Context, var vmode: Int) : RecyclerView.Adapter<LocationChooseAdapter.ViewHolder>() {

    /**
     * The click lambda reads this field when a tap happens, not when the row is bound, so a
     * listener set after binding still receives clicks; while it is null, taps do nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    private val mLocationListBeen = ArrayList<UserAddressListBean>()

    /**
     * The beans are added to the adapter's own list, so later edits to the caller's list do not
     * show until setData is called again.
     */
    fun setData(locationListBeen: List<UserAddressListBean>) {
        mLocationListBeen.clear()
        mLocationListBeen.addAll(locationListBeen)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_location_choose_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return mLocationListBeen.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(bean: UserAddressListBean)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mIvChooseMark: View = itemView.findViewById(R.id.iv_choose_mark)
        private val mTvName: TextView
        private val mTvPhone: TextView
        private val mTvDetailAddress: TextView

        init {
            mTvName = itemView.findViewById(R.id.tv_location_user_name)
            mTvPhone = itemView.findViewById(R.id.tv_location_user_phone)
            mTvDetailAddress = itemView.findViewById(R.id.tv_location_detail_address)
        }

        fun bindView(position: Int) {
            val bean: UserAddressListBean = mLocationListBeen[position]
            mTvName.text = bean.receiver
            mTvPhone.text = bean.mobile

            itemView.setOnClickListener {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener?.onItemClick(bean)
                }
            }

            if (bean.isFirst == 1) {
                // Null address parts become empty strings; e.g. province "A", city null, town "C",
                // address "D" gives the label followed by "AC D".
                val build = "[默认地址]" + (bean.provinceStr ?: "") + (bean.cityStr ?: "") + (bean.townStr ?: "") + " " + (bean.address ?: "")

                val start = 0
                // The bracketed label is six UTF-16 characters (two brackets plus four
                // characters), so the range 0 until 6 colours exactly the label and none of the
                // address.
                val end = 6
                // 给开头的“[默认地址]”着色
                val ss = SpannableString(build)
                ss.setSpan(
                        ForegroundColorSpan(context.resources
                                .getColor(com.nzh.repository.R.color.ColorMain)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mTvDetailAddress.text = ss
            } else {
                mTvDetailAddress.text = (bean.provinceStr ?: "") + (bean.cityStr ?: "") + (bean.townStr ?: "") + " "+(bean.address ?: "")
            }
            // With vmode 0, a row shows the mark only when its id equals
            // SpUtils.getCurrentAddressId(), so no row is marked if none match. Any other vmode
            // marks row 0 alone, whatever the ids are.
            if (vmode == 0) {
                if (bean.id == SpUtils.getCurrentAddressId()) {
                    mIvChooseMark.visibility = View.VISIBLE //将选择图标显示出来
                } else {
                    // Both branches must set visibility because holders are reused; INVISIBLE
                    // keeps the space the mark takes, so the text does not shift between marked
                    // and unmarked rows.
                    mIvChooseMark.visibility = View.INVISIBLE
                }
            } else {
                if (position == 0) {
                    mIvChooseMark.visibility = View.VISIBLE //将选择图标显示出来
                } else {
                    mIvChooseMark.visibility = View.INVISIBLE
                }
            }
        }
    }
}
