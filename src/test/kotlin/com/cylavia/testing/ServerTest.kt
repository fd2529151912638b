package com.cylavia.testing

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration

/** AppTest whose academy.example requests go to a local MockWebServer (the academy.server setting). */
abstract class ServerTest : AppTest() {
    val server = MockWebServer()

    @Before
    fun startServer() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("academy.server", "http://127.0.0.1:${server.port}")
    }

    @After
    fun stopServer() {
        System.clearProperty("academy.server")
        server.shutdown()
    }

    fun reply(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /** Runs the main looper (and its clock) until [done] holds, for at most 5 s. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }
}
