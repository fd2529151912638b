/*
 * Wraps ContextCompat.checkSelfPermission as a boolean. Any result other than PERMISSION_GRANTED
 * gives false.
 */
package com.cylavia.module.player.continuous;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app holds a runtime permission (used before going on the live mic).
 */
public class PermissionUtils1 {

    /**
     * Stateless; the result reflects the grant at the moment of the call.
     */
    public static boolean permitPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
