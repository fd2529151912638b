/*
 * Binds address rows in a layout where each row has a selection icon, an edit icon and a tappable
 * choose area. setData swaps in a fresh copy of the list and rebinds every row, and bindView fills
 * each row from the bean at its position. A default address gets an inline image at the start of
 * its address text instead of a text label. The selection icon follows each bean's isCheck flag,
 * and the two tap targets report to one OnSetOnItemClickListener through its two methods.
 */
package com.cylavia.module.adress.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.module.discuss.view.MyImageSpan

class LocationChooseNewAdapter(private val mContext: Context) : RecyclerView.Adapter<LocationChooseNewAdapter.ViewHolder>() {

    /**
     * Single listener slot that the setter replaces. Click lambdas read it at tap time, so while
     * it is null neither tap target does anything.
     */
    private var mOnSetOnItemClickListener: OnSetOnItemClickListener? = null
    private val mLocationListBeen = ArrayList<UserAddressListBean>()

    /**
     * Keeps its own list; edits to the caller's list show only after another setData call.
     */
    fun setData(locationListBeen: List<UserAddressListBean>) {
        mLocationListBeen.clear()
        mLocationListBeen.addAll(locationListBeen)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_location_manager_new_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return mLocationListBeen.size
    }


    interface OnSetOnItemClickListener {
        fun onSetOnItemClick(bean: UserAddressListBean)
        fun onSetOnEditClick(bean: UserAddressListBean)
    }

    fun setOnSetOnItemClickListener(onSetAsDefaultClickListener: OnSetOnItemClickListener) {
        mOnSetOnItemClickListener = onSetAsDefaultClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTvName: TextView = itemView.findViewById(R.id.tv_location_user_name)
        private val mTvPhone: TextView = itemView.findViewById(R.id.tv_location_user_phone)
        private val mTvDetailAddress: TextView = itemView.findViewById(R.id.tv_location_detail_address)
        private val mIvSetAsDefault: ImageView = itemView.findViewById(R.id.iv_set_as_default)
        private val linChooseAddress: LinearLayout = itemView.findViewById(R.id.lin_choose_address)
        private val imgEdit: ImageView = itemView.findViewById(R.id.img_edit)

        fun bindView(position: Int) {
            val bean: UserAddressListBean = mLocationListBeen[position]
            mTvName.text = bean.receiver
            mTvPhone.text = bean.mobile
            if (bean.isFirst == 1) {
                // Starts with two spaces: the span below replaces only the first with the image,
                // leaving the second as a gap before the address. With every part null, the text
                // is three spaces.
                val ss = SpannableStringBuilder("  " + (bean.provinceStr ?: "") + (bean.cityStr ?: "") + (bean.townStr ?: "") + " " + (bean.address ?: ""))

                val drawable = ContextCompat.getDrawable(mContext, R.mipmap.moren_moren);// 构建一个drawable容器
                // Width and height come from two dimension resources, truncated to whole pixels by
                // toInt.
                val width = Core.getResources().getDimension(com.nzh.common.R.dimen.x58).toInt()
                val height = Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
                // setBounds gives the drawable the size the span draws it at. The ?. call skips
                // this when the drawable lookup returns null.
                drawable?.setBounds(0, 0, width, height);
                val imageSpan = MyImageSpan(mContext, drawable, 1);
                // The span covers index 0 only, the first of the two leading spaces.
                ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvDetailAddress.text = ss
            } else {
                mTvDetailAddress.text = (bean.provinceStr ?: "") + (bean.cityStr ?: "") + (bean.townStr ?: "") + " " + (bean.address ?: "")
            }
            // Both branches set an image because holders are reused. isCheck comes from the
            // caller's beans, so changing the selection means updating the beans and calling
            // setData.
            if (bean.isCheck) {
                mIvSetAsDefault.setImageResource(R.mipmap.select)
            } else {
                mIvSetAsDefault.setImageResource(R.drawable.unchoose_mark)
            }
            // The lambdas capture this bean, so a tap reports the item bound at that moment.
            // Rebinding a reused holder replaces these listeners with ones for the new item.
            imgEdit.setOnClickListener {
                if (mOnSetOnItemClickListener != null) {
                    mOnSetOnItemClickListener?.onSetOnEditClick(bean)
                }
            }
            // Taps on the choose area go to onSetOnItemClick, kept apart from the edit icon's
            // onSetOnEditClick.
            linChooseAddress.setOnClickListener {
                if (mOnSetOnItemClickListener != null) {
                    mOnSetOnItemClickListener?.onSetOnItemClick(bean)
                }
            }

        }
    }
}
