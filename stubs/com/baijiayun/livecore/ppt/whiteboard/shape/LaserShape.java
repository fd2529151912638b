/*
 * Stand-in for the BaiJiaYun live SDK's laser pointer shape (the vendor's live service can't be
 * had): a point drawn as the laser bitmap or as the tinted cursor.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.baijiayun.livecore.models.LPShapeModel;

public class LaserShape {
    private Bitmap bitmap;
    private Drawable cursor;
    private boolean valid;
    private int x;
    private int y;

    public LaserShape(LPShapeModel model) {
    }

    public void setCursorVectorDrawable(Drawable cursor) {
        this.cursor = cursor;
        this.bitmap = null;
    }

    public void setShowMouse(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.cursor = null;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void moveShapeTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Draws the pointer centred on its point. */
    public void onDraw(Canvas canvas, Matrix matrix) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
        } else if (cursor != null) {
            int w = cursor.getIntrinsicWidth(), h = cursor.getIntrinsicHeight();
            cursor.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
            cursor.draw(canvas);
        }
    }
}
