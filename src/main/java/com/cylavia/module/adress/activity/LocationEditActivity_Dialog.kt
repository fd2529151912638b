/*
 * Shows the address editor as a window anchored to the bottom that closes when the user touches
 * outside it. Both startAction overloads put vmode under LocationChooseActivity.KEY_VMODE. One
 * overload passes the isFirstAddress and isFromOfflineClass flags, and the other passes an
 * existing UserAddressListBean under LocationEditActivity.INTENT_KEY_EDIT_PRE.
 */
package com.cylavia.module.adress.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity

import com.cylavia.core.bean.UserAddressListBean

class LocationEditActivity_Dialog : LocationEditActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        setFinishOnTouchOutside(true)
    }

    companion object {
        fun startAction(context: Context, isFirstAddress: Boolean, isFromOfflineClass: Boolean, vmode: Int){
            val intent = Intent(context, LocationEditActivity_Dialog::class.java)
            intent.putExtra(LocationChooseActivity.KEY_VMODE, vmode)
            intent.putExtra("isFirstAddress", isFirstAddress)
            intent.putExtra("isFromOfflineClass", isFromOfflineClass)
            context.startActivity(intent)
        }
        /**
         * putExtra accepts the bean, so UserAddressListBean resolves to the Serializable or
         * Parcelable overload, as it does in LocationChooseActivity's result intent.
         */
        fun startAction(context: Context, bean: UserAddressListBean, vmode: Int){
            val intent = Intent(context, LocationEditActivity_Dialog::class.java)
            intent.putExtra(LocationChooseActivity.KEY_VMODE, vmode)
            intent.putExtra(LocationEditActivity.INTENT_KEY_EDIT_PRE, bean)
            context.startActivity(intent)
        }
    }
}
