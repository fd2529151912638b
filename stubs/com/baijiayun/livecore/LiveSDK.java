/*
 * Stand-in for the BaiJiaYun live SDK entry in this build (the vendor's live service can't be
 * had): it takes the app's settings.
 */
package com.baijiayun.livecore;

import android.content.Context;

public class LiveSDK {
    public static String customEnvironmentPrefix;
    public static int STATIC_PPT_SIZE;

    public static void init(Context context) {
    }
}
