/*
 * Rotates a bitmap through a Matrix, returning the same object when the turn would change nothing.
 */
package com.pritanex.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Photo helpers of the camera screens.
 */
public final class PhotoUtils {

    private PhotoUtils() {
    }

    /** The bitmap turned clockwise by angle degrees (a multiple of 360 gives the bitmap itself). */
    public static Bitmap rotateImageView(int angle, Bitmap bitmap) {
        // Angles such as −360 and 720 also count as no turn, and null passes straight through.
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // A new bitmap is made, and a 90° turn gives a 400×300 bitmap 300×400 bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
