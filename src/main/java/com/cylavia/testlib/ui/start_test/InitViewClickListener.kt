/*
 * On a view click, cancels the delegate's no-touch countdown and opens a drawing dialog. When the
 * dialog closes, a new timer from getNoTouchCountDownTimer replaces the old one and starts.
 */
package com.cylavia.testlib.ui.start_test

import android.view.View

import com.cylavia.testlib.ui.dialog.CustomDrawDialog

internal class InitViewClickListener(private val startDelegate: StartTestDelegate) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (startDelegate.mNoTouchCountTimer != null) {
            startDelegate.mNoTouchCountTimer!!.cancel()
        }
        val drawDialog = CustomDrawDialog(startDelegate.context)
        drawDialog.setOnDismissListener {
            // 重新开始无操作倒计时
            startDelegate.mNoTouchCountTimer = startDelegate.getNoTouchCountDownTimer()
            if (startDelegate.mNoTouchCountTimer != null) {
                startDelegate.mNoTouchCountTimer?.start()
            }
        }
        drawDialog.show()
    }

}
