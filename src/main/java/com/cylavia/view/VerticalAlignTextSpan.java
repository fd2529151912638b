/*
 * Draws a run of text at an optional size and colors, centered vertically within its line, for use
 * as a span in styled text. getSize and draw both measure with a copied paint that carries the
 * overrides, so the reported width and the drawn text agree. When a background color is set, a
 * rectangle is filled behind the glyphs before the text is drawn.
 */
package com.cylavia.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class VerticalAlignTextSpan extends ReplacementSpan {
    // -1 and -2147483647 mark "not set": the paint's own size/color is used
    private int fontSizePx = -1;
    private int foregroundColor = -2147483647;
    private int backgroundColor = -2147483647;

    public VerticalAlignTextSpan() {}

    public VerticalAlignTextSpan(int px) {
        fontSizePx = px;
    }

    public VerticalAlignTextSpan(int px,int foregroundColor,int backgroundColor) {
        fontSizePx = px;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        TextPaint tp = getCustomTextPaint(paint);
        return (int) tp.measureText(text,start,end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint customPaint = getCustomTextPaint(paint);

        Paint.FontMetricsInt fontMetrics = customPaint.getFontMetricsInt();
        // Example: top 0, bottom 40, y 30, ascent -20 and descent 6 give baseline 23 and offset 3.
        // The text is then drawn at 27, which puts its vertical center at 20, the middle of the
        // line.
        int baseline = y + fontMetrics.ascent / 2 + fontMetrics.descent / 2;
        int maxHeight = top + bottom;

        // shift so the text is vertically centered within the line
        int offset = baseline - maxHeight / 2;

        if(backgroundColor != -2147483647){
            Paint backPaint = new Paint();
            backPaint.setColor(backgroundColor);

            // The background width is the sum of the per-character widths from start to end,
            // measured with the overriding paint.
            int charCount = end - start;
            float[] widths = new float[charCount];
            customPaint.getTextWidths(text,start,end,widths);

            float textWidth = 0;
            for(int i=0;i<widths.length;i++){
                textWidth += widths[i];
            }

            canvas.drawRect(x,top + offset,x + textWidth,bottom + offset,backPaint);

        }
        canvas.drawText(text, start, end, x, y - offset, customPaint);
    }

    private TextPaint getCustomTextPaint(Paint paint) {
        // Copies the paint so the size and color overrides never change the caller's paint.
        TextPaint p = new TextPaint(paint);
        if(fontSizePx != -1) {
            p.setTextSize(fontSizePx);
        }
        if(foregroundColor != -2147483647){
            p.setColor(foregroundColor);
        }
        return p;
    }
}
