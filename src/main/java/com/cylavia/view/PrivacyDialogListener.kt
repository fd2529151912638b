/*
 * Privacy dialog callbacks; onDisAgree gets the still-open dialog so the listener can dismiss it.
 */
package com.cylavia.view

import android.app.Dialog

interface PrivacyDialogListener {

    fun onAgree() //同意

    fun onDisAgree(dialog: Dialog)//不同意
}
