/*
 * Handles the three actions of the address-picking dialog for the confirm-order activity, and
 * every path dismisses the dialog. Picking an address copies the receiver, phone and full address
 * into the activity's views and records its id in mAddressId. Editing or adding an address opens
 * LocationEditActivity instead.
 */
package com.cylavia.module.offlineclass.activity

import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.dialog.OfflineCourseChooseAddressDialog
import com.cylavia.module.adress.activity.LocationEditActivity

/**
 * 选择地址回调
 */
internal class ChooseAddressDialogListener(
        private val activity: InterviewClassConfirmOrderActivity,
        private val dialog: OfflineCourseChooseAddressDialog
) : OfflineCourseChooseAddressDialog.OnSetOnItemClickListener {

    override fun onSetOnItemClick(bean: UserAddressListBean) {

        activity.findViewById<TextView>(R.id.tv_location_user_name1).text = bean.receiver


        activity.findViewById<TextView>(R.id.tv_location_user_phone1).text = bean.mobile

        // Null address parts become empty text instead of "null": province "A", city null, town
        // "C" and address "D" give "AC D".
        activity.findViewById<TextView>(R.id.tv_location_detail_address1).text =
                "${bean.provinceStr ?: ""}${bean.cityStr ?: ""}${bean.townStr ?: ""} ${bean.address ?: ""}"

        activity.mAddressId = bean.id

        dialog.dismiss()

    }

    override fun onSetOnEditClick(bean: UserAddressListBean) {
        LocationEditActivity.startAction(activity, bean, true)
        dialog.dismiss()
    }

    override fun onAddAddressClick(isFirstAddress: Boolean) {
        LocationEditActivity.startAction(activity, isFirstAddress, false, true, true)
        dialog.dismiss()
    }
}
