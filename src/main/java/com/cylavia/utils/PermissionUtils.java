/*
 * Holds the request code and the permissions requested together at start: storage read and write,
 * camera and microphone. The code must match the one checked when the permission result comes
 * back.
 */
package com.cylavia.utils;

import android.Manifest;

/**
 * The permissions the app asks for at start, and the request code used with EasyPermissions.
 */
public class PermissionUtils {
    public static final int REQUEST_PERMISSION_CODE = 100;

    public static final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
}
