/*
 * Gathers app-wide helpers behind one singleton object: version and network queries, date parsing
 * and formatting pinned to GMT+08:00, bitmap decoding, scaling and saving, and unit conversion.
 * HTML content is cleaned with Jsoup and loaded into a WebView, and a nested category JSON tree is
 * copied into display-ready beans that carry depth levels. Most helpers reach the application
 * through AcademyApplication.sInstance, so that object must exist before they are called. Private
 * fields keep the last shown toasts so each new tip cancels the one before it. Several methods
 * read or clear user data stored through SpUtils, where a user id of 0 marks the logged-out state.
 */
package com.cylavia.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.cylavia.core.utils.web.ImageClickWebClient
import com.cylavia.core.utils.web.JavascriptInterface
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.example.screenpixellibrary.App
import com.example.screenpixellibrary.ScreenPixelTool
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pritanex.bean.LivePlayDataBean
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.application.AcademyApplication
import com.cylavia.core.R
import com.cylavia.core.url.Address
import com.cylavia.core.url.Host
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.view.AiTipToast
import com.cylavia.framework.ui.view.TipToast
import com.cylavia.model.KeyPointsCategoryBean

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.math.BigDecimal
import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject
import org.jsoup.Jsoup

object CommonUtils {

    /**
     * 获取版本名
     *
     * @return 版本名
     */
    val versionName: String
        get() {
            // Looks up the running package's own info. If the package manager or name is missing,
            // or the lookup throws NameNotFoundException, the fallback "UNKNOWN" set below is
            // returned unchanged.
            val packageManager = AcademyApplication.sInstance!!.packageManager
            val packageName = AcademyApplication.sInstance!!.packageName
            var versionName = "UNKNOWN"
            if (packageManager == null || TextUtils.isEmpty(packageName)) {
                return versionName
            }
            try {
                val info = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
                versionName = info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionName
        }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    val versionCode: Int
        get() {
            // Same lookup as versionName, but it reads the integer versionCode and falls back to 0
            // when the package cannot be resolved.
            val packageManager = AcademyApplication.sInstance!!.packageManager
            val packageName = AcademyApplication.sInstance!!.packageName
            var versionCode = 0
            if (packageManager == null || TextUtils.isEmpty(packageName)) {
                return versionCode
            }
            try {
                val info = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
                versionCode = info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionCode
        }

    val isNetworkAvailable: Int
        get() {
            // Maps the connection to a code: 1 for Wi-Fi, 2 for a mobile network whose extraInfo
            // is cmwap or cmwap:gsm (case ignored), 3 for any other mobile network and 0 when
            // nothing matches.
            val connectivity = AcademyApplication.sInstance!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivity.allNetworkInfo
            val connectedInfos = info.indices.filter { info[it].state == NetworkInfo.State.CONNECTED }.map { info[it] }
            // The loop returns on the first connected network that is Wi-Fi or mobile, in the
            // order allNetworkInfo lists them. Connected networks of other types are passed over
            // and lead to 0 only if nothing else matches.
            for (networkInfo in connectedInfos) {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    return 1
                }
                if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    val netMode = networkInfo.extraInfo
                    return if ("cmwap".equals(netMode, ignoreCase = true) || "cmwap:gsm".equals(netMode, ignoreCase = true)) 2 else 3
                }
            }
            return 0
        }

    fun isNetworkConnected(): Boolean {
        val cm = AcademyApplication.sInstance!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns true whenever the system reports any active network; the connection state of
        // that network is not inspected.
        return cm.activeNetworkInfo != null
    }

    val resources: Resources
        get() = AcademyApplication.sInstance!!.resources

    /**
     * 获取当前时间 格式:yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    fun getStringDate(): String {
        // Formats the current instant in the device's default time zone, unlike the parsers below,
        // which pin GMT+08:00.
        val currentTime = Date()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return formatter.format(currentTime)
    }

    /**
     * 获取当前时间 格式:yyyy-MM-dd
     *
     * @return
     */
    fun getShortStringDate(): String {
        // Same as getStringDate, but only the date part, still in the device's default time zone.
        val currentTime = Date()
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(currentTime)
    }

    /**
     * 校验邮箱
     *
     * @param email
     * @return true正确 false 错误
     */
    fun checkEmail(email: String): Boolean {
        // The \s* anchors allow surrounding whitespace. The local part must start with a word
        // character and may continue with dot or hyphen segments. The domain needs at least one
        // final dot followed by letters only, so a domain without a dot fails.
        return email.matches("""^\s*\w+(?:\.{0,1}[\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\.[a-zA-Z]+\s*$""".toRegex())
    }

    /**
     * 验证手机号码
     *
     * @param inputText
     * @return true正确 false 错误
     */
    fun checkPhone(inputText: String): Boolean {
        val p: Pattern
        val m: Matcher

        // Accepts exactly eleven digits: a leading 1, a second digit from 3 to 9, then nine more.
        // A string starting 13 with the right length passes, while one starting 12, or only ten
        // digits long, fails.
        val REGEX = "^((14[0-9])|(13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(17[0-9])|(19[0-9]))\\d{8}$"
        p = Pattern.compile(REGEX)
        m = p.matcher(inputText)

        return m.matches()
    }


    /***
     * bitmap 保存到本地
     *
     * @param bitmap   bitmap
     * @param savePath 保存路径
     * @param saveName 文件名称
     */
    @Throws(IOException::class)
    fun bitmapToFile(bitmap: Bitmap, savePath: String, saveName: String): File {

        val f: File
        // Creates the target folder first so that FileOutputStream does not fail on a missing
        // directory.
        val folder = File(savePath)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // The file path is savePath and saveName joined directly with no separator added, so
        // savePath must already end with one.
        f = File(savePath + saveName)
        var bos: BufferedOutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(f))
            // Writes JPEG at quality 80. Errors from opening or compressing are logged and not
            // rethrown, so the caller gets the File object whether or not compression succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Flush and close run in finally so the stream is released even when compress throws.
            // Both are skipped when the stream was never opened.
            bos?.flush()
            bos?.close()
        }
        return f
    }

    /**
     * 复制一个ImageView的Drawable
     *
     * @param d ImageView的Drawable
     * @param p 画笔
     * @return 一个全新的Drawable对象
     */
    private fun createDrawable(d: Drawable, p: Paint): Drawable {
        // The cast requires a BitmapDrawable; any other Drawable throws ClassCastException.
        val bmp = (d as BitmapDrawable).bitmap
        val tintedBmp = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(tintedBmp)
        // Drawing through the given Paint applies its color filter or alpha to the copy only; the
        // source bitmap is just read. The new bitmap takes the drawable's intrinsic size.
        canvas.drawBitmap(bmp, 0f, 0f, p)
        return BitmapDrawable(tintedBmp)
    }

    /***
     * 获取assets 中的图片
     *
     * @param fileName 文件名
     * @return Bitmap
     */
    fun getImageFromAssetsFile(fileName: String): Bitmap? {
        var image: Bitmap? = null
        val am = AcademyApplication.sInstance!!.assets
        try {
            // Opens the named file from the app's assets. A missing file raises IOException, which
            // is logged and leaves image null. decodeStream also returns null for data it cannot
            // decode.
            val `is` = am.open(fileName)
            image = BitmapFactory.decodeStream(`is`)
            `is`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image
    }


    /***
     * 读取文件流
     *
     * @param imagepath 文件路径
     * @return 字节数组
     * @throws Exception 异常
     */
    @Throws(Exception::class)
    fun readStream(imagepath: String?): ByteArray? {
        // Loads the whole file into memory in 1024-byte chunks; read returns -1 at end of stream,
        // which ends the loop. A missing file raises FileNotFoundException to the caller.
        val instream = FileInputStream(imagepath)
        val outstream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len1 = instream.read(buffer)
        while (-1 != len1) {
            outstream.write(buffer, 0, len1)
            len1 = instream.read(buffer)
        }
        outstream.close()
        instream.close()
        return outstream.toByteArray()
    }

    /***
     * 获取压缩图片
     *
     * @param context   context
     * @param uri       uri
     * @param reqWidth  压缩的宽度
     * @param reqHeight 压缩的高度
     * @return 压缩后的图片
     */
    @Throws(FileNotFoundException::class)
    fun zipBitmapStream(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        // Makes two passes over the same Uri: the first decodes only the bounds to compute the
        // sample size, the second decodes the pixels. The bounds pass consumes the first stream,
        // so a second stream is opened rather than reusing it.
        val imageStream = context.contentResolver.openInputStream(uri)
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeStream(imageStream, null, option)
        option.inSampleSize = calculateInSampleSize(option, reqWidth, reqHeight)
        option.inJustDecodeBounds = false
        try {
            imageStream!!.close()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }

        val is2 = context.contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(is2, null, option)
        try {
            is2!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap
    }

    /***
     * 获取压缩图片
     *
     * @param path      文件路径
     * @param reqWidth  压缩的宽度
     * @param reqHeight 压缩的高度
     * @return 压缩图片
     */
    fun zipBitmapFile(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
        // Same two-pass decode as zipBitmapStream, but a file path can be decoded twice directly,
        // so no stream handling is needed.
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, option)
        option.inSampleSize = calculateInSampleSize(option, reqWidth, reqHeight)
        option.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, option)

    }

    /**
     * 计算采样率，保证总像素不超过目标尺寸的两倍
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Starts from the smaller of the rounded height and width ratios, then raises the factor
        // until the decoded pixel count is at most twice reqWidth*reqHeight. For example, a
        // 4000x3000 image with a 1000x1000 request gives ratios 3 and 4, so 3. Then 12,000,000/9
        // is about 1,333,333, under the 2,000,000 limit, so 3 is returned.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val heightRadio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRadio = Math.round(width.toFloat() / reqWidth.toFloat())
            inSampleSize = if (heightRadio < widthRadio) heightRadio else widthRadio
        }
        val totalPixels = (width * height).toFloat()
        val maxDisplayPixels = (reqWidth * reqHeight * 2).toFloat()
        // Each step divides the pixel count by inSampleSize squared, because both dimensions
        // shrink by the factor. For 1200x1000 against 1000x1000, both ratios round to 1 and
        // 1,200,000 pixels is under 2,000,000, so no downsampling happens.
        while (totalPixels / (inSampleSize * inSampleSize) > maxDisplayPixels) {
            inSampleSize++
        }
        return inSampleSize
    }

    /***
     * 转换单位
     *
     * @param dpValue 单位像素
     * @return PX值
     */
    fun dp2px(dpValue: Float): Int {
        // Adds 0.5 before truncating so the result rounds to nearest. With density 3.0, 10.2dp
        // gives 30.6 + 0.5 = 31.1, so 31. Returns 0 when the application or its display metrics
        // are unavailable.
        val scale = AcademyApplication.sInstance?.resources?.displayMetrics?.density
        if (scale != null) {
            return (dpValue * scale + 0.5f).toInt()
        }
        return 0
    }

    /***
     * 转换单位
     *
     * @param pxValue PX像素
     * @return dip
     */
    fun px2dip(pxValue: Float): Int {
        // Inverse of dp2px with the same rounding: 31px at density 3.0 is 10.33 + 0.5, so 10.
        val scale = AcademyApplication.sInstance?.resources?.displayMetrics?.density
        if (scale != null) {
            return (pxValue / scale + 0.5f).toInt()
        }
        return 0
    }

    /***
     * 转换单位
     *
     * @param pxValue px像素
     * @return PT值
     */
    fun px2pt(pxValue: Float): Int {
        // A point is 1/72 inch and densityDpi is pixels per inch, so px/dpi*72 converts. At 480
        // dpi, 240px is half an inch and gives 36.
        val scale = AcademyApplication.sInstance?.resources?.displayMetrics?.densityDpi
        if (scale != null) {
            return (pxValue / scale * 72 + 0.5f).toInt()
        }
        return 0
    }

    /***
     * 获取数组
     *
     * @param resId resId
     * @return array
     */
    fun getStringArray(resId: Int): Array<String> {
        // Throws Resources.NotFoundException for an unknown id, unlike getStrRes, which swallows
        // the error.
        return resources.getStringArray(resId)
    }

    fun setWebView(context: Context?, webView: WebView?, content: String?) {
        // A null WebView makes the whole call do nothing. A null context only leaves out the
        // JavaScript bridge further down.
        if (webView == null) {
            return
        }
        // Narrow-column layout with overview mode fits content to the screen width, and textZoom
        // 90 shrinks text to 90 percent. JavaScript is enabled so the page can reach the
        // imageListener interface added below.
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptEnabled = true
        webView.settings.textZoom = 90
        webView.isFocusableInTouchMode = false
        webView.requestFocus()
        // Null or empty content loads a fixed no-content message instead of an empty page.
        if (TextUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, "暂无内容", "text/html", "utf-8", null)
        } else {
            // Content first goes through NoHtml.getNoHTMLString with -1. Jsoup then parses the
            // result into a document whose elements are rewritten in place below.
            val doc = Jsoup.parse(NoHtml.getNoHTMLString(content, -1))
            val image_links = doc.getElementsByTag("img")
            // Every image is stretched to full width with auto height. A src containing neither
            // http nor base64 is treated as a server-relative path and prefixed with Host.HOST_32,
            // because the page loads with a null base URL and has nothing to resolve relative
            // paths against.
            for (image in image_links) {
                image.attr("width", "100%").attr("height", "auto")
                val picSrc = image.attr("src")
                if (!picSrc.contains("http")) {
                    if (!picSrc.contains("base64")) {
                        image.attr("src", Host.HOST_32 + picSrc)
                    }
                }
            }
            val thLinks = doc.getElementsByTag("table")
            for (thLink in thLinks) {
                // The attributes are cloned before removal so the loop does not walk the same
                // collection it is shrinking. After stripping, every table gets the same
                // full-width, bordered, zero-padding layout.
                val attributes = thLink.attributes().clone()
                for (attribute in attributes) {
                    thLink.removeAttr(attribute.key)
                }
                thLink.attr("width", "100%").attr("height", "auto").attr("border", "1").attr("cellpadding", "0").attr("cellspacing", "0")
            }
            val tdLinks = doc.getElementsByTag("td")
            // Every cell is centered, whatever its original alignment.
            for (tdLink in tdLinks) {
                tdLink.attr("align", "center")
            }
            if (context != null) {
                // The bridge is exposed to page scripts as imageListener. Each call adds it again,
                // replacing any interface already registered under that name.
                webView.addJavascriptInterface(JavascriptInterface(context), "imageListener")
            }
            // Only this variant installs ImageClickWebClient; the two NoClick variants keep
            // whatever client the WebView already has.
            webView.webViewClient = ImageClickWebClient(webView)
            // doc.toString() serialises the rewritten tree, so the loaded HTML includes the html,
            // head and body wrappers Jsoup adds while parsing.
            webView.loadDataWithBaseURL(null, doc.toString(), "text/html", "utf-8", null)
        }
    }

    fun setWebViewNoClick(context: Context?, webView: WebView?, content: String?) {
        if (webView == null) {
            return
        }
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptEnabled = true
        webView.settings.textZoom = 90
        // Pads get a larger text size on top of textZoom. Apart from that, the setup and HTML
        // rewriting match setWebView.
        if (ScreenPixelTool.isPad(context)) {
            webView.settings.textSize = WebSettings.TextSize.LARGER
        }
        webView.isFocusableInTouchMode = false
        webView.requestFocus()
        if (TextUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, "暂无内容", "text/html", "utf-8", null)
        } else {
            val doc = Jsoup.parse(NoHtml.getNoHTMLString(content, -1))
            val image_links = doc.getElementsByTag("img")
            for (image in image_links) {
                image.attr("width", "100%").attr("height", "auto")
                val picSrc = image.attr("src")
                if (!picSrc.contains("http")) {
                    if (!picSrc.contains("base64")) {
                        image.attr("src", Host.HOST_32 + picSrc)
                    }
                }
            }
            val thLinks = doc.getElementsByTag("table")
            for (thLink in thLinks) {
                val attributes = thLink.attributes().clone()
                for (attribute in attributes) {
                    thLink.removeAttr(attribute.key)
                }
                thLink.attr("width", "100%").attr("height", "auto").attr("border", "1").attr("cellpadding", "0").attr("cellspacing", "0")
            }
            val tdLinks = doc.getElementsByTag("td")
            for (tdLink in tdLinks) {
                tdLink.attr("align", "center")
            }
            if (context != null) {
                webView.addJavascriptInterface(JavascriptInterface(context), "imageListener")
            }
            // The rewritten HTML is loaded as is; this variant assigns no WebViewClient.
            webView.loadDataWithBaseURL(null, doc.toString(), "text/html", "utf-8", null)
        }
    }

    fun setPlanTaskImgWebViewNoClick(context: Context?, webView: WebView?, content: String?) {
        if (webView == null) {
            return
        }
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptEnabled = true
        webView.settings.textZoom = 90
        if (ScreenPixelTool.isPad(context)) {
            webView.settings.textSize = WebSettings.TextSize.LARGER
        }
        webView.isFocusableInTouchMode = false
        webView.requestFocus()
        if (TextUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, "暂无内容", "text/html", "utf-8", null)
        } else {
            // Differs from setWebViewNoClick only in this cleaning step, which uses
            // NoHtml.getPlanTaskNoHTMLString.
            val doc = Jsoup.parse(NoHtml.getPlanTaskNoHTMLString(content, -1))
            val image_links = doc.getElementsByTag("img")
            for (image in image_links) {
                image.attr("width", "100%").attr("height", "auto")
                val picSrc = image.attr("src")
                if (!picSrc.contains("http")) {
                    if (!picSrc.contains("base64")) {
                        image.attr("src", Host.HOST_32 + picSrc)
                    }
                }
            }
            val thLinks = doc.getElementsByTag("table")
            for (thLink in thLinks) {
                val attributes = thLink.attributes().clone()
                for (attribute in attributes) {
                    thLink.removeAttr(attribute.key)
                }
                thLink.attr("width", "100%").attr("height", "auto").attr("border", "1").attr("cellpadding", "0").attr("cellspacing", "0")
            }
            val tdLinks = doc.getElementsByTag("td")
            for (tdLink in tdLinks) {
                tdLink.attr("align", "center")
            }
            if (context != null) {
                webView.addJavascriptInterface(JavascriptInterface(context), "imageListener")
            }
            webView.loadDataWithBaseURL(null, doc.toString(), "text/html", "utf-8", null)
        }
    }


    fun parseCategoryData(data: String): ArrayList<KeyPointsCategoryBean>? {
        try {
            // Expects an object with a boolean success and an entity array. A false success
            // returns null, and any parse or type error, such as a missing key, is caught and also
            // yields null.
            val jsonObject = JSONObject(data)
            if (jsonObject.getBoolean("success")) {
                val list = ArrayList<KeyPointsCategoryBean>()
                val entity = jsonObject.getJSONArray("entity").toString()
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson
                // builds KeyPointsCategoryBean elements rather than maps.
                val listType = object : TypeToken<ArrayList<KeyPointsCategoryBean>>() {

                }.type
                val categoryList: ArrayList<KeyPointsCategoryBean> = gson.fromJson(entity, listType)
                // Each parsed root is copied into a fresh bean marked collapsed, parentless and at
                // level 0.
                for (categoryBean in categoryList) {
                    val item = KeyPointsCategoryBean()
                    item.id = categoryBean.id
                    item.name = categoryBean.name
                    item.doneQstNum = categoryBean.doneQstNum
                    item.totalQstNum = categoryBean.totalQstNum
                    item.expanded = false
                    item.hasParent = false
                    item.level = 0
                    item.totalCorrectNum = categoryBean.totalCorrectNum
                    // Wrong answers are derived as done minus correct: 10 done with 7 correct
                    // gives 3.
                    item.errorQstCount = categoryBean.doneQstNum - categoryBean.totalCorrectNum
                    // A null or empty examPointSon marks a leaf. Otherwise the children are copied
                    // recursively, starting at level 1.
                    item.hasChild = categoryBean.examPointSon != null && categoryBean.examPointSon.size > 0
                    if (item.hasChild) {
                        addChild(item, categoryBean.examPointSon, 1)
                    }
                    list.add(item)
                }
                return list
            } else {
                return null
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /***
     * 生成递归列表
     *
     * @param itemBean itemBean
     * @param array    数组
     * @param level    级别
     */
    private fun addChild(itemBean: KeyPointsCategoryBean, array: ArrayList<KeyPointsCategoryBean>, level: Int) {
        // Builds a new child list with hasParent true and the given level, recursing with level +
        // 1, so a grandchild of a root ends at level 2. The copied list then replaces
        // itemBean.examPointSon.
        val childBeans = ArrayList<KeyPointsCategoryBean>()
        for (aray in array) {
            val item = KeyPointsCategoryBean()
            item.id = aray.id
            item.name = aray.name
            item.doneQstNum = aray.doneQstNum
            item.totalQstNum = aray.totalQstNum
            item.expanded = false
            item.hasParent = true
            item.level = level
            item.totalCorrectNum = aray.totalCorrectNum
            item.errorQstCount = aray.doneQstNum - aray.totalCorrectNum
            item.hasChild = aray.examPointSon != null && aray.examPointSon.size > 0

            // Sets hasChild again, with the same result as the assignment above, and descends only
            // when children exist.
            if (aray.examPointSon != null && aray.examPointSon.size > 0) {
                item.hasChild = true
                addChild(item, aray.examPointSon, level + 1)
            } else {
                item.hasChild = false
            }
            childBeans.add(item)
        }
        itemBean.examPointSon = childBeans
    }

    /**
     * md5加密字符串
     *
     * @param paramString 字符串
     * @return md5后的字符串
     */
    fun md5(paramString: String): String {
        try {
            // Hashes the UTF-8 bytes and renders the 16-byte digest as 32 uppercase hex characters
            // through byteToHexString. If the digest cannot be created, the input string itself is
            // returned.
            val localMessageDigest = MessageDigest.getInstance("MD5")
            localMessageDigest.update(paramString.toByteArray(kotlin.text.Charsets.UTF_8))
            return byteToHexString(localMessageDigest.digest())
        } catch (e: Exception) {
            return paramString
        }

    }

    /**
     * Holds the latest TipToast, shared by the none, error and success tips, so a new tip of any
     * of these kinds cancels the previous one.
     */
    private var sTipToast: TipToast? = null
    /**
     * Separate slot for AI tips; only the next AI tip cancels it.
     */
    private var sAiTipToast: AiTipToast? = null
    /**
     * Holds the latest plain Toast, cancelled at the start of showToast and showLongToast.
     */
    private var sCommonToast: Toast? = null

    /***
     * 显示无文件提示
     *
     * @param content 提示语
     */
    fun showNoneTip(content: String?) {
        // Null or empty content shows nothing. The work is posted through
        // ThreadUtils.runOnUIThread, where the previous tip is cancelled before a new TipToast
        // replaces it.
        if (!TextUtils.isEmpty(content)) {
            ThreadUtils.runOnUIThread(Runnable {
                if (sTipToast != null) {
                    sTipToast!!.cancelToast()
                }
                sTipToast = TipToast()
                sTipToast!!.showToast(TipType.NONE, content)
            })
        }
    }

    /**
     * 显示错误提示
     *
     * @param content 提示语
     */
    fun showErrorTip(content: String?) {
        // Same flow as showNoneTip, with TipType.ERROR.
        if (!TextUtils.isEmpty(content)) {
            ThreadUtils.runOnUIThread(Runnable {
                if (sTipToast != null) {
                    sTipToast!!.cancelToast()
                }
                sTipToast = TipToast()
                sTipToast!!.showToast(TipType.ERROR, content)
            })
        }
    }

    fun checkAliPayInstalled(context: Context): Boolean {
        // Builds a VIEW intent for a custom-scheme URI and checks whether any installed activity
        // resolves it. A null component means no handler is present.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    /***
     * 显示成功提示
     *
     * @param content 提示语
     */
    fun showSuccessTip(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            ThreadUtils.runOnUIThread(Runnable {
                if (sTipToast != null) {
                    sTipToast!!.cancelToast()
                }
                sTipToast = TipToast()
                sTipToast!!.showToast(TipType.SUCCESS, content)
            })
        }
    }

    /***
     * 显示AI成功提示
     *
     * @param content 提示语
     */
    fun showAiSuccessTip(content: String?) {
        // Uses sAiTipToast, so an AI tip and a regular tip never cancel each other.
        if (!TextUtils.isEmpty(content)) {
            ThreadUtils.runOnUIThread(Runnable {
                if (sAiTipToast != null) {
                    sAiTipToast!!.cancelToast()
                }
                sAiTipToast = AiTipToast()
                sAiTipToast!!.showToast(TipType.SUCCESS, content)
            })
        }
    }

    /***
     * 字节数组转大写十六进制字符串
     *
     * @param b 字节数组
     * @return 十六进制字符串
     */
    fun byteToHexString(b: ByteArray): String {
        // Masks each byte with 0xFF to get 0..255 and pads single digits. Byte -1 becomes ff, then
        // FF; byte 10 becomes a, then 0a, then 0A.
        val sb = StringBuffer()
        var i: Int
        var hexStr: String
        for (eleByte in b) {
            i = eleByte.toInt() and 0xFF
            hexStr = Integer.toHexString(i)
            if (hexStr.length == 1) {
                hexStr = "0$hexStr"
            }
            hexStr = hexStr.toUpperCase()
            sb.append(hexStr)
        }

        return sb.toString()
    }

    /***
     * 获取年月日
     *
     * @param time 时间
     * @return 年月日
     */
    fun getYearAndMonthAndDay(time: Long): Array<Int> {
        // Uses the deprecated Date getters, which work in the device's default time zone, unlike
        // the string overloads, which use GMT+08:00. The year is offset by 1900 and the month is
        // zero-based, hence the corrections.
        val date = Date(time)
        try {
            return arrayOf(date.year + 1900, date.month + 1, date.date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return arrayOf(2017, 1, 1)
    }

    /***
     * 获取年月日
     *
     * @param time 时间
     * @return 年月日
     */
    fun getYearAndMonthAndDay(time: String): Array<Int> {
        // Parses a full date-time string in GMT+08:00 and reads the calendar fields in that same
        // zone, so the day matches the string even on a device set to another zone. Calendar
        // months are zero-based, so one is added. Unparsable input falls through to the fixed
        // triple at the end.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")

        try {
            val startTime = sdf.parse(time)
            val cal = Calendar.getInstance(sdf.timeZone)
            cal.time = startTime
            return arrayOf(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayOf(2017, 1, 1)
    }

    /***
     * 获取年月日
     *
     * @param time 时间
     * @return 年月日
     */
    fun getYearAndMonthAndDay1(time: String): Array<Int> {
        // Date-only variant of the overload above. A string with a time part still parses, because
        // SimpleDateFormat.parse ignores trailing text.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")

        try {
            val startTime = sdf.parse(time)
            val cal = Calendar.getInstance(sdf.timeZone)
            cal.time = startTime
            return arrayOf(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return arrayOf(2017, 1, 1)
    }

    /**
     * 获取long型时间
     *
     * @param time 时间字符串
     * @return long型时间
     */
    fun getLongTime(time: String?): Long {
        // Returns epoch milliseconds for a GMT+08:00 date-time string. Null or unparsable input
        // throws inside the try and returns 0.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        try {
            val startTime = sdf.parse(time)
            return startTime.time
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0L
    }

    fun getShortTime(time: String?): Long {
        // Date-only counterpart that gives midnight GMT+08:00 of that day, or 0 on failure.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        try {
            val startTime = sdf.parse(time)
            return startTime.time
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0L
    }

    /**
     * 获取long型时间
     *
     * @param time long型时间
     * @return 时间字符串
     */
    fun getShortTimeStr(time: Long): String {
        // Zero or negative times return an empty string, so the 0 the parsers produce on failure
        // formats as blank.
        return if (time <= 0) {
            ""
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            sdf.format(time)
        }
    }

    /**
     * 获取long型时间
     *
     * @param time long型时间
     * @return 时间字符串
     */
    fun getLongTimeStr(time: Long): String {
        // Formats in GMT+08:00, mirroring getLongTime, so a parse-then-format round trip gives
        // back the original string.
        return if (time <= 0) {
            ""
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            sdf.format(time)
        }
    }

    /***
     * 获取当周某一天
     *
     * @param date 时间
     * @return 周
     */
    fun getWeekOfDate(date: Date): String? {
        try {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
            // Sunday-first array. The date is read in the device's default time zone.
            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            val cal = Calendar.getInstance()
            cal.time = date
            var w = cal.get(Calendar.DAY_OF_WEEK) - 1
            if (w < 0) {
                w = 0
            }
            return weekDays[w]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun isWithin30Minutes(timestamp1: Long, timestamp2: Long): Boolean {
        val interval = (Math.abs((timestamp1 - timestamp2).toDouble()) / 1000).toLong()
        return interval >= 30 * 60
    }

    /***
     * 获取当周某一天
     *
     * @param dateStr 时间
     * @return 周
     */
    fun getWeekOfDateStr(dateStr: String): String? {
        try {
            // Parses in GMT+08:00 and reads the weekday in that same zone; unparsable input
            // returns null.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            val date = sdf.parse(dateStr)
            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            val cal = Calendar.getInstance(sdf.timeZone)
            cal.time = date
            var w = cal.get(Calendar.DAY_OF_WEEK) - 1
            if (w < 0) {
                w = 0
            }
            return weekDays[w]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun isLogin(): Boolean {
        // A stored user id of 0 is the logged-out state that logout and cancel write.
        return SpUtils.getUserId() != 0
    }

    fun isLogout(): Boolean {
        return SpUtils.getUserId() == 0
    }

    fun getStrRes(strResId: Int): String {
        // Returns an empty string when the id is not found, instead of throwing.
        var res = ""
        try {
            res = resources.getString(strResId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return res
    }

    fun getColor(colorId: Int): Int {
        // Returns 0, a fully transparent color, when the lookup fails.
        var color = 0
        try {
            color = resources.getColor(colorId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return color
    }

    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        // Reaches TabLayout's private tabs list, and each tab's view, through reflection. A
        // missing field or an access error is caught and logged, and tabs processed before the
        // failure keep their new layout.
        val tabLayoutClass = tabs.javaClass
        var tabStrip: Field? = null
        try {
            tabStrip = tabLayoutClass.getDeclaredField("tabs")
            tabStrip!!.isAccessible = true
            val tabList = tabStrip.get(tabs) as ArrayList<TabLayout.Tab>
            for (tab in tabList) {
                val mTabField = tab.javaClass.getDeclaredField("view")
                val tabView = mTabField.get(tab) as View
                tabView.setPadding(0, 0, 0, 0)

                // Zero width with weight 1 makes every tab take an equal share of the strip's
                // width.
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

                params.leftMargin = leftDip
                params.rightMargin = rightDip
                tabView.layoutParams = params

                tabView.invalidate()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun delChatRichMark(richChatText: String?): String? {
        // Null or empty input returns an empty string rather than null.
        return if (richChatText != null && !android.text.TextUtils.isEmpty(richChatText)) {
            delRichMark(richChatText)
        } else ""

    }

    private fun delRichMark(richChatText: String): String {
        var richChatText = richChatText
        // Removes the first &lt; through the &gt; after it, then recurses on the shortened text
        // until no pair remains: a&lt;b&gt;c&lt;d&gt; becomes ac&lt;d&gt; and then ac. If the
        // first &lt; has no &gt; after it, the text is returned as it stands.
        if (richChatText.contains("&lt;") && richChatText.contains("&gt;")) {
            val startInt = richChatText.indexOf("&lt;")
            // 只处理位于 &lt; 之后的 &gt;
            val endMark = richChatText.indexOf("&gt;", startInt)
            if (endMark >= 0) {
                // Adding 4, the length of &gt;, drops the closing marker together with the tag
                // text.
                val endInt = endMark + 4
                val startStr = richChatText.substring(0, startInt)
                val endStr = richChatText.substring(endInt, richChatText.length)
                richChatText = delRichMark(startStr + endStr)
            }
        }
        return richChatText
    }

    /***
     * 显示短提示
     *
     * @param str 提示语
     */
    fun showToast(str: String?) {
        // Cancels the previous toast first so rapid calls replace each other. In landscape, or
        // when ScreenPixelTool.isPinxingshijie is true, the toast gets the view_toast_core layout
        // with its text set; otherwise the default toast view is used.
        sCommonToast?.cancel()
        if (ScreenPixelTool.isLandscape(AcademyApplication.sInstance) || ScreenPixelTool.isPinxingshijie(AcademyApplication.sInstance)) {
            sCommonToast = Toast.makeText(AcademyApplication.sInstance, str, Toast.LENGTH_SHORT)
            val v = LayoutInflater.from(AcademyApplication.sInstance).inflate(R.layout.view_toast_core, null)
            val tv = v.findViewById<View>(R.id.toast_tv_core) as TextView
            tv.text = str
            sCommonToast?.setView(v)
            sCommonToast?.show()
        } else {
            sCommonToast = Toast.makeText(AcademyApplication.sInstance, str, Toast.LENGTH_SHORT)
            sCommonToast?.show()
        }
    }

    /***
     * 显示长提示
     *
     * @param str 显示的字符串
     */
    fun showLongToast(str: String?) {
        // Same as showToast, with LENGTH_LONG.
        sCommonToast?.cancel()
        if (ScreenPixelTool.isLandscape(AcademyApplication.sInstance) || ScreenPixelTool.isPinxingshijie(AcademyApplication.sInstance)) {
            sCommonToast = Toast.makeText(AcademyApplication.sInstance, str, Toast.LENGTH_LONG)
            val v = LayoutInflater.from(AcademyApplication.sInstance).inflate(R.layout.view_toast_core, null)
            val tv = v.findViewById<View>(R.id.toast_tv_core) as TextView
            tv.setText(str)
            sCommonToast?.setView(v)
            sCommonToast?.show()
        } else {
            sCommonToast = Toast.makeText(AcademyApplication.sInstance, str, Toast.LENGTH_LONG)
            sCommonToast?.show()
        }
    }

    /***
     * 将byte转化成M
     *
     * @param num byte
     * @return M
     */
    fun byteToM(num: Long): String {
        // Divides by 1024 twice, so 1,572,864 bytes gives 1.50. The decimal separator follows the
        // default locale.
        return String.format("%.2f", num / 1024.0 / 1024)
    }

    /***
     * 将秒转换成**分**秒形式的字符串
     *
     * @param totalSeconds 秒
     * @return **:**
     */
    fun secondsToMinutes(totalSeconds: Int): String {
        // Minutes are not capped at 60: 125 gives 02:05 and 3700 gives 61:40.
        val mKMinutes = totalSeconds / 60
        val mKSeconds = totalSeconds % 60
        return String.format("%02d:%02d", mKMinutes, mKSeconds)
    }

    fun millSecondsToStr(seconds: Long): String {
        val hour: Int
        var remain: Long = seconds
        // The input is taken as seconds and split into hours, minutes and seconds, so 3725 gives
        // 01:02:05. Each part is padded to two digits but hours are not capped, so 360000 gives
        // 100:00:00.
        hour = (seconds / (60 * 60)).toInt()
        remain = remain - hour * 60 * 60
        val minute = (remain / 60).toInt()
        remain = remain - minute * 60
        val second = remain.toInt()
        var result = ""
        result += if (hour < 10) "0$hour:" else "$hour:"
        result += if (minute < 10) "0$minute:" else "$minute:"
        result += if (second < 10) "0$second" else "$second"
        return result
    }

    /** Loads an image url or drawable id into imageView with rounded corners (radius in px). */
    fun loadRoundImage(context: Context?, cornerRadius: Float, image: Any?, placeholder: Int, imageView: android.widget.ImageView) {
        // An Int image is passed on as a resource id. Anything else, including a Uri, is passed as
        // its string form, and null stays null.
        if (image is Int) {
            cpm.nzh.core.utils.img.ImgLoadUtil.loadRoundImage(context, cornerRadius, image, imageView, placeholder)
        } else {
            cpm.nzh.core.utils.img.ImgLoadUtil.loadRoundImage(context, cornerRadius, image?.toString(), imageView, placeholder)
        }
    }

    /***
     * 获取view 图片
     *
     * @param v view
     * @return 图片
     */
    fun getViewBitmap(v: View): Bitmap {
        // The view must already be laid out, because createBitmap rejects a zero width or height
        // with IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        v.draw(c)

        return bitmap
    }

    /***
     * 保存view 图片到本地
     *
     * @param v    v
     * @param name 文件名
     */
    fun saveBitmapToFile(v: View, name: String) {
        // Renders the view into a bitmap the same way getViewBitmap does, then writes it as PNG
        // into a Download folder.
        val powerfileName = "$name.png"
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        v.draw(c)

        // On Build.VERSION_CODES.R and later, the app-specific external files directory is used;
        // earlier versions use the shared external storage root. Either way DIRECTORY_DOWNLOADS is
        // appended.
        val Dowmloadpath = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            App.mApplication.getExternalFilesDir(null)!!
        else
            Environment.getExternalStorageDirectory()).path + File.separator + Environment.DIRECTORY_DOWNLOADS
        val file = File(Dowmloadpath, powerfileName)
        file.parentFile?.mkdirs()
        // Deletes any existing file with the same name so the new image replaces it.
        if (file.exists()) {
            file.delete()
        }
        try {
            // Errors while opening or writing are only logged. The media scan is requested only
            // after the stream has been flushed and closed without error.
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()
            scanPhoto(v.context, file.getAbsolutePath())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun scanPhoto(context: Context, imagePath: String) {
        // Asks the media scanner to index the new file so it shows up in galleries. The intent is
        // sent through NewAPiUtils.sendBroadcastHandler.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val mediaUri = Uri.fromFile(File(imagePath))
        mediaScanIntent.setData(mediaUri)
        NewAPiUtils.sendBroadcastHandler(context, mediaScanIntent)
    }

    /**
     * 将url中的中文字符转为utf-8编码
     *
     * @param s url
     * @return utf-8编码 url
     */
    fun URLtoUTF8(s: String): String {
        val result = StringBuffer()
        for (i in 0 until s.length) {
            val c = s[i]
            // 0x00..0xFF 之间的字符原样保留，其余按utf-8字节转成 %XX
            if (c.toInt() in 0x0000..0x00FF) {
                result.append(c)
            } else {
                var b: ByteArray
                try {
                    // Each character outside that range becomes its UTF-8 bytes, percent-encoded:
                    // 中 is E4 B8 AD, giving %E4%B8%AD.
                    b = c.toString().toByteArray(Charset.forName("utf-8"))
                } catch (ex: Exception) {
                    b = ByteArray(0)
                }

                for (k in b.indices) {
                    var code = b[k].toInt()
                    // Kotlin bytes are signed, so adding 256 maps -28 back to 228, which prints as
                    // E4.
                    if (code < 0) {
                        code += 256
                    }
                    var hex = Integer.toHexString(code)
                    hex = hex.toUpperCase()
                    result.append("%$hex")
                }

            }
        }
        // Spaces fall in the kept range above, so only this step encodes them, as %20. Other
        // reserved characters such as & or ? are left as they are.
        return result.toString().replace(" ", "%20")
    }

    fun changeStatusBarColor(activity: Activity, colorResId: Int) {
        try {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to draw the status bar
            // color. Below API 21 the call does nothing.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = activity.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = activity.resources.getColor(colorResId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取下载失败错误信息
     *
     * @param code 下载错误码
     * @return 错误信息
     */
    fun getDownloadErrorMessage(code: Int?): String {
        // Null, and any code outside 0 to 8, falls back to the unknown-error message.
        return when (code) {
            0 -> "下载URL为空"
            1 -> "下载存放路径为空"
            2 -> "下载URL错误"
            3 -> "下载服务器错误"
            4 -> "下载协议错误"
            5 -> "下载写入错误（存储空间不足或网络断开？）"
            6 -> "下载文件体积为空"
            7 -> "下载暂停错误"
            8 -> "下载服务器支持错误"
            else -> "未知下载错误"
        }
    }

    fun formatPrice(price: Any?): String {

        // Null or blank input returns an empty string. Otherwise BigDecimal parses the text
        // exactly, so 12.345 becomes 12.35 and 3 becomes 3.00. Non-numeric text throws
        // NumberFormatException, which is not caught here.
        return if (price == null || price.toString().isBlank()) {
            ""
        } else {
            val bigDemo = BigDecimal(price.toString())
            bigDemo.setScale(2, BigDecimal.ROUND_HALF_UP).toString() //精确到小数点后2位，四舍五入
        }
    }

    fun formatDecimal(value: Any, length: Int): Float {
        var lowerPrice = 0.0f
        try {
            // Rounds half up to length places and then converts to Float, so 2.345 with length 2
            // gives 2.35. Unparsable values return 0.
            val bigDemo = BigDecimal(value.toString())
            lowerPrice = bigDemo.setScale(length, BigDecimal.ROUND_HALF_UP).toFloat()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return lowerPrice
    }

    fun setCurrentLiveState(): Boolean {
        try {
            // Returns false without sending a request when there is no logged-in user or no stored
            // device code.
            val userId = SpUtils.getUserId()
            if (userId == 0)
                return false
            val code = SpUtils.getIMEICode()
            LGUtil.v("${userId}userId")
            LGUtil.v("${code}code")
            if (TextUtils.isEmpty(code))
                return false
            // execute() runs the request synchronously on the calling thread, so the caller must
            // be off the main thread. Any exception, including a network failure, yields false.
            val response = OkGo.post<String>(Address.ALT_LIVE_STATE)
                    .params("userId", userId)
                    .params("sourceId", code)
                    .execute()
            val value = StringConvert().convertResponse(response)
            LGUtil.v("value$value")
            // Success is judged by the raw response text containing both 200 and true, without
            // parsing it.
            return if (!value.isNullOrBlank()) {
                value.contains("200") && value.contains("true")
            } else
                false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun logout(context: Context?) {
        // The server logout request runs asynchronously and its result is ignored. Local state is
        // cleared straight away, without waiting for it.
        val getRequest = OkGo.get<LivePlayDataBean>(Address.LOGINOUT)
        getRequest.execute(object : LoaderNetCallBacks<LivePlayDataBean>(this, false) {
            override fun onResult(serverData: LivePlayDataBean) {

            }

            override fun onError(response: Response<LivePlayDataBean>?) {
                super.onError(response)
            }
        })
        MobclickAgent.onProfileSignOff()
        // Clears the stored profile fields. Setting user id 0 is what makes isLogin return false
        // afterwards.
        SpUtils.putUserId(0)
        SpUtils.putNickName("")
        SpUtils.putReadMsgCount(0)
        SpUtils.putTotalMsgCount(0)
        SpUtils.clearUserInterest()
        SpUtils.clearViewParserIconPosition()
        SpUtils.putIsTeacherCorrect(false)
        SpUtils.putIsHomeworkCorrect(false)
        SpUtils.putIsZuoWenCorrect(false)
        SpUtils.putIsTeacher(0)
        SpUtils.putUserCreateDate("")
        SpUtils.putUserSign("")
        SpUtils.putHeaderToken("")
        // Registered receivers learn of the logout through a broadcast with the action logout,
        // sent via NewAPiUtils.sendBroadcastHandler.
        val intent = Intent()
        intent.action = "logout"
        NewAPiUtils.sendBroadcastHandler(context, intent)
    }

    /** Cancels the app's pending requests before a forced logout: those tagged with tag, or all when tag is null. */
    fun getCancelOrderRequest(context: Context?, tag: Any?) {
        if (tag == null) OkGo.getInstance().cancelAll() else OkGo.getInstance().cancelTag(tag)
    }

    fun cancel(context: Context?) {
        // Clears the same local profile as logout, plus the stored phone. It keeps the sign and
        // header token, sends no server request and broadcasts nothing.
        MobclickAgent.onProfileSignOff()
        SpUtils.putUserId(0)
        SpUtils.putUserPhone("")
        SpUtils.putNickName("")
        SpUtils.putReadMsgCount(0)
        SpUtils.putTotalMsgCount(0)
        SpUtils.clearUserInterest()
        SpUtils.clearViewParserIconPosition()
        SpUtils.putIsTeacherCorrect(false)
        SpUtils.putIsHomeworkCorrect(false)
        SpUtils.putIsZuoWenCorrect(false)
        SpUtils.putIsTeacher(0)
        SpUtils.putUserCreateDate("")
    }

    fun getCurrentLiveState(): Boolean {
        try {
            // Defaults are the reverse of setCurrentLiveState: a missing user, a missing device
            // code, an empty response or any exception returns true.
            val userId = SpUtils.getUserId()
            if (userId == 0)
                return true
            val code = SpUtils.getIMEICode()
            if (TextUtils.isEmpty(code))
                return true
            val response = OkGo.post<String>(Address.QUERY_LIVE_STATE)
                    .params("userId", userId)
                    .params("sourceId", code)
                    .execute()
            val value = StringConvert().convertResponse(response)
            LGUtil.v("value$value")
            // Returns false only when the response text contains both 200 and false.
            return if (!value.isNullOrBlank()) {
                (value.contains("200") && value.contains("false")).not()
            } else
                true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    fun addBiData(url: String, desc: String) {
        // Runs on a background thread through ThreadUtils.runOnSubThread, which keeps the
        // synchronous execute() off the caller's thread. Nothing is sent for a logged-out user,
        // and failures are only logged.
        ThreadUtils.runOnSubThread(Runnable {
            try {
                val userId = SpUtils.getUserId()
                if (userId != 0) {
                    OkGo.post<String>(Address.ADD_BI_DATA)
                            .params("userId", userId)
                            .params("endUrl", url)
                            .params("attr1", "android_32")
                            .params("attr2", desc)
                            .params("attr3", PhoneUtils.getPhoneModel())
                            .execute()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    fun jumpToMiniProgramActivity(context: Context?, id: Int, shopType: String, type: Int) {
        val wxAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"
        // Type 1 opens the bargain detail page and type 2 the collage detail page, both with id
        // and shopType as query parameters. Any other type sends an empty path.
        req.path = when (type) {
            1 -> "/pages/bargain-detail/bargain-detail?id=$id&type=$shopType"
            2 -> "/pages/collage-detail/collage-detail?id=$id&type=$shopType"
            else -> ""
        }
        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        wxAPI.sendReq(req)
    }

    fun getDayTime(): Long {
        // Gives 86,400,000 milliseconds; the product is computed as a Long because of 1000L.
        return 24 * 60 * 60 * 1000L
    }

    fun getNewsType(interestId: Int): Int {
        // Uses the same interest ids as getUserInterestName. An unknown id returns the same value
        // as 165.
        return when (interestId) {
            243 -> 76
            165 -> 75
            208 -> 79
            219 -> 120
            244 -> 121
            251 -> 81
            265 -> 122
            else -> 75 // 公务员
        }
    }

    fun getUserInterestName(interestId: Int): String {
        // An unknown id maps to the all-categories label rather than to any specific category.
        return when (interestId) {
            243 -> "事业单位"
            165 -> "公务员"
            208 -> "教师系统"
            219 -> "社区国企"
            244 -> "金融银行"
            251 -> "医疗系统"
            265 -> "其他考试"
            else -> "全部"
        }
    }

}
