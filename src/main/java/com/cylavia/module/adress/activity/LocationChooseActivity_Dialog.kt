/*
 * Shows the address chooser as a centered window that closes when the user touches outside it.
 * startAction launches it with vmode stored under the parent's KEY_VMODE, so the inherited
 * initView reads the value and applies it.
 */
package com.cylavia.module.adress.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity

class LocationChooseActivity_Dialog : LocationChooseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.CENTER)
        setFinishOnTouchOutside(true)
    }
    companion object {
        fun startAction(context: Context, vmode: Int){
            val intent = Intent(context, LocationChooseActivity_Dialog::class.java)
            intent.putExtra(LocationChooseActivity.KEY_VMODE, vmode)
            context.startActivity(intent)
        }
    }
}
