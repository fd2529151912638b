/*
 * Robolectric calls this static method in place of MMKV.initialize; it only builds a path, the
 * app's files folder plus /mmkv.
 */
package com.cylavia.testing;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MMKV's native library runs on devices only: on the JVM, initialize sets up nothing and returns
 * the folder MMKV would use, as it does on a device.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {

    @Implementation
    public static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }
}
