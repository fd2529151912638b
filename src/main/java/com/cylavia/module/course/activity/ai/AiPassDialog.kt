package com.cylavia.module.course.activity.ai

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.cylavia.academy.R

/**
 * Dialog whose button label follows the message text; the click is handed to the registered
 * listener, which decides whether to dismiss.
 */
class AiPassDialog(context: Context, var message: String) : Dialog(context) {


    private var mItemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        /**
         * 点击条目
         */
        fun onItemBuy()

    }

    init {

        // requestFeature must run before setContentView in onCreate(), otherwise the window
        // throws.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        onCreate()
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        // Both sizes derive from portrait width, e.g. 1080 gives 810 wide and 648 high.
        lp.width = ScreenSpUtils.getScreenPortraitWidthAuto() * 3 / 4 //设置宽度
        lp.height = ScreenSpUtils.getScreenPortraitWidthAuto() * 3 / 5 //设置高度

        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun onCreate() {
        setContentView(R.layout.dialog_ai_pass)

        findViewById<TextView>(R.id.center_info_txt).text = message
        // Label is picked by substring match on message, so changing that wording changes the
        // button text.
        if (message.contains("其他内容解锁测评")) {
            findViewById<TextView>(R.id.ai_robot_buy_btn).text = "继续学习"
        }else if (message.contains("视频内容已学完")){
            findViewById<TextView>(R.id.ai_robot_buy_btn).text = "去练习"
        }else {
            findViewById<TextView>(R.id.ai_robot_buy_btn).text = "立即解锁"
        }

        // With no listener set the click does nothing and the dialog stays open.
        findViewById<TextView>(R.id.ai_robot_buy_btn).setOnClickListener {
            mItemClickListener?.onItemBuy()
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        mItemClickListener = listener
    }

}
