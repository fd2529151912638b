/*
 * Replaces SystemClock.sleep. On the main looper's thread it keeps Robolectric's paused-clock
 * sleep; on other threads it really sleeps for at most 10 ms and leaves the test's clock alone.
 */
package com.cylavia.testing;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock makes SystemClock.sleep return at once and move the test's clock, so the
 * app's polling timer thread (com.cylavia.core.utils.timer.CountDownTimer) would post ticks faster
 * than the main looper can run them, an idle() would never end, and a timer left running by one
 * test would move the clock of the next. Off the main thread a sleep takes a few real milliseconds
 * and leaves the clock to the test.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowPollingSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            // A 1000 ms tick waits 10 ms, and a shorter request waits its own length.
            Thread.sleep(Math.min(millis, 10));
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the sleeping thread's own loop can still see that it
            // was interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
