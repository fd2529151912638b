/*
 * Converts with the current display metrics and adds 0.5 before the int cast to round; for
 * example, 10 dp at density 2.75 is 27.5, giving 28 px.
 */
package cpm.nzh.core.utils;

import android.content.Context;

/**
 * dp/sp to pixel conversions and the screen height.
 */
public class DensityUtil {

    public static int dip2px(Context context, int dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
