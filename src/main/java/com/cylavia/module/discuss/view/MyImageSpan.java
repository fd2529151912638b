/*
 * Shows a drawable inline in text, centred against the surrounding font, as an ImageSpan. getSize
 * reports the image width to layout and sets the line's font metrics around the image. draw then
 * centres the image vertically in the line box and, for a line count above one, lifts it by a
 * dimension divided by that count minus one.
 */
package com.cylavia.module.discuss.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.nzh.common.R;

public class MyImageSpan extends ImageSpan {

    private Context context;
    private int lineNums;

    public MyImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public MyImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    /**
     * 使表情与文字对齐
     */
    public MyImageSpan(Context context, Drawable d, int lineNums) {
        super(d);
        this.context = context;
        // The cap at 4 keeps the upward shift in draw at no less than a third of the dimension.
        this.lineNums = (lineNums > 4 ? 4 : lineNums);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        Drawable d;
        try {
            d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // With an image height of 40 and a font height of 20: descent is 15 and ascent is
                // -25, so the image's centre sits 5 above the baseline.
                int centerY = drHeight / 2 - fontHeight / 4;
                int yUp = -(drHeight / 2 + fontHeight / 4);
                int yDown = centerY;

                fm.ascent = yUp;
                fm.top = fm.ascent;
                fm.descent = yDown;
                fm.bottom = yDown;
            }
            return rect.right;
        } catch (Exception e) {
            // If reading the drawable fails, a fixed width of 20 is used.
            return 20;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b;
        try {
            b = getDrawable();
            // Saving and restoring the canvas keeps the translate from affecting later drawing.
            canvas.save();
            // Centres the image in the line box, e.g. top 0, bottom 50 and image height 40 give 5.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            // The Bitmap constructors leave lineNums at 0, so their spans skip this branch and
            // never read the null context.
            if (lineNums > 1) {
                transY -= ((int) context.getResources().getDimension(R.dimen.x10) / (lineNums - 1));
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
        }
    }
}
