package com.cylavia.testing;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock makes SystemClock.sleep return at once, so the app's polling timer thread
 * (com.cylavia.core.utils.timer.CountDownTimer) would post ticks faster than the main looper can
 * run them and an idle() would never end. A sleep off the main thread still moves the clock as
 * far, and also gives the main thread a few real milliseconds.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowPollingSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        ShadowPausedSystemClock.sleep(millis);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(Math.min(millis, 10));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
