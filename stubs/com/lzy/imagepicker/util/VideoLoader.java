// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.util;

import android.widget.ImageView;

/** Draws a picked image or a video frame into a preview page (used by VideoPreViewAdapter). */
public interface VideoLoader {

    void loadPreImage(ImageView imageView, String path);
}
