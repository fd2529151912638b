/*
 * Stand-in for Umeng analytics in this build: the vendor's servers can't be reached (and its
 * served jar fails the JVM's bytecode verifier), so events go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    /**
     * No session is timed here, unlike Umeng, which starts and ends page sessions from onResume
     * and onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
