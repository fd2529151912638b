/*
 * Main-thread work goes through one Handler on the main looper. Background work goes through one
 * shared cached thread pool, which creates threads as needed and reuses idle ones.
 */
package com.cylavia.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a background pool.
 */
public class ThreadUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this call returns. From any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        // Always queued, even when called on the main thread.
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runOnSubThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
