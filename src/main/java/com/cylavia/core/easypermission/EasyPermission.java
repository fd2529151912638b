/*
 * Opens this app's page in the system settings through ACTION_APPLICATION_DETAILS_SETTINGS, using
 * a package URI built from the app's own package name.
 */
package com.cylavia.core.easypermission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission helpers: the app's page in the system settings, where denied permissions are granted.
 */
public class EasyPermission {

    public static void openSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-activity context, such as the application context, start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
