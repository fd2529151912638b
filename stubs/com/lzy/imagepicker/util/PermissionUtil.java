// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtil {

    private PermissionUtil() {
    }

    /** Whether the app may draw over other apps (always true before Android 6.0). */
    public static boolean checkFloatPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
