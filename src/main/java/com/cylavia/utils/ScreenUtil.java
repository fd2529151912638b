/*
 * Eagerly created singleton that reads screen size in pixels and the status bar height from Core's
 * resources.
 */
package com.cylavia.utils;

import android.util.DisplayMetrics;

import com.cylavia.core.app.Core;

/**
 * Screen metrics of the device.
 */
public class ScreenUtil {
    private static final ScreenUtil INSTANCE = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public int getStatusBarHeight() {
        // Looks up the framework's status_bar_height dimension. getIdentifier returns 0 when that
        // dimension does not exist, which gives a height of 0.
        int id = Core.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Core.getResources().getDimensionPixelSize(id) : 0;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return Core.getResources().getDisplayMetrics();
    }
}
