/*
 * Reads display sizes and converts between dp, px and sp. Most methods use the application context
 * from Core, so results follow its current display metrics.
 */
package com.cylavia.core.utils.dimen;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.cylavia.core.app.Core;

public final class DimenUtils {


    /**
     * 获取屏幕宽度
     *
     * @return int
     */
    public static int getScreenWidth() {
        return Core.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return int
     */
    public static int getScreenHeight() {
        return Core.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 转换dp 为 px
     *
     * @param dpValue dp值
     * @return int
     */
    public static int dpToPx(float dpValue) {
        final float scale = Core.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel; for
        // example, 10dp at density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 转换px 为 dp
     *
     * @param pxValue px值
     * @return int
     */
    public static int pxToDp(float pxValue) {
        final float scale = Core.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses the passed context rather than Core. The SP unit scales with the user's font size, and
     * the float result is truncated, not rounded.
     */
    public static int spToPx(int sp, Context ctx) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * 获取状态栏高度
     *
     * @return int
     */
    public static int getStatusBarHeight() {
        Resources resources = Core.getApplicationContext().getResources();
        // Resolves the framework dimension named status_bar_height at runtime by name, not through
        // a compiled resource reference.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
