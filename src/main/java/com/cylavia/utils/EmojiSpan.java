/*
 * Image span that centers its drawable on the text line and shifts it up by a fixed offset when
 * drawn. getSize widens the line metrics around the drawable's height, and draw places the
 * drawable midway between the line's top and bottom.
 */
package com.cylavia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {


    private int lineSpace;

    public EmojiSpan(Drawable drawable, int dip) {
        super(drawable);
        this.lineSpace = dip;
    }

    /**
     * This constructor leaves lineSpace at zero, so draw applies no upward shift.
     */
    public EmojiSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmIm = paint.getFontMetricsInt();
            int height=fmIm.bottom - fmIm.top;
            // e.g. a 40 px drawable with 20 px text: ascent becomes -(20+5) = -25 and descent 20-5
            // = 15, a 40 px span.
            int deviation=((bounds.bottom - bounds.top)/2)-(height/4);
            fontMetricsInt.top = fontMetricsInt.ascent = -(((bounds.bottom - bounds.top) / 2) + (height / 4));
            fontMetricsInt.bottom = deviation;
            fontMetricsInt.descent = deviation;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float left, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        // e.g. top 0, bottom 60 and drawable bottom 40 give transY 10, before lineSpace is
        // subtracted.
        int transY = (bottom - top - drawable.getBounds().bottom)/2+top;

        transY -= lineSpace;

        canvas.translate(left, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
