/*
 * Maps the chosen text size label to a stored level, notifies the shared StartTestDelegate
 * listener and logs the level as a Umeng analytics event.
 */
package com.pritanex.ui.start_test

import com.pritanex.utils.SpUtils
import com.pritanex.view.ChooseTextSizeDialog
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class TextSizeClickListener(private val delegate: StartTestDelegate) : ChooseTextSizeDialog.OnTextSizeClickListener {
    override fun onTextSizeClick(textSize: String) {
        val textSizeStr: String
        // 小号 stores 0 and 中号 stores 1. Any other label, including an unexpected one, stores 2.
        if (textSize == "小号") {
            SpUtils.putTestSize(0)
            StartTestDelegate.listener?.onItemClick()
            textSizeStr = "0"
        } else if (textSize == "中号") {
            SpUtils.putTestSize(1)
            StartTestDelegate.listener?.onItemClick()
            textSizeStr = "1"
        } else {
            SpUtils.putTestSize(2)
            StartTestDelegate.listener?.onItemClick()
            textSizeStr = "2"
        }
        val map = HashMap<String, String>()
        map["textsize"] = textSizeStr
        // The LX-zt event carries the level in the textsize parameter; for example, 中号 sends
        // textsize=1.
        MobclickAgent.onEvent(delegate.context, "LX-zt", map)
    }
}
