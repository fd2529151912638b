/*
 * Handles the three actions of the offline-course address dialog for the order confirmation
 * activity. Picking an address copies its receiver, phone and full address into the activity's
 * address views and stores its id in mAddressId. Editing or adding an address opens
 * LocationEditActivity instead. Every action closes the dialog afterwards.
 */
package com.cylavia.module.offlineclass.activity

import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.dialog.OfflineCourseChooseAddressDialog
import com.cylavia.module.adress.activity.LocationEditActivity

class AddressChooseListener(
    private val activity: WriteClassConfirmOrderActivity,
    private val dialog: OfflineCourseChooseAddressDialog
) : OfflineCourseChooseAddressDialog.OnSetOnItemClickListener {

    override fun onSetOnItemClick(bean: UserAddressListBean) {
        activity.findViewById<TextView>(R.id.tv_location_user_name).setText(bean.receiver)
        activity.findViewById<TextView>(R.id.tv_location_user_phone).setText(bean.mobile)
        // Province, city and town are joined with no separator, and a single space comes before
        // the street; a null part becomes empty. For example, province "A", a null city, town "C"
        // and street "D" give "AC D".
        activity.findViewById<TextView>(R.id.tv_location_detail_address).setText(
            (bean.provinceStr ?: "") + (bean.cityStr ?: "") + (bean.townStr ?: "") + " " + (bean.address ?: "")
        )
        // The id is kept on the activity in its string form.
        activity.mAddressId = bean.id.toString()
        dialog.dismiss()
    }

    override fun onSetOnEditClick(bean: UserAddressListBean) {
        LocationEditActivity.startAction(activity, bean, true);
        dialog.dismiss()
    }

    override fun onAddAddressClick(isFirstAddress: Boolean) {
        LocationEditActivity.startAction(activity, isFirstAddress, false, true, true);
        dialog.dismiss()
    }
}
