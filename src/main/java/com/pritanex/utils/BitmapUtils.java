/*
 * Static helpers that share one scaling path: loadBitmap decodes through the resources obtained
 * from Core and then calls changeBitmapSize. save works on its own and reports every failure as an
 * IOException.
 */
package com.pritanex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylavia.core.app.Core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers of the photo and answer-sheet screens: scaling, loading a resource at a size,
 * saving to a file.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled (filtered) to width × height. */
    public static Bitmap changeBitmapSize(Bitmap bitmap, int width, int height) {
        // The aspect ratio is not kept: a 400×300 bitmap asked for 100×100 is squeezed into a
        // square, with filtering smoothing the result.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Decodes an image resource of the app and scales it to width × height. */
    public static Bitmap loadBitmap(int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(Core.getResources(), resId);
        // decodeResource returns null for a resource that is not a decodable image. That case is
        // turned into an exception instead of a null result.
        if (source == null) {
            throw new IllegalArgumentException("not an image resource: " + resId);
        }
        return changeBitmapSize(source, width, height);
    }

    /**
     * Writes the bitmap to the file (its folder is made if missing): PNG for a ".png" name,
     * JPEG at the given quality (0–100) otherwise.
     */
    public static void save(Bitmap bitmap, File file, int quality) throws IOException {
        File parent = file.getParentFile();
        // A folder that already exists, or a file with no parent, needs nothing. A failed mkdirs
        // stops before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot make folder " + parent);
        }
        // The check ignores case, so "A.PNG" is saved as PNG. "photo.jpg", or a name with no
        // extension, gives JPEG. PNG compression ignores quality.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // try-with-resources closes the stream even when compress returns false or throws.
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("cannot write " + file);
            }
        }
    }
}
