// Replacement of SmartCropper (me.pqpo.smartcropperlib) for this build: written from the app's calls.
package me.pqpo.smartcropperlib;

import android.content.Context;

/**
 * Entry point of the cropper. This build has no edge-detection model: the app finds the
 * answer-sheet corners itself and hands them to
 * {@link me.pqpo.smartcropperlib.view.CropImageView#setCropPoints}; without points the crop
 * frame is the whole image.
 */
public final class SmartCropper {

    private SmartCropper() {
    }

    /** Kept for the app's start-up call; there is no detector to load. */
    public static void buildImageDetector(Context context) {
    }
}
