/*
 * Runs two network diagnostics on one screen: a download speed test and an API reliability test.
 * For the speed test, a version-check request supplies the Android download URL, and downloading
 * that file drives the arc progress bar and the speed readout. The API test runs on a background
 * thread and posts mTotalApiCount requests one after another. It records START/END markers in
 * mApiResults, then pairs those markers to decide pass or fail. mIsChecking keeps the two tests
 * from overlapping, resetProgress returns shared state and views to idle, and mIsDestroy stops the
 * loop and silences callbacks once the screen is gone.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.base.Request
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CheckForUpdateBean
import com.cylavia.model.PublicBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ExamAddress
import com.cylavia.utils.StringUtil
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.ColorArcProgressBar
import okhttp3.Response
import java.io.File
import java.util.Date

class NetTestActivity : BaseActivity() {

    /**
     * The download now in progress, kept so a new speed test or onDestroy can cancel its raw call.
     */
    private var mRequest: GetRequest<*>? = null
    /**
     * The highest download percentage seen so far; it only grows, so the arc never moves
     * backwards, and resetProgress sets it back to 0.
     */
    private var mProgress: Float = 0.0f
    /**
     * Set in onStart of the download; the speed readout divides bytes received by the milliseconds
     * elapsed since this time.
     */
    private var mStartTime: Long = 0
    /**
     * True while either test runs; while it is set, both buttons only show a toast instead of
     * starting another test.
     */
    private var mIsChecking = false
    private var mIsDestroy = false

    /**
     * Written from the background thread: "START[i]" before request i and "END[i]" only after a
     * successful response to it.
     */
    private var mApiResults: ArrayList<String> = ArrayList()
    private var mFormatResults: ArrayList<String> = ArrayList()

    /**
     * Number of API requests sent; also the divisor for the progress bar and the pair count needed
     * to pass.
     */
    private var mTotalApiCount: Int = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_test)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_net_test).setOnClickListener {
            when {
                mIsChecking -> CommonUtils.showToast("正在测试，请稍候")
                NetworkUtils.isNetworkAvailable() == 0 -> CommonUtils.showToast("当前无网络连接")
                else -> {
                    resetProgress()
                    // resetProgress clears mIsChecking, so the flag must be set after the reset or
                    // the guard above would never trip.
                    mIsChecking = true
                    findViewById<TextView>(R.id.tv_net_test).text = "正在准备"
                    getUrl()
                }
            }
        }
        findViewById<TextView>(R.id.tv_api_test).setOnClickListener {
            when {
                mIsChecking -> CommonUtils.showToast("正在测试，请稍候")
                NetworkUtils.isNetworkAvailable() == 0 -> CommonUtils.showToast("当前无网络连接")
                else -> {
                    resetProgress()
                    mIsChecking = true
                    findViewById<TextView>(R.id.tv_api_test).text = "正在准备"
                    getApi()
                }
            }
        }
        refreshNetState()
    }

    /**
     * Requests use blocking execute on a worker thread, so each call waits for the previous
     * response before the next is sent.
     */
    private fun getApi() {
        findViewById<LinearLayout>(R.id.ll_speed_container).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_api_container).visibility = View.VISIBLE

        val postParam = HashMap<String, String>()
        postParam["userId"] = SpUtils.getUserId().toString()

        ThreadUtils.runOnSubThread {
            for (index in 1..mTotalApiCount) {
                // Checked before every request so that leaving the screen stops the loop;
                // onDestroy also cancels any request still in flight.
                if (mIsDestroy) return@runOnSubThread
                mApiResults.add("START[$index]")
                ThreadUtils.runOnUIThread {
                    findViewById<TextView>(R.id.tv_send_api_count).text = "已发" + index + "条/共" + mTotalApiCount + "条"
                    findViewById<TextView>(R.id.tv_api_test).text = "正在测试接口"
                }
                // Remainders 0 to 4 map to five different endpoints, and 5, 6 and 7 all use the
                // exam-intent endpoint. For example, index 13 (13 % 8 = 5) hits the exam endpoint,
                // as do three of every eight requests.
                val url = when (index % 8) {
                    0 -> Address.RECOMMEND_COURSE
                    1 -> Address.RECOMMEND_CLASS
                    2 -> Address.RECOMMEND_DAILY_COURSE
                    3 -> Address.MY_MESSAGE
                    4 -> Address.GET_USER_INTEREST
                    else -> ExamAddress.GET_USER_EXAM_INTENT
                }
                try {
                    val response: Response? = OkGo.post<Any>(url)
                        .params(postParam)
                        .cacheMode(CacheMode.NO_CACHE)
                        .execute()
                    // A failed status or an exception leaves a START without a matching END, which
                    // lowers the paired count and causes a fail.
                    if (response != null && response.isSuccessful) {
                        mApiResults.add("END[$index]")
                        val responseCount = getResponseCount()
                        ThreadUtils.runOnUIThread {
                            findViewById<TextView>(R.id.tv_receive_api_count).text = "已收" + responseCount + "条"
                            // Progress follows requests sent, not received; for example, index 250
                            // of 1000 sets the arc to 25.0.
                            findViewById<ColorArcProgressBar>(R.id.pb_test_progress).setCurrentValues((index * 100.0f) / mTotalApiCount)
                        }
                    }
                    // Closes the response whether or not it succeeded, which releases the
                    // connection before the next request.
                    response?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // pair every START entry with the END entry carrying the same index
            mFormatResults.clear()
            mApiResults.forEach {
                if (it.contains("START")) {
                    // Keeps the brackets, so "START[12]" yields "[12]". Because of the brackets,
                    // "[1]" cannot match inside "END[12]", and index prefixes never pair by
                    // mistake.
                    val flag = it.substring(it.indexOf("["), it.indexOf("]") + 1)
                    for (item in mApiResults) {
                        if (item.contains(flag) && item.contains("END")) {
                            mFormatResults.add(it + "-->" + item + "\r\n")
                        }
                    }
                }
            }
            ThreadUtils.runOnUIThread {
                // Passes only when the pair count reaches the total, meaning every request got a
                // successful response.
                if (mFormatResults.size >= mTotalApiCount) {
                    findViewById<TextView>(R.id.tv_api_result).text = "测试通过"
                    findViewById<TextView>(R.id.tv_api_result).setTextColor(CommonUtils.getColor(com.cylavia.core.R.color.GreenLite))
                } else {
                    findViewById<TextView>(R.id.tv_api_result).text = "测试不通过"
                    findViewById<TextView>(R.id.tv_api_result).setTextColor(CommonUtils.getColor(com.cylavia.core.R.color.RedPlus))
                }
                findViewById<TextView>(R.id.tv_api_result).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_api_test).text = "重新测试接口"
            }
            // Cleared on the worker thread right after the result is posted, so the buttons accept
            // a new test again.
            mIsChecking = false
        }
    }

    /**
     * Number of END markers, which is the number of successful responses so far.
     */
    private fun getResponseCount(): Int {
        var count = 0
        mApiResults.forEach {
            if (it.contains("END")) {
                count++
            }
        }
        return count
    }

    /**
     * Returns both tests to idle. Each button calls it before starting a test, and the failure
     * callbacks call it to abort one.
     */
    private fun resetProgress() {
        findViewById<ColorArcProgressBar>(R.id.pb_test_progress).resetValues()
        mProgress = 0.0f
        mStartTime = 0
        mIsChecking = false

        findViewById<TextView>(R.id.tv_net_test).text = "测试网速"
        findViewById<TextView>(R.id.tv_api_test).text = "测试接口"
        findViewById<TextView>(R.id.tv_net_speed).text = ""
        findViewById<TextView>(R.id.tv_net_speed_unit).text = ""
        findViewById<LinearLayout>(R.id.ll_speed_container).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_api_container).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_api_result).visibility = View.INVISIBLE
        mApiResults.clear()
        mFormatResults.clear()
        findViewById<TextView>(R.id.tv_receive_api_count).text = ""
    }

    /**
     * The flag is set first so the worker loop and late callbacks see it; then the current
     * download and all OkGo requests are cancelled.
     */
    override fun onDestroy() {
        mIsDestroy = true
        mRequest?.rawCall?.cancel()
        OkGo.getInstance().cancelAll()
        super.onDestroy()
    }

    private fun refreshNetState() {
        val tvNetState = findViewById<TextView>(R.id.tv_net_state)
        // 1 means Wi-Fi, 2 or 3 means mobile data, and anything else means no connection; the
        // click handlers treat 0 as offline.
        when (NetworkUtils.isNetworkAvailable()) {
            2, 3 -> tvNetState.text = "正在通过移动数据连接"
            1 -> tvNetState.text = "正在通过WIFI连接"
            else -> tvNetState.text = "当前无网络连接"
        }
    }

    private fun initData() {
    }

    private fun getUrl() {
        // Only the first entry whose kType equals "android" is used; returning after the download
        // starts skips the failure toast below.
        getSimplePostRequest(Address.CHECK_VERSION_UPDATE).execute(object : JsonCallback<PublicBean<List<CheckForUpdateBean>>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<PublicBean<List<CheckForUpdateBean>>>?) {
                try {
                    val bean = response?.body()
                    val listBean = bean?.entity
                    if (listBean != null && listBean.isNotEmpty()) {
                        for (updateBean in listBean) {
                            if (TextUtils.equals(updateBean.kType, "android")) {
                                checkNetSpeed(updateBean.downloadUrl!!)
                                return
                            }
                        }
                    }
                    // Reached when the body or entity is null or empty, or when no Android entry
                    // exists.
                    if (!mIsDestroy) {
                        CommonUtils.showToast("测试服务初始化失败")
                        resetProgress()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(response: com.lzy.okgo.model.Response<PublicBean<List<CheckForUpdateBean>>>?) {
                try {
                    if (!mIsDestroy) {
                        CommonUtils.showToast("当前无网络连接")
                        resetProgress()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun checkNetSpeed(url: String) {
        // Cancels any earlier download before mRequest is replaced, so two downloads never update
        // the same views.
        mRequest?.rawCall?.cancel()
        val simpleGetRequest = getSimpleGetRequest(url) as GetRequest<File>?
        mRequest = simpleGetRequest
        // The file is written under the app's external files directory with the name "netCache".
        simpleGetRequest?.execute(object : FileCallback(application.getExternalFilesDir(null)?.absolutePath, "netCache") {
            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>) {
                try {
                    mStartTime = Date().time
                    findViewById<TextView>(R.id.tv_net_test).text = "正在测试网速"
                    findViewById<LinearLayout>(R.id.ll_speed_container).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_api_container).visibility = View.INVISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun downloadProgress(progress: Progress?) {
                if (progress == null) return
                try {
                    // Percentage of the file received; for example, 512 KB of 2048 KB gives 25.0.
                    val inProgress: Float = (progress.currentSize.toFloat() * 100.0f) / progress.totalSize
                    if (mProgress < inProgress) {
                        mProgress = inProgress
                    }
                    findViewById<ColorArcProgressBar>(R.id.pb_test_progress).setCurrentValues(mProgress)
                    // Bytes per second equal bytes received × 1000 ÷ elapsed milliseconds; for
                    // example, 2,000,000 bytes after 4000 ms gives 500,000.
                    val speednetspeed: String = StringUtil.FormatSpeed((progress.currentSize.toFloat() * 1000.0f / (Date().time - mStartTime).toFloat()).toLong())
                    if (!TextUtils.isEmpty(speednetspeed)) {
                        val speedArray = speednetspeed.split("\\s+".toRegex()).toTypedArray()
                        // The formatted speed is shown only when it splits on whitespace into
                        // exactly a number and a unit; "/S" is then added to the unit.
                        if (speedArray.size == 2) {
                            findViewById<TextView>(R.id.tv_net_speed).text = speedArray[0]
                            findViewById<TextView>(R.id.tv_net_speed_unit).text = speedArray[1] + "/S"
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Fills the arc to 100 and clears mIsChecking so either test can run again.
            override fun onSuccess(response: com.lzy.okgo.model.Response<File>) {
                try {
                    findViewById<ColorArcProgressBar>(R.id.pb_test_progress).setCurrentValues(100.0f)
                    findViewById<TextView>(R.id.tv_net_test).text = "重新测试网速"
                    mIsChecking = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(response: com.lzy.okgo.model.Response<File>?) {
                try {
                    // Skipped after onDestroy so no toast or view reset runs on a screen that is
                    // closing.
                    if (!mIsDestroy) {
                        CommonUtils.showToast("当前网络不稳定，测试已终止")
                        resetProgress()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
