/*
 * Shared dialog button listener that dismisses the clicked dialog, whatever button fired it.
 */
package com.cylavia.testlib.ui.start_test

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
