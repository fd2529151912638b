/*
 * Builds a styled answer string from AI-correction results and shows it as this view's text.
 * setContent first scans the results to decide whether to append a fluency suffix, then searches
 * the text for each scored fragment, inserts its score label after the fragment and styles both.
 * Each character of a scored fragment gets its own CorrectBackgroundColorSpan, which draws a
 * coloured band behind the glyph and the glyph in a fixed colour. Span sizes come from the text
 * size of the view with id tv_content_tv.
 */
package com.pritanex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.pritanex.bean.AiCorrectBean
import com.cylavia.academy.R
import com.cylavia.core.app.Core

class AiCorrectTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * When greater than zero, per-item scores are shown as they are; at zero or below each score
     * is rescaled by score / 20 * 100 before display.
     */
    var tiScore: Float = 0.0f
    /**
     * Holds the label most recently inserted by setContent; it is read right after insertion to
     * bound the spans that style the label.
     */
    var scoreStr = ""
    fun setContent(targetAnswer: String?, aiCorrectData: AiCorrectBean?) {
        // With a blank answer or null data nothing is touched, so whatever text was shown before
        // stays.
        if (!targetAnswer.isNullOrBlank() && aiCorrectData != null) {
            var showLineScore = false
            var lineScore = 0f
            kotlin.run outer@{
                // The flag ends up set by the last result that matches either branch: a scored
                // fragment clears it, and a result with error lines sets it and takes that
                // result's score.
                aiCorrectData.results.forEach {
                    //有错误行时显示通顺度
                    if (!it.origin.isNullOrBlank() && it.score >= 0) {
                        showLineScore = false
                    } else if (!it.errorLines.isNullOrEmpty()) {
                        if (it.errorLines!!.isNotEmpty()) {
                            lineScore = it.score
                            showLineScore = true
                        }
                    }

                }
            }
            // For example, lineScore 8.0 turns "abc" into "abc（语句通顺度8.0分）".
            val showAnswerShow = if (showLineScore) "$targetAnswer（语句通顺度${lineScore}分）" else targetAnswer
            //富文本
            val answerSpan = SpannableStringBuilder(showAnswerShow)

            // Colours are resolved through the application context rather than this view's
            // context.
            val charBackColor = Core.getApplicationContext().resources.getColor(R.color.TextPlus)
            val answerTextColor = Core.getApplicationContext().resources.getColor(com.cylavia.core.R.color.Blue)
            val extScoreTextColor = Core.getApplicationContext().resources.getColor(com.cylavia.core.R.color.Red)


            //处理单字单个打分
            aiCorrectData.results.forEach {
                if (!it.origin.isNullOrBlank() && it.score >= 0) {
                    // The search runs on the builder as already modified, so labels inserted for
                    // earlier results are part of the text being searched, and only the first
                    // occurrence is styled.
                    val indexOfKey = answerSpan.indexOf(it.origin)
                    if (indexOfKey >= 0) {
                        val start = indexOfKey
                        val end = indexOfKey + it.origin.length
                        // For example, a score of 15 with tiScore at 0 gives 15 / 20 * 100 =
                        // "75.0分".
                        scoreStr = if (tiScore > 0.0f) "${it.score}分" else "${it.score / 20.0f * 100.0f}分"
                        answerSpan.insert(end, scoreStr)
                        // One span per character, so each glyph is measured and drawn on its own.
                        for (i in start until end) {

                            // The blue answer colour is passed as the span's first argument, which
                            // draw uses for the band, and TextPlus as the second, which draw uses
                            // for the glyph.
                            answerSpan.setSpan(
                                CorrectBackgroundColorSpan(
                                    answerTextColor,
                                    charBackColor,
                                    findViewById<AiCorrectTextView>(R.id.tv_content_tv).textSize
                                ),
                                i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                        }

                        // The inserted label starts at end, so the colour, 70% size and bold spans
                        // cover exactly end until end + scoreStr.length.
                        answerSpan.setSpan(
                            ForegroundColorSpan(extScoreTextColor),
                            end,
                            end + scoreStr.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        answerSpan.setSpan(
                            AbsoluteSizeSpan(((findViewById<AiCorrectTextView>(R.id.tv_content_tv).textSize * 0.7F).toInt())),
                            end,
                            end + scoreStr.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        //标粗字体
                        answerSpan.setSpan(
                            StyleSpan(Typeface.BOLD),
                            end,
                            end + scoreStr.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            // The last 11 characters are styled, which matches the suffix when the score prints as
            // three characters, as in "（语句通顺度8.0分）".
            if (showAnswerShow.contains("语句通顺")) {
                answerSpan.setSpan(
                    ForegroundColorSpan(extScoreTextColor),
                    answerSpan.length - 11,
                    answerSpan.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                answerSpan.setSpan(
                    AbsoluteSizeSpan(((findViewById<AiCorrectTextView>(R.id.tv_content_tv).textSize * 0.7F).toInt())),
                    answerSpan.length - 11,
                    answerSpan.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                answerSpan.setSpan(
                    StyleSpan(Typeface.BOLD),
                    answerSpan.length - 11,
                    answerSpan.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            text = answerSpan
        }
    }

    /**
     * Replaces each covered character with a custom drawing: a band in the first colour, then the
     * text in the second colour.
     */
    class CorrectBackgroundColorSpan(
        private val mBgColor: Int, private val mTextColor: Int, private val mTextSize: Float
    ) : ReplacementSpan() {
        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?
        ): Int {
            // Returns only the measured width and leaves fm untouched, so line height is not
            // changed by the span.
            return paint.measureText(text, start, end).toInt()
        }

        /**
         * @param bottom    行的bottom值
         * @param y         文本基线值
         */
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val textColor = paint.color
            // The band runs from 0.8 to 1.35 text sizes below the line top, spanning the measured
            // width of the characters.
            paint.color = mBgColor
            //画背景
            canvas.drawRect(x, top + mTextSize * 0.8f, x + paint.measureText(text, start, end)
                .toInt(), top + mTextSize * 1.35f, paint
            )
            paint.color = mTextColor
            //画文字
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
            // Restores the caller's colour so later text drawn with this shared Paint is
            // unaffected.
            paint.color = textColor
        }
    }

}
