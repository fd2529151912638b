package com.pritanex.ui.mock_ad

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ImageView
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.academy.R

class MockAdActivity:WebActivity(){
    companion object{
        fun startAction(context: Context?,url:String?){
            // Null or empty url starts nothing.
            if(TextUtils.isEmpty(url)){
                return
            }
            val intent=Intent(context, MockAdActivity::class.java)
            intent.putExtra("url",url)
            context?.startActivity(intent)
        }
    }
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun loadUrl(): String {
        var url= intent.getStringExtra("url")
        url?.let {
            // Any url already containing "isApp" anywhere is left as is; otherwise "isApp=1" is
            // appended with "?", or with "&" when the url already has a query, so "a/b" becomes
            // "a/b?isApp=1" and "a/b?x=1" becomes "a/b?x=1&isApp=1".
            if (!it.contains("isApp")){
                url=it+(if (it.contains("?")) "&" else "?")+"isApp=1"
            }
        }
        return url?:""
    }

    override fun getView(): Int {
        return R.layout.activity_mock_ad
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }
}
