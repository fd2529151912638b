/*
 * Lays out a text as a vertical stack of TextViews, with each of five hard-coded fragments
 * underlined and coloured red and its tag box placed below its block. A first pass measures how
 * many wrapped lines the text takes up to each fragment's end. A second pass cuts the text into
 * blocks at those points and groups fragments that end on the same line into one block. Any text
 * left after the last fragment becomes a plain final block.
 */
package com.cylavia.module.discuss.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.example.screenpixellibrary.App
import com.cylavia.core.R

import cpm.nzh.core.ui.BGUtil
import cpm.nzh.core.utils.DensityUtil
import cpm.nzh.core.utils.LGUtil
import cpm.nzh.core.utils.TextUtil

@SuppressLint("ViewConstructor")
class MyTextView : LinearLayout {

    var pw = 0
    private var lineSpacing = 0f
    private var tv_Width = 0

    /**
     * Only this constructor builds content; the others leave the layout empty.
     */
    constructor(mContext: Context?, con: String) : super(mContext) {
        initView(con)
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    @SuppressLint("SetTextI18n")
    private fun initView(con: String) {
        // remaining text, shortened by the characters already shown
        var remainCon = con
        orientation = VERTICAL
        // Sizes are converted from dp to pixels: 10dp padding, 5dp line spacing, and a fixed 340dp
        // width used for every measurement.
        pw = DensityUtil.dip2px(context, 10)
        lineSpacing = DensityUtil.dip2px(context, 5).toFloat()
        tv_Width = DensityUtil.dip2px(context, 340)

        val bean1 = SpanBean().apply {
            this.con = "斗罗大陆"
            this.tag = "备注1"
        }
        val bean2 = SpanBean().apply {
            this.con = "小说之一"
            this.tag = "备注2"
        }
        val bean3 = SpanBean().apply {
            this.con = "斗罗大陆"
            this.tag = "备注3"
        }
        val bean4 = SpanBean().apply {
            this.con = "比不上斗破苍穹"
            this.tag = "备注4"
        }
        val bean5 = SpanBean().apply {
            this.con = "精彩小说。"
            this.tag = "备注5"
        }

        val list = arrayListOf(bean1, bean2, bean3, bean4, bean5)
        // Each search starts after the previous match, so bean3's repeated fragment matches a
        // later occurrence than bean1's.
        var lastIndexOf = 0
        //第一次循环存入行数
        list.forEach {
            val indexStart = it.con!!
            if (con.contains(indexStart)) {
                val lastIndex = con.indexOf(indexStart, lastIndexOf)
                if (lastIndex >= 0) {
                    lastIndexOf = lastIndex + indexStart.length
                    val tv = TextView(context).apply {
                        setLineSpacing(lineSpacing, 1f)
                        text = con.substring(0, lastIndexOf)
                    }
                    // Measures con up to the fragment's end at the fixed width. Beans whose
                    // fragments end on the same wrapped line get equal lastLines, which the second
                    // pass uses to group them.
                    it.lastLines = TextUtil.getTextViewLines(tv, tv_Width)[0]
                }
            }

        }

        var startLines = 0
        var lastLines = 0
        var index = 0
        var lastShowLines = 0
        var lastLinesTag = 0
        var style: SpannableStringBuilder? = null
        //终于到了第二次了
        var i = 0
        while (i < list.size) {
            val it = list[i]
            val indexStart = it.con!!
            if (con.contains(indexStart)) {
                val lastIndex = con.indexOf(indexStart, index)
                if (lastIndex >= 0) {
                    index = lastIndex + indexStart.length



                    LGUtil.v("xxx$i")
                    val newStyle = SpannableStringBuilder()
                    val tv = TextView(context).apply {
                        setLineSpacing(lineSpacing, 1f)
                    }
                    if (index > con.length) {
                        index = con.length
                    }
                    // This is where the fragment starts inside the new block. For example,
                    // lastLines 20 and a 4-character fragment found at 18 give index 22 and end
                    // -2, so its first two characters already sit in the previous block.
                    var end = index - lastLines - indexStart.length



                    // Those characters are spanned at the tail of the previous block, from
                    // lastShowLines-2 to lastShowLines in the example, and the current block is
                    // spanned from its start.
                    if (end < 0) {
                        val lastTv = getChildAt(startLines) as TextView
                        val indexStr = lastTv.text
                        LGUtil.v("lastShowLines$lastShowLines")

                        setSpan(lastTv, style!!, indexStr.toString(), end + lastShowLines, lastShowLines)
                        end = 0
                    }
                    tv.run {
                        // The line count is measured on the block's own text. The text is then
                        // replaced by a builder holding all of remainCon, so setLines limits the
                        // view to the block's lines.
                        text = con.substring(lastLines, index)
                        setLines(TextUtil.getTextViewLines(tv, tv_Width)[0])
                        setSpan(tv, newStyle, remainCon, end, index - lastLines)
                    }
                    val tvIndex = lastLinesTag
                    addView(tv, lastLinesTag++)
                    addView(getTagView(it.tag!!, lineSpacing.toInt()), lastLinesTag++)
                    // Each later fragment with the same lastLines is spanned in this same block,
                    // and its tag gets zero top margin.
                    for (j in i + 1 until list.size) {
                        val nextBean = list[j]
                        if (it.lastLines == nextBean.lastLines) {
                            val tmpCon = nextBean.con!!
                            index = con.indexOf(tmpCon, index) + tmpCon.length
                            setSpan(tv, newStyle, remainCon, index - lastLines - tmpCon.length, index - lastLines)
                            addView(getTagView(nextBean.tag!!), lastLinesTag++)
                            // beans on the same line are handled here and skipped by the outer loop
                            i++
                        }
                    }
                    // The second measured value is used as the number of characters this block
                    // shows. It moves lastLines, a character offset into con, forward and trims
                    // remainCon to what follows.
                    lastShowLines = TextUtil.getTextViewLines(tv, tv_Width)[1]
                    lastLines += lastShowLines
                    remainCon = remainCon.substring(lastShowLines)

                    startLines = tvIndex
                    style = newStyle



                }
            }
            i++
        }

        // Text after the last matched fragment is added as a block with no spans.
        if (lastLines < con.length) {
            val tv = TextView(context).apply {
                setLineSpacing(lineSpacing, 1f)
                text = con.substring(lastLines, con.length)
            }
            if (lastLinesTag > 0)
                addView(tv, lastLinesTag)
            else
                addView(tv)
        }
    }


    /**
     * Appends con to the builder, so x and y count from the builder's start. The underline is
     * inclusive at its end, so text inserted there is underlined but not red.
     */
    private fun setSpan(tv: TextView, style: SpannableStringBuilder, con: String, x: Int, y: Int) {
        val redSpan = ForegroundColorSpan(App.getColor(R.color.Red))
        style.append(con)
        style.setSpan(UnderlineSpan(), x, y, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        style.setSpan(redSpan, x, y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = style
    }

    /**
     * top reduces the top margin: the default pw gives 0, while the first tag of a block passes
     * the 5dp line spacing and gets 5dp.
     */
    private fun getTagView(tag: String, top: Int = pw): TextView {
        return TextView(context).apply {
            background = BGUtil.getBaseRadius(Color.parseColor("#F2F2F2"), 10)
            text = tag
            setTextColor(Color.WHITE)
            setPadding(pw, pw, pw, pw)
            setLineSpacing(lineSpacing, 1f)

            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, pw - top, 0, pw)
                layoutParams = this
            }
            // This call comes after Color.WHITE, so this is the colour shown.
            setTextColor(App.getColor(com.nzh.common.R.color.c_font_5))
        }
    }


    /**
     * Holds one fragment, its tag text and the line count measured in the first pass.
     */
    class SpanBean {
        var con: String? = null
        var tag: String? = null
        var lastLines = 0
        var start = 0
        var end = 0
        var startLines = 0
    }
}
