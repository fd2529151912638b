/*
 * Sets the pen size and turns off tap dots when constructed, and renders the whole view into a new
 * bitmap on demand.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.pritanex.view.PaletteView;

/**
 * 签名画板：手指划出的笔迹按当前画笔颜色和粗细画出（默认粗细 20，点一下不留点），buildBitmap 把整块画板（含背景）画成一张图。
 */
public class SignPaletteView extends PaletteView {

    public SignPaletteView(Context context) {
        this(context, null);
    }

    public SignPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPenRawSize(20f);
        mDotOnTap = false;
    }

    public Bitmap buildBitmap() {
        // Each side is raised to at least 1 because createBitmap rejects zero sizes, as before
        // layout; an unlaid view gives a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
