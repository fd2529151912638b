/*
 * Each call returns a fresh array, so a caller that changes it cannot affect later requests.
 */
package com.cylavia.core.easypermission;

/**
 * The permission groups that the app asks for before a job that needs them.
 */
public final class Permission {

    /**
     * 读取图片 (Android 13+): what choosing a picture from the gallery needs.
     */
    public static String[] getSTORAGEREADIMAGE() {
        return new String[]{"android.permission.READ_MEDIA_IMAGES"};
    }
}
