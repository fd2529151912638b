/*
 * Shows a non-cancelable bottom sheet listing the user's saved addresses for selection. initWindow
 * marks the address whose id matches the one stored in SpUtils and binds the list to a
 * LocationChooseNewAdapter. The adapter's callbacks become single selection plus forwarding to the
 * listener set through setOnSetOnItemClickListener. The add-address row tells that listener
 * whether the list is empty, and only the close icon dismisses the dialog.
 */
package com.cylavia.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.bean.LocationListBean
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.module.adress.adapter.LocationChooseNewAdapter
import com.cylavia.view.CustomBaseDialog
import kotlinx.android.synthetic.main.dialog_location_choose.*

class OfflineCourseChooseAddressDialog : CustomBaseDialog {

    private var mOnSetOnItemClickListener: OnSetOnItemClickListener? = null


    // Its beans' isCheck flags are changed in place, so callers holding the same objects see the
    // selection.
    var userAddressList: LocationListBean.EntityBean


    constructor(context: Context, userAddressList: LocationListBean.EntityBean) : super(context) {
        this.userAddressList = userAddressList
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_location_choose, null)
    }

    override fun setDialogCancelable(): Boolean {
        return false
    }

    override fun initWindow(windowManager: WindowManager, window: Window) {
        //获取特定的属性，进行设置调整
        window.setGravity(Gravity.BOTTOM) //设置对话框展示位置
        val params = window.attributes
        params.width = DimenUtils.getScreenWidth()  // 控制Dialog大小
        params.height = (DimenUtils.getScreenHeight() * 0.8f).toInt() //为可调窗口设定展示方式

        params.windowAnimations = 0
        window.attributes = params


        // With a null or empty list the RecyclerView gets no adapter and stays blank, but the
        // close and add rows below are still wired.
        if (userAddressList != null && userAddressList.userAddressList != null && userAddressList.userAddressList.size > 0) {
            // 预选当前保存的收货地址
            for (address in userAddressList.userAddressList) {
                // This loop only sets flags and never clears one already true on a bean.
                if (SpUtils.getCurrentAddressId() == address.id) {
                    address.isCheck = true
                }
            }
            rv_location_manager.layoutManager = LinearLayoutManager(context)
            val locationManagerAdapter = LocationChooseNewAdapter(context)
            locationManagerAdapter.setData(userAddressList.userAddressList)
            locationManagerAdapter.setOnSetOnItemClickListener(object :
                LocationChooseNewAdapter.OnSetOnItemClickListener {

                override fun onSetOnItemClick(bean: UserAddressListBean) {
                    // Each tap checks the bean with the tapped id and clears all others; beans
                    // sharing that id would all be checked.
                    for (address in userAddressList.userAddressList) {
                        if (bean.id == address.id) {
                            address.isCheck = true
                        } else {
                            address.isCheck = false
                        }
                    }
                    // The flags were changed on the model directly, so the whole list is redrawn
                    // to show them.
                    locationManagerAdapter.notifyDataSetChanged()
                    mOnSetOnItemClickListener?.onSetOnItemClick(bean)
                }

                override fun onSetOnEditClick(bean: UserAddressListBean) {
                    mOnSetOnItemClickListener?.onSetOnEditClick(bean)
                }
            })
            rv_location_manager.adapter = locationManagerAdapter
        }

        iv_close.setOnClickListener { dismiss() }
        lin_add_address.setOnClickListener {
            // Passes true when no address exists yet, so the receiver can treat the new one as the
            // first address; otherwise it passes false.
            if (userAddressList.userAddressList == null || userAddressList.userAddressList.size == 0) {
                mOnSetOnItemClickListener?.onAddAddressClick(true)
            } else {
                mOnSetOnItemClickListener?.onAddAddressClick(false)
            }

        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun setOnSetOnItemClickListener(onSetAsDefaultClickListener: OnSetOnItemClickListener) {
        mOnSetOnItemClickListener = onSetAsDefaultClickListener
    }


    interface OnSetOnItemClickListener {
        fun onSetOnItemClick(
            bean: UserAddressListBean
        )

        fun onSetOnEditClick(
            bean: UserAddressListBean
        )

        fun onAddAddressClick(isFirstAddress: Boolean)

    }

}
