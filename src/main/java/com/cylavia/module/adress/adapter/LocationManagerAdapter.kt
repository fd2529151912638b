/*
 * Binds address-management rows that show receiver, phone and full address, each with
 * set-as-default, edit and delete actions. setData copies the list into the adapter and redraws
 * everything. bindView paints each row and attaches click handlers that pass the row's bean to one
 * of three separately registered listeners. A row counts as default when its isFirst equals 1,
 * which picks the icon and the label colour. The adapter never changes isFirst itself, so a new
 * state appears only after the caller passes updated beans through setData.
 */
package com.cylavia.module.adress.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.utils.CommonUtils

class LocationManagerAdapter(private val mContext: Context) : RecyclerView.Adapter<LocationManagerAdapter.ViewHolder>() {

    /**
     * The three listener fields are independent and are read when a tap happens; an action whose
     * listener is null does nothing.
     */
    private var mOnSetAsDefaultClickListener: OnSetAsDefaultClickListener? = null
    private var mOnDeleteClickListener: OnDeleteClickListener? = null
    private var mOnEditClickListener: OnEditClickListener? = null
    private val mLocationListBeen = ArrayList<UserAddressListBean>()

    /**
     * The beans are copied into the adapter's own list, so edits to the caller's list show only
     * after another setData call.
     */
    fun setData(locationListBeen: List<UserAddressListBean>) {
        mLocationListBeen.clear()
        mLocationListBeen.addAll(locationListBeen)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_location_manager_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return mLocationListBeen.size
    }

    /**
     * Receives the tapped bean and its isFirst value as read at tap time, so the receiver can see
     * whether the address is already default.
     */
    interface OnSetAsDefaultClickListener {
        fun onSetAsDefaultClick(bean: UserAddressListBean, isFirst: Int)
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(bean: UserAddressListBean)
    }

    interface OnEditClickListener {
        fun onEditClick(bean: UserAddressListBean)
    }

    fun setOnSetAsDefaultClickListener(onSetAsDefaultClickListener: OnSetAsDefaultClickListener) {
        mOnSetAsDefaultClickListener = onSetAsDefaultClickListener
    }

    fun setOnDeleteClickListener(onDeleteClickListener: OnDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener
    }

    fun setOnEditClickListener(onEditClickListener: OnEditClickListener) {
        mOnEditClickListener = onEditClickListener
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTvName: TextView
        private val mTvPhone: TextView
        private val mTvDetailAddress: TextView
        private val mIvSetAsDefault: ImageView
        private val mTvSetAsDefault: TextView

        private val mLlSetAdDefaultContainer: View
        private val mLlEditContainer: View
        private val mLlDeleteContainer: View

        init {
            mTvName = itemView.findViewById(R.id.tv_location_user_name)
            mTvPhone = itemView.findViewById(R.id.tv_location_user_phone)
            mTvDetailAddress = itemView.findViewById(R.id.tv_location_detail_address)
            mIvSetAsDefault = itemView.findViewById(R.id.iv_set_as_default)
            mTvSetAsDefault = itemView.findViewById(R.id.tv_set_as_default)

            mLlSetAdDefaultContainer = itemView.findViewById(R.id.ll_set_as_default)
            mLlEditContainer = itemView.findViewById(R.id.ll_location_edit)
            mLlDeleteContainer = itemView.findViewById(R.id.ll_location_delete)
        }

        fun bindView(position: Int) {
            val bean: UserAddressListBean = mLocationListBeen[position]
            mTvName.text = bean.receiver
            mTvPhone.text = bean.mobile

            // Missing address parts become empty strings, so a bean with only address "D" shows "
            // D", with a leading space.
            mTvDetailAddress.text = (bean.provinceStr ?: "") + (bean.cityStr ?: "") + (bean.townStr ?: "") + " " + (bean.address ?: "")

            // Only the exact value 1 counts as default; 0 or any other number takes the else
            // branch. Both branches set the icon and the colour because holders are reused across
            // rows.
            if (bean.isFirst == 1) {
                mIvSetAsDefault.setImageResource(R.mipmap.choose_mark)
                mTvSetAsDefault.setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            } else {
                mIvSetAsDefault.setImageResource(R.drawable.unchoose_mark)
                mTvSetAsDefault.setTextColor(CommonUtils.getColor(R.color.TextLite))
            }

            // The lambda captures this bean and reads isFirst at tap time; e.g. tapping the
            // default row sends 1, and any other row sends its own value.
            mLlSetAdDefaultContainer.setOnClickListener {
                if (mOnSetAsDefaultClickListener != null) {
                    mOnSetAsDefaultClickListener?.onSetAsDefaultClick(bean, bean.isFirst)
                }
            }

            // Sends the same callback as the container above, attached to the icon itself.
            mIvSetAsDefault.setOnClickListener {
                if (mOnSetAsDefaultClickListener != null) {
                    mOnSetAsDefaultClickListener?.onSetAsDefaultClick(bean, bean.isFirst)
                }
            }

            // Edit and delete report only the bean; what happens next is left to the registered
            // listener.
            mLlEditContainer.setOnClickListener {
                if (mOnEditClickListener != null) {
                    mOnEditClickListener?.onEditClick(bean)
                }
            }

            // The adapter does not remove the row itself; the list changes only when the caller
            // sends new data through setData.
            mLlDeleteContainer.setOnClickListener {
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener?.onDeleteClick(bean)
                }
            }

        }
    }
}
