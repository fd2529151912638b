/*
 * Provides helpers for the exam screens. It sends and reads the broadcasts for finishing homework,
 * submitting a paper and changing sub-pages, and it turns question HTML into content for RichText
 * views. It also maps numeric codes to Subject values and Chinese labels, and posts analytics
 * events. Rich text passes through these stages: a public wrapper drops one trailing "</p>", a
 * converter cleans the images with Jsoup and stores the markup as the view's tag, and, when images
 * are present, it waits for the view to have a positive width. A private setRichText or
 * setRichSearchText then configures the view. These stages share the netErrorTask queue: a failed
 * image load adds to it, a retry drains it and a cancel clears it.
 */
package com.pritanex.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewTreeObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.pritanex.bean.TestNetErrorRichTextBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.ui.dialog.CustomTestNetErrorDialog
import com.pritanex.ui.photo.TestPhotoActivity
import com.pritanex.view.richtext.MoonHtmlRemoteImageGetter
import com.pritanex.view.richtext.RichText
import com.pritanex.view.richtext.listener.OnTextViewClickListener
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.url.Host
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.utils.PhoneUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.module.course.activity.ai.AiImgDialog
import okhttp3.Call
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * A Kotlin object, so there is one instance per process and netErrorTask is shared by every screen
 * that renders exam text through it.
 */
object TestUtils {
    /**
     * 作用：页面跳转
     */
    const val INTENT_FILTER_PAGE_JUMP = "INTENT_FILTER_PAGE_JUMP"

    /**
     * 作用：试卷子页面变化
     */
    const val INTENT_FILTER_SUB_PAGE_CHANGE = "INTENT_FILTER_SUB_PAGE_CHANGE"

    /**
     * 作用：提交试卷
     */
    const val INTENT_FILTER_SUBMIT_PAPER = "INTENT_FILTER_SUBMIT_PAPER"


    /**
     * Extra key read by getTargetPageBroadcastIntent; this object only reads it, so the sender
     * must put the TestPageJumpBean under exactly this key.
     */
    private const val KEY_TARGET_PAGE = "KEY_TARGET_PAGE"
    /**
     * Written by onSubPageChangeBroadcast and read by getSubPageChange; both sides depend on this
     * one key.
     */
    private const val KEY_SUB_PAGE_CHANGE = "KEY_SUB_PAGE_CHANGE"
    /**
     * Pending retries for views whose images failed to load, stored as pairs of RichText and
     * source string. Entries are added in onError, removed one at a time on retry, and all cleared
     * on cancel or on an exception. The list is not synchronized.
     */
    val netErrorTask = ArrayList<TestNetErrorRichTextBean>()

    /**
     * Sends a local broadcast with a fixed action through the application context, so no caller
     * Context is needed; only receivers registered with LocalBroadcastManager for that action get
     * it.
     */
    fun finishHomeworkContainer() {
        var intent = Intent()
        intent.action = "INTENT_FILTER_FINISH_HOMEWORK"
        intent.setPackage("com.cylavia.academy")
        LocalBroadcastManager.getInstance(Core.getApplicationContext()).sendBroadcast(intent)
    }

    /**
     * Removes all spaces, splits on '-', and builds the Chinese year/month/day form only when
     * there are exactly three parts, e.g. "Y - M - D" becomes "Y年M月D日". Null, text without '-', or
     * a count other than three such as "1-2" or "1-2-3-4" gives an empty string. Anything after
     * the day stays glued to the third part, because the spaces are removed first.
     */
    fun formatTimeChinese(timeStr:String?):String{
        timeStr?.run {
            if(contains("-")){
                val timeList = timeStr.replace(" ","").split("-")
                if(timeList.size==3){
                    return timeList[0] +"年"+timeList[1]+"月"+timeList[2]+"日"
                }
            }
        }
        return ""
    }


    /**
     * Entry point for plain question text, also used by the retry path. It removes at most one
     * trailing "</p>" and renders with R.color.TextPlus. The input must be non-null, since '!!'
     * throws otherwise. Example: "<p>ab</p>" (9 chars) becomes "<p>ab".
     */
    fun convertExamRichText(targetTextView: RichText?, richContentOrc: String?) {
        var richContent = richContentOrc!!
        //去掉末尾的</p>
        if(richContent.length < 5){
            richContent = if(richContent.isEmpty()) ""  else richContent
        }else{
            // Compares the last four characters, so only one closing tag is removed;
            // "<p>a</p></p>" keeps the first one.
            if(richContent.substring(richContent.length - 4, richContent.length) == "</p>"){
                richContent = richContent.substring(0,richContent.length-4)
            }
            richContent = if(richContent.isEmpty()) ""  else richContent
        }
        convertExamRichText(targetTextView, richContent, R.color.TextPlus)
    }

    /**
     * 材料
     */
    fun convertExamRichCailiaoText(targetTextView: RichText?, richContentOrc: String?) {
        var richContent = richContentOrc!!
        //去掉末尾的</p>
        if(richContent.length < 5){
            richContent = if(richContent.isEmpty()) ""  else richContent
        }else{
            if(richContent.substring(richContent.length - 4, richContent.length) == "</p>"){
                richContent = richContent.substring(0,richContent.length-4)
            }
            richContent = if(richContent.isEmpty()) ""  else richContent
        }
        convertExamRichTextCailiao(targetTextView, richContent, R.color.TextPlus)
    }

    /**
     * 带 smallMainType 的转换
     */
    fun convertExamRichText(targetTextView: RichText?, richContentOrc: String?,smallMainType:String) {
        var richContent = richContentOrc!!
        //去掉末尾的</p>
        if(richContent.length < 5){
            richContent = if(richContent.isEmpty()) ""  else richContent
        }else{
            if(richContent.substring(richContent.length - 4, richContent.length) == "</p>"){
                richContent = richContent.substring(0,richContent.length-4)
            }
            richContent = if(richContent.isEmpty()) ""  else richContent
        }
        convertExamRichText(targetTextView, richContent, R.color.TextPlus,smallMainType)
    }
    /**
     * 带搜索文本
     */
    fun convertExamRichSearchText(targetTextView: RichText?, richContentOrc: String?,keyWord:String,type:String) {
        var richContent = richContentOrc!!
        //去掉末尾的</p>
        if(richContent.length < 5){
            richContent = if(richContent.isEmpty()) ""  else richContent
        }else{
            if(richContent.substring(richContent.length - 4, richContent.length) == "</p>"){
                richContent = richContent.substring(0,richContent.length-4)
            }
            richContent = if(richContent.isEmpty()) ""  else richContent
        }
        convertExamRichText(targetTextView, richContent, R.color.TextPlus,keyWord,type)
    }


    /**
     * 带搜索关键词的转换
     */
    fun convertExamRichText(targetTextView: RichText?, richContentOrc: String?, orcTextColorResId: Int,keyWord:String,type:String) {
        // A null result from getNoHTMLString returns before the view is touched, so the view keeps
        // whatever it showed before.
        var orcText: String = NoHtmls.getNoHTMLString(richContentOrc,-1)?.trim() ?: return
        targetTextView?.run {
            // Text that is empty after trimming also leaves the view unchanged.
            if (TextUtils.isEmpty(orcText)) {
                return
            }
            //使用 Jsoup 处理 HTML
            val richTextDoc = Jsoup.parse(orcText)
            val images: Elements = richTextDoc.getElementsByTag("img")
            var isHasImage = false
            if (!images.isEmpty()) {
                isHasImage = true
                // Removing border, width and height leaves image sizing to the RichText setup;
                // every image is also centred.
                for (element in images) {
                    //去掉不协调内容
                    element.removeAttr("border")
                    element.removeAttr("width")
                    element.removeAttr("height")
                    element.attr("align", "center")
                    //拼接图片域名
                    val src = element.attr("src")
                    // Only relative sources get a host. Any src containing "http" or "base64" is
                    // left as is. A src containing the exam_v2_ewe segment gets Host.HOST_EXAM in
                    // front, and any other relative src gets the fixed exam prefix, which already
                    // ends in that segment.
                    if (!src.contains("http") && !src.contains("base64")) {
                        if (src.contains("exam_v2_ewe")) {
                            element.attr("src", Host.HOST_EXAM + src)
                        } else {
                            element.attr("src", "https://exam.example/exam_v2_ewe$src")
                        }
                    }
                }
            }
            //将处理后的HTML设为tag
            orcText = richTextDoc.toString()
            // The tag holds the processed document string and replaces any earlier tag on the
            // view.
            setTag(orcText)
            //测量RichText的宽度
            var measuredWidth = this.measuredWidth
            // Text without images renders immediately even at width 0; only when images are
            // present does the code wait for a real width to hand to init.
            if (isHasImage && measuredWidth <= 0) {
                //有图片的使用监听布局获取宽度
                var measureFinish = false
                this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        measuredWidth = this@run.measuredWidth
                        // The measureFinish flag and the listener removal together make the render
                        // run once; layouts that still report width 0 leave the listener attached.
                        // If the view never gets a positive width, nothing is rendered.
                        if (measuredWidth > 0 && !measureFinish) {
                            measureFinish = true
                            this@run.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // richContentOrc, the input before getNoHTMLString, is passed along so
                            // a failed image load can queue exactly what the caller gave.
                            setRichSearchText(this@run, measuredWidth, richContentOrc, orcTextColorResId, richTextDoc,
                                keyWord, type)
                        }
                    }
                })
            } else {
                setRichSearchText(this, measuredWidth, richContentOrc, orcTextColorResId, richTextDoc,keyWord, type)
            }
        }
    }


    /**
     * 带 smallMainType 的转换
     */
    fun convertExamRichText(targetTextView: RichText?, richContentOrc: String?, orcTextColorResId: Int,smallMainType:String) {
        var orcText: String = NoHtmls.getNoHTMLString(richContentOrc,-1)?.trim() ?: return
        targetTextView?.run {
            if (TextUtils.isEmpty(orcText)) {
                return
            }
            //使用 Jsoup 处理 HTML
            val richTextDoc = Jsoup.parse(orcText)
            val images: Elements = richTextDoc.getElementsByTag("img")
            var isHasImage = false
            if (!images.isEmpty()) {
                isHasImage = true
                for (element in images) {
                    //去掉不协调内容
                    element.removeAttr("border")
                    element.removeAttr("width")
                    element.removeAttr("height")
                    element.attr("align", "center")
                    //拼接图片域名
                    val src = element.attr("src")
                    if (!src.contains("http") && !src.contains("base64")) {
                        if (src.contains("exam_v2_ewe")) {
                            element.attr("src", Host.HOST_EXAM + src)
                        } else {
                            element.attr("src", "https://exam.example/exam_v2_ewe$src")
                        }
                    }
                }
            }
            //将处理后的HTML设为tag
            orcText = richTextDoc.toString()
            setTag(orcText)
            //测量RichText的宽度
            var measuredWidth = this.measuredWidth
            if (isHasImage && measuredWidth <= 0) {
                //有图片的使用监听布局获取宽度
                var measureFinish = false
                this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        measuredWidth = this@run.measuredWidth
                        if (measuredWidth > 0 && !measureFinish) {
                            measureFinish = true
                            this@run.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // Called only after the first positive width, for the same
                            // single-render reason as in the keyword converter.
                            setRichSearchText(this@run, measuredWidth, richContentOrc, orcTextColorResId, richTextDoc,smallMainType)
                        }
                    }
                })
            } else {
                setRichSearchText(this, measuredWidth, richContentOrc, orcTextColorResId, richTextDoc,smallMainType)
            }
        }
    }


    /**
     * 设置RichText
     *
     * @param targetTextView
     * @param richContentOrc
     * @param orcTextColorResId
     */
    fun convertExamRichText(targetTextView: RichText?, richContentOrc: String?, orcTextColorResId: Int) {
        var orcText: String = NoHtmls.getNoHTMLString(richContentOrc,-1)?.trim() ?: return
        targetTextView?.run {
            if (TextUtils.isEmpty(orcText)) {
                return
            }
            //使用 Jsoup 处理 HTML
            val richTextDoc = Jsoup.parse(orcText)
            val images: Elements = richTextDoc.getElementsByTag("img")
            var isHasImage = false
            if (!images.isEmpty()) {
                isHasImage = true
                for (element in images) {
                    //去掉不协调内容
                    element.removeAttr("border")
                    element.removeAttr("width")
                    element.removeAttr("height")
                    element.attr("align", "center")
                    //拼接图片域名
                    val src = element.attr("src")
                    if (!src.contains("http") && !src.contains("base64")) {
                        if (src.contains("exam_v2_ewe")) {
                            element.attr("src", Host.HOST_EXAM + src)
                        } else {
                            element.attr("src", "https://exam.example/exam_v2_ewe$src")
                        }
                    }
                }
            }
            //将处理后的HTML设为tag
            orcText = richTextDoc.toString()
            setTag(orcText)
            //测量RichText的宽度
            var measuredWidth = this.measuredWidth
            if (isHasImage && measuredWidth <= 0) {
                //有图片的使用监听布局获取宽度
                var measureFinish = false
                this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        measuredWidth = this@run.measuredWidth
                        if (measuredWidth > 0 && !measureFinish) {
                            measureFinish = true
                            this@run.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // Once the listener has removed itself, later layouts cannot re-render
                            // this view through this closure.
                            setRichText(this@run, measuredWidth, richContentOrc, orcTextColorResId, richTextDoc)
                        }
                    }
                })
            } else {
                setRichText(this, measuredWidth, richContentOrc, orcTextColorResId, richTextDoc)
            }
        }
    }


    /**
     * 设置RichText 材料
     *
     * @param targetTextView
     * @param richContentOrcNew
     * @param orcTextColorResId
     */
    fun convertExamRichTextCailiao(targetTextView: RichText?, richContentOrcNew: String?, orcTextColorResId: Int) {
        var richContentOrc = richContentOrcNew
        // When the text starts with "<p>材料" or "<p>资料", substring(3) removes exactly the three
        // characters "<p>", e.g. "<p>材料一</p>" becomes "材料一</p>"; other input is unchanged.
        if (richContentOrcNew!=null && (richContentOrcNew.startsWith("<p>材料") || richContentOrcNew.startsWith("<p>资料"))) {
            richContentOrc = richContentOrcNew.substring(3, richContentOrcNew.length)
        }
        // This and the later steps work on the stripped text, so the retry queue also stores the
        // stripped version.
        var orcText: String = NoHtmls.getNoHTMLStringForCailiao(richContentOrc,-1)?.trim() ?: return
        targetTextView?.run {
            if (TextUtils.isEmpty(orcText)) {
                return
            }
            //使用 Jsoup 处理 HTML
            val richTextDoc = Jsoup.parse(orcText)
            val images: Elements = richTextDoc.getElementsByTag("img")
            var isHasImage = false
            if (!images.isEmpty()) {
                isHasImage = true
                for (element in images) {
                    //去掉不协调内容
                    element.removeAttr("border")
                    element.removeAttr("width")
                    element.removeAttr("height")
                    element.attr("align", "center")
                    //拼接图片域名
                    val src = element.attr("src")
                    if (!src.contains("http") && !src.contains("base64")) {
                        if (src.contains("exam_v2_ewe")) {
                            element.attr("src", Host.HOST_EXAM + src)
                        } else {
                            element.attr("src", "https://exam.example/exam_v2_ewe$src")
                        }
                    }
                }
            }
            //将处理后的HTML设为tag
            orcText = richTextDoc.toString()
            setTag(orcText)
            //测量RichText的宽度
            var measuredWidth = this.measuredWidth
            if (isHasImage && measuredWidth <= 0) {
                //有图片的使用监听布局获取宽度
                var measureFinish = false
                this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        measuredWidth = this@run.measuredWidth
                        if (measuredWidth > 0 && !measureFinish) {
                            measureFinish = true
                            this@run.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            setRichText(this@run, measuredWidth, richContentOrc, orcTextColorResId, richTextDoc)
                        }
                    }
                })
            } else {
                setRichText(this@run, measuredWidth, richContentOrc, orcTextColorResId, richTextDoc)
            }
        }
    }

    /**
     * 设置RichText
     */
    private fun setRichText(targetTextView: RichText, measuredWidth: Int, richContentOrc: String?, orcTextColorResId: Int, richTextDoc: Document) {
        targetTextView
                .init(measuredWidth)
                .textViewClickListener(object : OnTextViewClickListener {
                    override fun imageClicked(arrayList: ArrayList<String>, position: Int) {
                        AiImgDialog(targetTextView.context,arrayList[position]).show()
                    }

                    override fun textLinkClicked(link: String) {
                    }
                })
                .imageLoadAdapter(object : MoonHtmlRemoteImageGetter.Adapter() {
                    override fun getDefaultDrawable(): Drawable? {
                        //图片加载开始时显示的图片
                        return null
                    }

                    override fun getErrorDrawable(): Drawable? {
                        //图片加载失败时显示的图片
                        return null
                    }

                    // Runs for a failed image. The view and its source are queued unless an equal
                    // entry is already present, which depends on TestNetErrorRichTextBean's
                    // equality, and a dialog names the failed source or falls back to the label
                    // 题库图片. Each failure opens its own dialog.
                    override fun onError(moonHtmlRemoteImageGetter: MoonHtmlRemoteImageGetter?, source: String?, call: Call?, bitmapRequest: GetRequest<Bitmap>?, response: Response<Bitmap>?) {
                        try {
                            val textErrorNetBean = TestNetErrorRichTextBean(targetTextView, richContentOrc)
                            if (!netErrorTask.contains(textErrorNetBean)) {
                                netErrorTask.add(textErrorNetBean)
                            }
                            val netErrorDialog = CustomTestNetErrorDialog(targetTextView.context, source?:"题库图片")
                            netErrorDialog.setOnBtnClickListener(object : CustomTestNetErrorDialog.OnBtnClickListener {
                                override fun onSubmitClick() {
                                    netErrorDialog.cancel()
                                    // Walks from the end so that removing the current entry never
                                    // shifts an index still to be visited; the queue ends empty
                                    // after the loop.
                                    for (index in netErrorTask.size - 1 downTo 0) {
                                        val retryTask = netErrorTask[index]
                                        netErrorTask.remove(retryTask)
                                        // Every retry goes through the two-argument
                                        // convertExamRichText with the saved source, so the
                                        // retried view gets the plain rendering with TextPlus,
                                        // whichever converter drew it first.
                                        convertExamRichText(retryTask.mRichText, retryTask.mSrc)
                                    }
                                }

                                override fun onCancelClick() {
                                    netErrorDialog.cancel()
                                    // Cancelling drops every queued retry, including those from
                                    // other views, not only the one this dialog reported.
                                    netErrorTask.clear()
                                }
                            })
                            netErrorDialog.show()
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                            netErrorTask.clear()
                        }
                    }

                    override fun onSuccess() {}
                })
                .orcColorResId(orcTextColorResId)
                .text(richTextDoc.toString())
    }


    /**
     * Maps the type code to a bracketed label: "0" 主观题, "1" 单选题, "2" 多选题, "3" 判断题, "4" 不定项选择题; any
     * other code gives an empty label. For example, "1" and markup M give "[单选题]" + M as the
     * searched text. A tapped image opens TestPhotoActivity rather than AiImgDialog, and the error
     * handling matches setRichText.
     */
    private fun setRichSearchText(targetTextView: RichText, measuredWidth: Int, richContentOrc: String?, orcTextColorResId: Int, richTextDoc: Document,keyWord:String,type:String) {
        var smallMainType = when (type) {
            "0" ->//主观题
                "[主观题]"
            "1" ->//单选题
                "[单选题]"
            "2" ->//多选题
                "[多选题]"
            "3" ->//判断题
                "[判断题]"
            "4" ->//不定项选择题
                "[不定项选择题]"
            else -> {
                ""
            }
        }
        targetTextView
                .init(measuredWidth)
                .textViewClickListener(object : OnTextViewClickListener {
                    override fun imageClicked(arrayList: ArrayList<String>, position: Int) {
                        TestPhotoActivity.startAction(targetTextView.context,arrayList[position],0,false)
                    }

                    override fun textLinkClicked(link: String) {
                    }
                })
                .imageLoadAdapter(object : MoonHtmlRemoteImageGetter.Adapter() {
                    override fun getDefaultDrawable(): Drawable? {
                        //图片加载开始时显示的图片
                        return null
                    }

                    override fun getErrorDrawable(): Drawable? {
                        //图片加载失败时显示的图片
                        return null
                    }

                    override fun onError(moonHtmlRemoteImageGetter: MoonHtmlRemoteImageGetter?, source: String?, call: Call?, bitmapRequest: GetRequest<Bitmap>?, response: Response<Bitmap>?) {
                        try {
                            val textErrorNetBean = TestNetErrorRichTextBean(targetTextView, richContentOrc)
                            if (!netErrorTask.contains(textErrorNetBean)) {
                                netErrorTask.add(textErrorNetBean)
                            }
                            val netErrorDialog = CustomTestNetErrorDialog(targetTextView.context, source?:"题库图片")
                            netErrorDialog.setOnBtnClickListener(object : CustomTestNetErrorDialog.OnBtnClickListener {
                                override fun onSubmitClick() {
                                    netErrorDialog.cancel()
                                    for (index in netErrorTask.size - 1 downTo 0) {
                                        val retryTask = netErrorTask[index]
                                        netErrorTask.remove(retryTask)
                                        convertExamRichText(retryTask.mRichText, retryTask.mSrc)
                                    }
                                }

                                override fun onCancelClick() {
                                    netErrorDialog.cancel()
                                    netErrorTask.clear()
                                }
                            })
                            netErrorDialog.show()
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                            netErrorTask.clear()
                        }
                    }

                    override fun onSuccess() {}
                })
                .textSearch(smallMainType+richTextDoc.toString(),keyWord,type,smallMainType)
    }

    /**
     * Renders with a "一" in front of the text and passes the caller's smallMainType to
     * textSLSearch; image taps open TestPhotoActivity.
     */
    private fun setRichSearchText(targetTextView: RichText, measuredWidth: Int, richContentOrc: String?, orcTextColorResId: Int, richTextDoc: Document,smallMainType:String) {
        //在文本前拼接"一"
        var richTextDoc = "一"+richTextDoc
        targetTextView
            .init(measuredWidth)
            .textViewClickListener(object : OnTextViewClickListener {
                override fun imageClicked(arrayList: ArrayList<String>, position: Int) {
                    // A tapped position outside the list is ignored, and a null entry returns
                    // before the activity is started.
                    if(arrayList.size>position){
                        arrayList[position] ?: return
                        TestPhotoActivity.startAction(targetTextView.context,arrayList[position],0,false)
                    }

                }

                override fun textLinkClicked(link: String) {
                }
            })
            .imageLoadAdapter(object : MoonHtmlRemoteImageGetter.Adapter() {
                override fun getDefaultDrawable(): Drawable? {
                    //图片加载开始时显示的图片
                    return null
                }

                override fun getErrorDrawable(): Drawable? {
                    //图片加载失败时显示的图片
                    return null
                }

                // Same queue-and-dialog handling as in setRichText; retries also go through the
                // plain two-argument converter.
                override fun onError(moonHtmlRemoteImageGetter: MoonHtmlRemoteImageGetter?, source: String?, call: Call?, bitmapRequest: GetRequest<Bitmap>?, response: Response<Bitmap>?) {
                    try {
                        val textErrorNetBean = TestNetErrorRichTextBean(targetTextView, richContentOrc)
                        if (!netErrorTask.contains(textErrorNetBean)) {
                            netErrorTask.add(textErrorNetBean)
                        }
                        val netErrorDialog = CustomTestNetErrorDialog(targetTextView.context, source?:"题库图片")
                        netErrorDialog.setOnBtnClickListener(object : CustomTestNetErrorDialog.OnBtnClickListener {
                            override fun onSubmitClick() {
                                netErrorDialog.cancel()
                                for (index in netErrorTask.size - 1 downTo 0) {
                                    val retryTask = netErrorTask[index]
                                    netErrorTask.remove(retryTask)
                                    convertExamRichText(retryTask.mRichText, retryTask.mSrc)
                                }
                            }

                            override fun onCancelClick() {
                                netErrorDialog.cancel()
                                netErrorTask.clear()
                            }
                        })
                        netErrorDialog.show()
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                        netErrorTask.clear()
                    }
                }

                override fun onSuccess() {}
            })
            .textSLSearch(richTextDoc,smallMainType)
    }

    /**
     * 主动提交试卷
     */
    fun submitPaper(context: Context?) {
        var intent = Intent()
        intent.action = INTENT_FILTER_SUBMIT_PAPER
        NewAPiUtils.sendBroadcastHandler(context, intent)
    }


    /**
     * Returns null for a null intent or a missing extra; an extra of another Serializable type
     * under this key makes the cast throw ClassCastException.
     */
    fun getTargetPageBroadcastIntent(intent: Intent?): TestPageJumpBean? {
        return intent?.getSerializableExtra(KEY_TARGET_PAGE) as TestPageJumpBean?
    }

    /**
     * The bean is put in as a Serializable extra under KEY_SUB_PAGE_CHANGE, which getSubPageChange
     * reads back on the receiving side.
     */
    fun onSubPageChangeBroadcast(context: Context?, subPageChange: TestPageJumpBean) {
        var intent = Intent()
        intent.putExtra(KEY_SUB_PAGE_CHANGE, subPageChange)
        intent.action = INTENT_FILTER_SUB_PAGE_CHANGE
        NewAPiUtils.sendBroadcastHandler(context, intent)
    }

    /**
     * Same null and cast rules as getTargetPageBroadcastIntent, but for KEY_SUB_PAGE_CHANGE.
     */
    fun getSubPageChange(intent: Intent?): TestPageJumpBean? {
        return intent?.getSerializableExtra(KEY_SUB_PAGE_CHANGE) as TestPageJumpBean?
    }


    /**
     * Maps the six PAPER_* subjects to their TYPE_* counterparts; any other value, including a
     * TYPE_* value passed by mistake, falls back to TYPE_XC.
     */
    fun paperToType(paperSubject: Subject): Subject {
        return when (paperSubject) {
            Subject.PAPER_XC ->//行测
                Subject.TYPE_XC
            Subject.PAPER_ZY ->//综应
                Subject.TYPE_ZY
            Subject.PAPER_ZC ->//职测
                Subject.TYPE_ZC
            Subject.PAPER_SL ->//申论
                Subject.TYPE_SL
            Subject.PAPER_GJ ->//公基
                Subject.TYPE_GJ
            Subject.PAPER_INTERVIEW ->//面试
                Subject.TYPE_INTERVIEW
            else -> {
                Subject.TYPE_XC
            }
        }
    }


    /**
     * The inverse of paperToType for the same six pairs; anything else gives PAPER_XC, so old or
     * extra subjects do not round-trip.
     */
    fun typeToPaper(typeSubject: Subject): Subject {
        return when (typeSubject) {
            Subject.TYPE_XC ->//行测
                Subject.PAPER_XC
            Subject.TYPE_ZY ->//综应
                Subject.PAPER_ZY
            Subject.TYPE_ZC ->//职测
                Subject.PAPER_ZC
            Subject.TYPE_SL ->//申论
                Subject.PAPER_SL
            Subject.TYPE_GJ ->//公基
                Subject.PAPER_GJ
            Subject.TYPE_INTERVIEW ->//面试
                Subject.PAPER_INTERVIEW
            else -> {
                Subject.PAPER_XC
            }
        }
    }


    /**
     * Codes 1–7 and 9 map to test modes; 8 and any unknown code fall back to TEST_PAPER, the same
     * result as code 1.
     */
    fun getTestSubjectByCode(code: Int): Subject {
        return when (code) {
            1 -> {
                Subject.TEST_PAPER
            }
            2 -> {
                Subject.TEST_SPECIAL
            }
            3 -> {
                Subject.TEST_CATEGORY
            }
            4 -> {
                Subject.TEST_MOCK
            }
            5 -> {
                Subject.TEST_SMART_COMBINE
            }
            6 -> {
                Subject.TEST_ERROR
            }
            7 -> {
                Subject.TEST_ANALYSE
            }
            9 -> {
                Subject.TEST_WU_XIA
            }
            else -> {
                Subject.TEST_PAPER
            }
        }
    }


    /**
     * Difficulty codes "1" to "5" map to the five-step scale 易 … 难. Null or empty also gives 易,
     * while any other code, such as "6" or "01", gives 无.
     */
    fun getDifficultyByCode(code: String?): String {
        code ?: return "易"
        if (code.isEmpty()) {
            return "易"
        }
        return when (code) {
            "1" -> {
                "易"
            }
            "2" -> {
                "易-中"
            }
            "3" -> {
                "中"
            }
            "4" -> {
                "中-难"
            }
            "5" -> {
                "难"
            }
            else -> {
                "无"
            }
        }
    }


    /**
     * Paper codes to TYPE_* subjects. 312 and 18857 both give TYPE_ZC, and 13259 appears only in
     * this table. 297 and 298 are not listed here, so they fall back to TYPE_XC, unlike in
     * getPaperSubjectByCode.
     */
    fun getTypeSubjectByPaperCode(code: Int): Subject {
        when (code) {
            203 -> {
                return Subject.TYPE_XC_OLD
            }
            310 -> {
                return Subject.TYPE_XC
            }
            206 -> {
                return Subject.TYPE_ZY
            }
            312, 18857 -> {
                return Subject.TYPE_ZC
            }
            204 -> {
                return Subject.TYPE_SL
            }
            245 -> {
                return Subject.TYPE_GJ
            }
            246 -> {
                return Subject.TYPE_ZC_OLD
            }
            247 -> {
                return Subject.TYPE_INTERVIEW
            }
            13259 -> {
                return Subject.TYPE_WAN_LIAN_XI
            }
            else -> {
                return Subject.TYPE_XC
            }
        }
    }


    /**
     * Paper codes to PAPER_* subjects; 297 and 298 appear only in this table, while 13259 is not
     * listed and falls back to PAPER_XC.
     */
    fun getPaperSubjectByCode(code: Int): Subject {
        when (code) {
            203 -> {
                return Subject.PAPER_XC_OLD
            }
            310 -> {
                return Subject.PAPER_XC
            }
            206 -> {
                return Subject.PAPER_ZY
            }
            312, 18857 -> {
                return Subject.PAPER_ZC
            }
            204 -> {
                return Subject.PAPER_SL
            }
            245 -> {
                return Subject.PAPER_GJ
            }
            246 -> {
                return Subject.PAPER_ZC_OLD
            }
            247 -> {
                return Subject.PAPER_INTERVIEW
            }
            297 -> {
                return Subject.PAPER_WZX
            }
            298 -> {
                return Subject.PAPER_AI_TWO_POINT
            }
            else -> {
                return Subject.PAPER_XC
            }
        }
    }

    /**
     * Posts an analytics record on a worker thread via ThreadUtils. Nothing is sent when SpUtils
     * returns a user id of 0. execute() is called without a callback, so the response is ignored,
     * and only exceptions thrown while building or starting the request reach the catch, which
     * prints them.
     */
    fun addBiData(url: String, desc: String) {
        ThreadUtils.runOnSubThread {
            try {
                var uid = SpUtils.getUserId()
                if (uid != 0) {
                    OkGo.post<String>(TestAddress.ADD_BI_DATA)
                        .params("userId", uid)
                        .params("endUrl", url)
                        .params("attr1", "android_32")
                        .params("attr2", desc)
                        .params("attr3", PhoneUtils.getPhoneModel())
                        .execute()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Full Chinese subject name; 203 and 310 share one name. Codes not listed, including 297, 298
     * and 13259, give the 行测 full name.
     */
    fun getPaperSubjectFullNameByCode(code: Int): String {

        when (code) {
            203, 310 -> {
                return "行政职业能力测验"
            }
            204 -> {
                return "申论"
            }
            206 -> {
                return "综合应用能力"
            }
            312, 18857 -> {
                return "职测新考点"
            }
            245 -> {
                return "公共基础知识"
            }
            247 -> {
                return "面试"
            }
            246 -> {
                return "职业能力倾向测验"
            }
            else -> {
                return "行政职业能力测验"
            }
        }
    }

    /**
     * Short labels for the same codes as getPaperSubjectFullNameByCode; 312 and 18857 keep the
     * same label in both tables, and unlisted codes give 行测.
     */
    fun getPaperSubjectNameByCode(code: Int): String {
        when (code) {
            203, 310 -> {
                return "行测"
            }
            204 -> {
                return "申论"
            }
            206 -> {
                return "综应"
            }
            312, 18857 -> {
                return "职测新考点"
            }
            245 -> {
                return "公基"
            }
            246 -> {
                return "职测"
            }
            247 -> {
                return "面试"
            }
            else -> {
                return "行测"
            }
        }
    }

}
