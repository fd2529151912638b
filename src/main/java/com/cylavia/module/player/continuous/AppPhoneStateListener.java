/*
 * Keeps one process-wide flag of whether a phone call is active. The telephony framework sets it
 * through callbacks once a listener is registered.
 */
package com.cylavia.module.player.continuous;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tracks the phone's call state: isPhoneInCall is true while a call rings or is off the hook, so
 * the co-mic (RTC) flow can refuse to start during a call.
 */
public class AppPhoneStateListener extends PhoneStateListener {
    /**
     * Static, so readers see the last state that any instance received; it stays false until the
     * first callback arrives.
     */
    public static boolean isPhoneInCall = false;

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        isPhoneInCall = state != TelephonyManager.CALL_STATE_IDLE;
    }
}
