/*
 * Activity that shows a URL in a web view and is set up entirely from intent extras written by
 * startAction. initView reads those extras first. It then sizes or hides the top spacer and title
 * bar, sets the title and back buttons, and finally calls the base setup. The base class receives
 * the web view, layout and URL through the overrides here.
 */
package com.cylavia.view.webview

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.nzh.common.R
import com.tencent.smtt.sdk.WebView
import com.pritanex.utils.SpUtils

import cpm.nzh.core.utils.DensityUtil
import cpm.nzh.core.utils.TextUtil
import kotlinx.android.synthetic.main.activity_baseweb.*

open class BaseWebActivity : X5WebActivity() {
    // A value of -1 leaves the top area as laid out, 0 hides the bar and spacer, and a positive
    // value sets the spacer height.
    var marginTop: Int = -1
    var needTransBack: Boolean = false
    var url: String? = null
    var title: String? = null

    companion object {
        private val DEFULT_MARGIN_TOP = 50
        /**
         * The extra keys must match those read in getIntentData. The default of 50 is treated as a
         * marker for a dimension resource, not as 50 dp.
         */
        fun startAction(context: Context?, url: String,title: String="",  marginTop: Int = DEFULT_MARGIN_TOP, needTransBack: Boolean = false) {
            val intent = Intent(context, BaseWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title",title)
            intent.putExtra("marginTop",marginTop)
            intent.putExtra("needTransBack", needTransBack)
            context?.startActivity(intent)
        }
    }

    override fun setWeb(): WebView {
        return wb_content
    }

    override fun initView() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        getIntentData()
        val margin=marginTop
        // For example, 50 uses R.dimen.x100, 30 becomes dip2px(this, 30), 0 hides the bar and -1
        // changes nothing.
        if(margin>0){
            val params: LinearLayout.LayoutParams
            params=if (margin == DEFULT_MARGIN_TOP) {
                val h = resources.getDimension(R.dimen.x100)
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h.toInt())
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, margin))
            }
            tv_mtop.layoutParams=params
        }else if(margin==0){
            topbar.visibility=View.GONE
            tv_mtop.visibility=View.GONE
        }


        if (TextUtil.isNotEmpty(title)) {
            topbar.setTitle(title)
        }


        topbar.iv_back.setOnClickListener { onBackPressed() }


        if (needTransBack) {
            iv_transback.visibility = View.VISIBLE
            iv_transback.setOnClickListener { onBackPressed() }
        } else {
            iv_transback.visibility = View.GONE
        }
        // Kept last so every field read from the intent is set before the base setup runs.
        super.initView()
    }


    override fun onGetTitle(webTitle: String?) {
        // The page's own title is used only when no title extra was given and the top area is
        // shown.
        if(TextUtil.isEmpty(title)&&marginTop>0){
            topbar.setTitle(webTitle)
        }
    }

    override fun loadUrl(): String? {
        return url
    }

    override fun initLayout(): Int {
        return com.cylavia.academy.R.layout.activity_baseweb
    }

    fun getIntentData() {
        title = intent.getStringExtra("title")
        // Falls back to -1 when the extra is absent, so the layout is left unchanged.
        marginTop = intent.getIntExtra("marginTop",-1)
        url = intent.getStringExtra("url")
        // For one fixed chat address, a stored user phone is appended after an underscore. The
        // address is left untouched when no phone is stored.
        if ( SpUtils.getUserPhone().length>0&&url == "http://live.easyliao.com/live/chat.do?c=YOUR_COMPANY_ID&g=YOUR_GROUP_ID&config=YOUR_CONFIG_ID&ref=Android_32") {
            url = url + "_" + SpUtils.getUserPhone()
        }
        needTransBack = intent.getBooleanExtra("needTransBack", false)
    }
}
