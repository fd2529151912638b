// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.util;

import android.content.Context;
import android.util.TypedValue;

/** Small helpers the app borrows from the picker. */
public class Utils {

    private Utils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Whether a downloaded file belongs to a course entry: the file name (path separators
     * removed, as the app does for the entry name) contains the entry name.
     */
    public static boolean judgeCourseName(String targetName, String courseName) {
        if (targetName == null || courseName == null || courseName.isEmpty()) {
            return false;
        }
        return targetName.replace("/", "").contains(courseName);
    }
}
