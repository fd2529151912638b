/*
 * Stand-in for the BaiJiaYun live SDK's emoji image parser (the vendor's live service can't be
 * had): the drawable a chat emoji span shows once its bitmap has been loaded.
 */
package com.baijiayun.livebase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class URLImageParser {
    /** Draws nothing until a loaded bitmap is set, then draws that bitmap. */
    public static class URLDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
