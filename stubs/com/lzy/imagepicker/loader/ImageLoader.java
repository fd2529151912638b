// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image path or URL into a view. The app implements one of the two methods: each
 * default forwards to the other, so an implementation must override at least one of them.
 */
public interface ImageLoader {

    /** @param blur show the image blurred (may be null, meaning not blurred) */
    default void displayImage(Context context, String path, ImageView imageView, Boolean blur) {
        displayImage(context, path, imageView);
    }

    default void displayImage(Context context, String path, ImageView imageView) {
        displayImage(context, path, imageView, Boolean.FALSE);
    }
}
