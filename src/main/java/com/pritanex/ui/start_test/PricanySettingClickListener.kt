/*
 * Applies the result of the privacy settings dialog and reopens TestPricanyDialog in both cases.
 * Confirming stores the chosen value on the delegate. Cancelling copies the delegate's current
 * value back into TestPricanyDialog, so the pick is discarded.
 */
package com.pritanex.ui.start_test

import android.widget.TextView

class PricanySettingClickListener(private val delegate: StartTestDelegate,private val tvType:TextView,private val testPricanyDialog: TestPricanyDialog) : TestPricanySettingDialog.OnClickListener{
    override fun sureClicked(discussImageFuzzy:Int) {
        delegate.mDiscussImageFuzzy = discussImageFuzzy
        // A value of 0 shows 公开, and any other value shows 隐私.
        if(delegate.mDiscussImageFuzzy == 0){
            tvType.text = "公开"
        }else{
            tvType.text = "隐私"
        }
        testPricanyDialog.show()
    }

    override fun cancelClicked() {
        testPricanyDialog.mDiscussImageFuzzy = delegate.mDiscussImageFuzzy
        if(delegate.mDiscussImageFuzzy == 0){
            tvType.text = "公开"
        }else{
            tvType.text = "隐私"
        }
        testPricanyDialog.show()
    }
}
