/*
 * Test classes extend AppTest. JUnit runs this Before hook ahead of a subclass's and this After
 * hook behind it, so every subclass's own setup sees rebound stores, a cleared core store and
 * activity checks on. awaitNetwork is how tests wait for OkGo replies.
 */
package com.cylavia.testing

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import com.cylavia.application.AcademyApplication
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Modifier

/**
 * Base of the app's Robolectric tests (the app's own manifest and Application). Robolectric keeps
 * static fields from test to test, so the app's stores that hold the Application in a static field
 * are pointed at this test's Application, as they are in a new process. Starting an activity the
 * manifest does not declare fails, as it does on a device.
 */
abstract class AppTest {
    val app: AcademyApplication get() = RuntimeEnvironment.getApplication() as AcademyApplication

    @Before
    fun freshProcess() {
        // Only static fields whose declared type is exactly Context are set. A field typed as
        // Application or a subclass of it is left alone.
        for (name in listOf("com.pritanex.utils.SpUtils", "com.cylavia.utils.SpUtils", "com.example.screenpixellibrary.ScreenSpUtils")) {
            for (field in Class.forName(name).declaredFields) {
                if (Modifier.isStatic(field.modifiers) && field.type == Context::class.java) {
                    field.isAccessible = true
                    field.set(null, app)
                }
            }
        }
        // Empties the core store so values saved by an earlier test are gone.
        com.cylavia.core.utils.storage.SpUtils.clear()
        shadowOf(app).checkActivities(true)
        // On a device the system's permission controller takes a permission request; Robolectric has none.
        val ask = app.packageManager.buildRequestPermissionsIntent(arrayOf(android.Manifest.permission.CAMERA))
        // With activity checks on, an intent nothing resolves fails to start. Registering a
        // resolver for the permission request intent lets permission requests through.
        shadowOf(app.packageManager).addResolveInfoForIntent(ask, ResolveInfo().apply {
            // The package falls back to android when the intent names none.
            activityInfo = ActivityInfo().apply { packageName = ask.`package` ?: "android"; name = "GrantPermissionsActivity" }
        })
    }

    /** A call still running when a test ends must not answer into the next test. */
    @After
    fun cancelCalls() {
        // cancelAll drops both queued and running calls on the shared OkGo client.
        com.lzy.okgo.OkGo.getInstance().cancelAll()
    }

    /**
     * Waits (up to 10 s) until OkGo has no queued or running call and delivers the callbacks, again
     * and again while the callbacks start new calls.
     */
    fun awaitNetwork() {
        val calls = com.lzy.okgo.OkGo.getInstance().okHttpClient.dispatcher
        val until = System.currentTimeMillis() + 10_000
        // busy turns false once the dispatcher is idle or the 10 s deadline passes, so a hung call
        // ends the wait instead of blocking the run.
        fun busy() = calls.queuedCallsCount() + calls.runningCallsCount() > 0 && System.currentTimeMillis() < until
        do {
            while (busy()) Thread.sleep(10)
            // Idling the main looper delivers the callbacks. The outer loop repeats when they
            // queued new calls, such as a second request started from onResult.
            shadowOf(Looper.getMainLooper()).idle()
        } while (busy())
    }
}
