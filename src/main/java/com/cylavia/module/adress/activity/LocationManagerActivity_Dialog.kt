/*
 * Shows the same address manager as a centered window that closes when the user touches outside
 * it. startAction passes vmode, and any nonzero value makes the parent size the content area to
 * 80% × 40% of the screen.
 */
package com.cylavia.module.adress.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity

class LocationManagerActivity_Dialog : LocationManagerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.CENTER)
        setFinishOnTouchOutside(true)
    }

    companion object {
        fun startAction(
            context: Context, vmode: Int) {
            val mIntent = Intent(context, LocationManagerActivity_Dialog::class.java)
            mIntent.putExtra(LocationChooseActivity.KEY_VMODE, vmode)
            context.startActivity(mIntent)
        }
    }
}
