/*
 * Stand-in for the BaiJiaYun utils' Kotlin helpers (the vendor's SDK can't be had):
 * the dp conversion the app uses.
 */
package com.baijiayun.bjyutils.kt;

import android.content.res.Resources;

public class UtilsKt {
    /** value dp in pixels on this screen. */
    public static int getDp(int value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
