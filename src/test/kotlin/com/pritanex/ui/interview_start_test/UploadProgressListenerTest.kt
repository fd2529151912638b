/*
 * Checks how UploadProgressListener turns finished uploads into one result, using a Page that only
 * records what the listener reports back. A listener built for N answers calls onUploadSuccess
 * only after N onFinish calls have each returned a body with a url. It passes a map from each
 * Progress's numeric tag to that url. A body that is not JSON, or JSON without a url, ends in
 * onUploadFail, with the tag as the fail index and an error code the test pins down.
 */
package com.pritanex.ui.interview_start_test

import android.util.ArrayMap
import com.cylavia.testing.AppTest
import com.lzy.okgo.model.Progress
import com.pritanex.bean.TestAnswerDetailBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An interview answer batch counts as uploaded only when every file has a url; a page body is a failed upload. */
@RunWith(RobolectricTestRunner::class)
class UploadProgressListenerTest : AppTest() {
    /**
     * Keeps only the last success map and the last failure; the start, change and destroy
     * callbacks stay empty because nothing here checks them.
     */
    private class Page : IUploadProgressView {
        var urls: Map<Int, String>? = null
        var fail: Pair<Long, Int>? = null
        override fun onUploadProgressStart(totalFileSize: Long) {}
        override fun onUploadProgressChange(uploadSize: Long, totalFileSize: Long) {}
        override fun destroyAllUploadTasks() {}
        override fun onUploadFail(failIndex: Long, errorCode: Int) { fail = failIndex to errorCode }
        /**
         * Copies the listener's map into a HashMap, so the assertion compares plain map contents.
         */
        override fun onUploadSuccess(userAnswerList: ArrayList<TestAnswerDetailBean>, resultMap: ArrayMap<Int, String>) { urls = HashMap(resultMap) }
    }

    /**
     * Each answer bean takes its list index in two of its fields; every other constructor argument
     * is a fixed value shared by all listeners.
     */
    private fun listener(page: Page, answers: Int) = UploadProgressListener(
        ArrayMap(), page, 20, ArrayMap(), ArrayList(List(answers) { TestAnswerDetailBean(it, 1, 1, "", 1, "", it, "", 0, 0) }), "0")

    @Test
    fun successWaitsForEveryFileAndAPageBodyFails() {
        val page = Page()
        val listener = listener(page, 2)
        listener.onFinish("""{"url":"https://f.example/0.m4a"}""", Progress("0", 10, 10))
        // After the first of two files, no success may have been reported yet.
        assertNull(page.urls)
        listener.onFinish("""{"url":"https://f.example/1.m4a"}""", Progress("1", 10, 10))
        assertEquals(mapOf(0 to "https://f.example/0.m4a", 1 to "https://f.example/1.m4a"), page.urls)

        val failed = Page()
        // One Page serves three listeners; onUploadFail overwrites fail, so each assertion sees
        // only the latest failure. An HTML body with tag 3 is expected to give index 3 and code
        // 103.
        listener(failed, 1).onFinish("<html>502</html>", Progress("3", 10, 10))
        assertEquals(3L to 103, failed.fail)
        // A JSON body without a url, with 5 of 10 reported, is expected to give code 102 rather
        // than 103.
        listener(failed, 1).onFinish("{}", Progress("4", 5, 10))
        assertEquals(4L to 102, failed.fail)
        listener(failed, 1).onFinish("502 Bad Gateway", Progress("5", 10, 10))
        assertEquals(5L to 103, failed.fail)
    }
}
