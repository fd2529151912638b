/*
 * Base for the account tests. It starts a fresh server before each test and closes it after, and
 * keeps a blank host activity from which the first screen is started. The helpers chain the flow:
 * next builds whatever the given activity started last, after checking its class. type and click
 * act on views by id. form returns the recorded body of a request path. captcha answers the latest
 * dialog and then waits for the request that follows it.
 */
package com.cylavia.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Base of the account tests: the stand-in server and starting screens by the app's intents. */
abstract class AccountTest : AppTest() {
    val server = StandInServer()

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() = server.close()

    /**
     * Built lazily, so a test that never starts from host never creates it.
     */
    val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Builds the activity [from] started last, as the system would. */
    inline fun <reified T : Activity> next(from: Activity): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        // Fails with the component that was actually started, rather than building the wrong
        // screen and failing later at a view lookup.
        check(intent.component?.className == T::class.java.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Throws through !! if the path was never requested. Use server.request directly to check that
     * a request is absent.
     */
    fun form(path: String): Map<String, String> = server.request(path)!!.form

    /** Taps a button ([AlertDialog.BUTTON_POSITIVE]: 确认, else 取消) of the captcha shown last. */
    fun captcha(button: Int = AlertDialog.BUTTON_POSITIVE) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dialog hands the click on through the main looper
        // Waits for the request that the captcha answer sends.
        awaitNetwork()
    }
}
