/*
 * Shows one writing material's HTML in a WebView and lets the user add or remove it as a
 * favourite. newInstance stores the content and id in the arguments. initData reads them back,
 * rewrites the HTML with Jsoup and loads it, then calls getData to ask the server whether the
 * material is already a favourite. isCollect holds that answer. The star icon's click handler
 * reads it to choose cancelFav or changeFav, and each successful reply sets the icon and the flag
 * together. All three requests post mWriteMaterialId, which stays 0 until initData has run.
 */
package com.pritanex.ui.article

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import com.example.screenpixellibrary.ScreenPixelTool
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.WriteMaterialFavBean
import com.pritanex.bean.WriteMaterialListBean
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate_New
import com.cylavia.core.url.Address
import com.cylavia.core.url.Host
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.web.ImageClickWebClient
import com.cylavia.core.utils.web.JavascriptInterface
import com.cylavia.core.utils.web.NoHtml

import org.jsoup.Jsoup

class ArticleMaterialDetailFragment: BaseDelegate_New() {

    companion object {
        /**
         * The bundle keys written here must match the ones initData reads, or the screen falls
         * back to empty content and id 0.
         */
        fun newInstance(writeMaterialContent: String,writeMaterialId:Int): ArticleMaterialDetailFragment {
            val fragment = ArticleMaterialDetailFragment()
            val bundle = Bundle()
            bundle.putString("writeMaterialContent",writeMaterialContent)
            bundle.putInt("writeMaterialId",writeMaterialId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays false until getData's reply arrives, so a tap before then sends an add-favourite
     * request.
     */
    var isCollect = false
    var mWriteMaterialId = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setContentView(): Any {
        return R.layout.fragment_am_detail
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        contentView.findViewById<ImageView>(R.id.collect_sucai).setOnClickListener {
            // The flag decides which request a tap sends. Nothing changes locally until that
            // request succeeds.
            if (isCollect){
                cancelFav()
            }else {
                changeFav()
            }
        }
    }

    /**
     * 获取当前素材是否为收藏状态
     */
    fun getData(){
        // Any non-empty entity list in the reply counts as "favourited". A null or empty list
        // means it is not. Both branches set the matching icon.
        OkGo.post<WriteMaterialListBean>(Address.URL_WRITE_MATERIAL_FAV)
            .params("fkUserUser", SpUtils.getUserId())
            .params("fkWriteMaterialMain",mWriteMaterialId)
            .execute(object : LoaderNetCallBacks<WriteMaterialListBean>(this,false){
                override fun onResult(result: WriteMaterialListBean) {
                    if (result.success){
                        // The if expression does two jobs: it sets the icon as a side effect, and
                        // its last value (true or false) becomes isCollect.
                        isCollect = if (result.entity != null && result.entity.size > 0){
                            contentView.findViewById<ImageView>(R.id.collect_sucai).setImageResource(R.mipmap.collection_add)
                            true
                        }else{
                            contentView.findViewById<ImageView>(R.id.collect_sucai).setImageResource(R.mipmap.collect)
                            false
                        }

                    }else{
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<WriteMaterialListBean>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * 收藏素材
     */
    fun changeFav(){
        OkGo.post<WriteMaterialFavBean>(Address.URL_WRITE_MATERIAL_COL)
            .params("fkUserUser", SpUtils.getUserId())
            .params("fkWriteMaterialMain",mWriteMaterialId)
            .execute(object : LoaderNetCallBacks<WriteMaterialFavBean>(this,false){
                override fun onResult(result: WriteMaterialFavBean) {
                    if (result.success){
                        // The icon and flag change only on success, so a failed add leaves the
                        // previous state on screen and in isCollect.
                        contentView.findViewById<ImageView>(R.id.collect_sucai).setImageResource(R.mipmap.collection_add)
                       ToastUtils.showToast("收藏成功")
                        isCollect = true
                    }else{
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<WriteMaterialFavBean>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * 取消收藏素材
     */
    fun cancelFav(){
        // Mirror of changeFav against the cancel address. On success the icon returns to the plain
        // collect image and isCollect becomes false.
        OkGo.post<WriteMaterialFavBean>(Address.URL_WRITE_MATERIAL_CANCEL_FAV)
            .params("fkUserUser", SpUtils.getUserId())
            .params("fkWriteMaterialMain",mWriteMaterialId)
            .execute(object : LoaderNetCallBacks<WriteMaterialFavBean>(this,false){
                override fun onResult(result: WriteMaterialFavBean) {
                    if (result.success){
                        contentView.findViewById<ImageView>(R.id.collect_sucai).setImageResource(R.mipmap.collect)
                        ToastUtils.showToast("取消收藏成功")
                        isCollect = false
                    }else{
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<WriteMaterialFavBean>?) {
                    super.onError(response)
                }
            })
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A missing argument becomes an empty string, which setWebView shows as the "暂无内容"
        // placeholder.
        val writeMaterialContent = arguments?.getString("writeMaterialContent") ?:""
        mWriteMaterialId = arguments?.getInt("writeMaterialId") ?:0
        // view!! requires the fragment's view to exist when initData runs.
        setWebView(context,view!!.findViewById<NoScrollWebView>(R.id.wb_introduce),writeMaterialContent)
        // Runs after mWriteMaterialId is assigned, so the state query posts the real id rather
        // than 0.
        getData()
    }



    fun setWebView(context: Context?, webView: WebView?, content: String) {
        if (webView != null) {
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            webView.settings.loadWithOverviewMode = true
            webView.settings.javaScriptEnabled = true
            webView.settings.setTextZoom(90)

            // On devices ScreenPixelTool reports as a pad, the text size is raised on top of the
            // 90% text zoom.
            if (ScreenPixelTool.isPad(requireContext())) {
                webView.settings.textSize = WebSettings.TextSize.LARGER
            }
            webView.isFocusableInTouchMode = false
            webView.requestFocus()
            // An empty string shows a fixed placeholder page instead of parsing anything.
            if (TextUtils.isEmpty(content)) {
                webView.loadDataWithBaseURL(null, "暂无内容", "text/html", "utf-8", null)
            } else {

                // The content is passed through NoHtml.getNoHTMLString before Jsoup builds a
                // document from it.
                val document = Jsoup.parse(NoHtml.getNoHTMLString(content, -1))
                val elements = document.getElementsByTag("img")

                for (element in elements) {
                    //修改属性，增加属性
                    element.attr("width", "100%").attr("height", "auto")
                    val src = element.attr("src")
                    // Only a src with neither "http" nor "base64" in it is prefixed with
                    // Host.HOST_32. For example, "/upload/a.png" becomes Host.HOST_32 +
                    // "/upload/a.png", while inline data URIs stay untouched.
                    if (!src.contains("http")) {

                        if (!src.contains("base64")) {
                            element.attr("src", Host.HOST_32 + src)
                        }

                    }
                }

                val tables = document.getElementsByTag("table")
                for (element in tables) {
                    // The attributes are cloned because removing keys while iterating the
                    // element's own live attribute set would change the collection being walked.
                    val attributes = element.attributes().clone()
                    for (attribute in attributes) {
                        element.removeAttr(attribute.key)
                    }
                    // After all original attributes are stripped, every table gets the same fixed
                    // full-width, bordered, zero-spacing layout.
                    element.attr("width", "100%").attr("height", "auto").attr("border", "1").attr("cellpadding", "0").attr("cellspacing", "0")
                }

                val td = document.getElementsByTag("td")
                for (element in td) {
                    element.attr("align", "center")

                }
                if (context != null) {
                    // The interface is exposed to page scripts as "imageListener". It is
                    // registered only when a context is available.
                    webView.addJavascriptInterface(JavascriptInterface(context), "imageListener")
                }
                webView.webViewClient = ImageClickWebClient(webView)
                // The base URL is null, so relative links in the page have nothing to resolve
                // against. This is why image sources are made absolute above.
                webView.loadDataWithBaseURL(null, document.toString(), "text/html", "utf-8", null)
            }
        }
    }

}
