/*
 * Answers screen questions from the context's current configuration on every call, so results
 * follow rotation and resizing; statusBarHeight is a shared static value that is only as current
 * as its last write.
 */
package com.example.screenpixellibrary;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What kind of screen the app runs on.
 */
public class ScreenPixelTool {
    /**
     * Top of the visible display frame (the status bar height), saved by the splash screen.
     */
    public static int statusBarHeight;

    public static boolean isPad(Context context) {
        // Masks out the size bits of screenLayout, so large and xlarge screens both count as a
        // tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 平行视界: the app is shown in Huawei's two-pane "magic window" mode.
     */
    public static boolean isPinxingshijie(Context context) {
        // Looks for a marker text in the configuration's string form.
        return context.getResources().getConfiguration().toString().contains("hw-magic-windows");
    }
}
