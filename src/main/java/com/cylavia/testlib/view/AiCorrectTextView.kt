/*
 * Shows a written answer with its AI-scored sentences marked. Each scored fragment found in the
 * answer gets a colored band behind its characters, and its score, rescaled to 100 points, is
 * inserted right after it in bold, red, smaller text. setContent builds a SpannableStringBuilder
 * from the answer and walks the results in order, changing that builder as it goes. It assigns the
 * finished text to the view only when the answer is not blank and the data is present.
 */
package com.cylavia.testlib.view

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

import com.cylavia.core.app.Core
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.AiCorrectBean

class AiCorrectTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * @param targetAnswer 作答内容
     * @param aiCorrectData AI点评结果数据
     */
    fun setContent(targetAnswer: String?, aiCorrectData: AiCorrectBean?) {
        // A blank answer or null data leaves whatever text the view already shows unchanged;
        // nothing is cleared.
        if (!targetAnswer.isNullOrBlank() && aiCorrectData != null) {
            val spannableStringBuilder = SpannableStringBuilder(targetAnswer)
            val textPlusColor = Core.getApplicationContext().resources.getColor(R.color.TextPlus)
            val blueColor = Core.getApplicationContext().resources.getColor(R.color.Blue)
            val redLightColor = Core.getApplicationContext().resources.getColor(R.color.RedLitePlus)
            val redColor = Core.getApplicationContext().resources.getColor(R.color.Red)

            // Results are handled in list order on the growing builder, so each search also sees
            // score text that earlier results have inserted.
            for (resultBean in aiCorrectData.results) {
                val origin = resultBean.origin
                val score = resultBean.score
                // Negative scores and blank fragments are skipped, while a score of zero is still
                // shown.
                if (!origin.isNullOrBlank() && score >= 0) {
                    // indexOf returns only the first match, and a fragment that is not found is
                    // skipped silently.
                    val startIndex = spannableStringBuilder.indexOf(origin)
                    if (startIndex >= 0) {
                        val endIndex = startIndex + origin.length
                        // Raw scores are on a 20-point scale: a score of 15 gives 15 / 20 * 100 =
                        // 75.0, so "75.0分" is inserted.
                        val scoreText = (score / 20f * 100).toString() + "分"//100分制
                        //插入分数
                        spannableStringBuilder.insert(endIndex, scoreText)
                        //句子逐字绘制蓝色底色
                        var pos = startIndex
                        // Covers only the fragment itself, because the score starts at endIndex.
                        // One span per character lets the marked text wrap across lines, since a
                        // ReplacementSpan is laid out as a single unbreakable unit.
                        while (pos < endIndex) {
                            // This view has no children, so findViewById can only match the view
                            // itself when its id is tv_content; the span then takes this view's
                            // text size.
                            spannableStringBuilder.setSpan(
                                CorrectBackgroundColorSpan(
                                    blueColor,
                                    textPlusColor,
                                    findViewById<AiCorrectTextView>(R.id.tv_content).textSize
                                ),
                                pos,
                                pos + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            pos++
                        }
                        //分数字体颜色
                        spannableStringBuilder.setSpan(
                            ForegroundColorSpan(
                                redColor
                            ),
                            endIndex,
                            endIndex + scoreText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        //分数字体大小
                        spannableStringBuilder.setSpan(
                            AbsoluteSizeSpan((findViewById<AiCorrectTextView>(R.id.tv_content).textSize * 0.7f).toInt()),
                            endIndex,
                            endIndex + scoreText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        //分数字体样式粗体
                        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), endIndex, endIndex + scoreText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }

            // Assigning the builder is the only step that makes the spans and inserted scores
            // visible.
            text = spannableStringBuilder
        }
    }

    /**
     * Draws its characters with a colored rectangle behind them and takes up exactly the width of
     * the plain text, so line breaking is unchanged.
     */
    class CorrectBackgroundColorSpan constructor(bgColor: Int, textColor: Int, textSize: Float) : ReplacementSpan() {
        private var mBgColor = 0
        private var mTextColor = 0
        private var mTextSize = 0f

        init {
            mBgColor = bgColor
            mTextColor = textColor
            mTextSize = textSize
        }

        /**
         * Returns the plain measured width and leaves fm untouched, so the line height comes from
         * the normal paint metrics.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return paint.measureText(text, start, end).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int,
            y: Int, bottom: Int, paint: Paint
        ) {
            // The paint is shared with the rest of the line, so its color is saved here and
            // restored after drawing.
            val color = paint.color
            paint.color = mBgColor
            // The band sits below the line top, between 0.8 and 1.35 times the stored text size.
            // For example, a size of 40 draws from top + 32 to top + 54, and the width is
            // truncated to whole pixels.
            canvas.drawRect(x, top + mTextSize * 0.8f, x + paint.measureText(text, start, end).toInt(), top + mTextSize * 1.35f, paint)
            paint.color = mTextColor
            // The text is drawn at the baseline in mTextColor, which takes the place of any
            // foreground color from other spans on these characters.
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
            paint.color = color
        }

    }
}
