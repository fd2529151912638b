/*
 * Sends SDK error reports to a report server from one background thread. A singleton holds the
 * room identity set by setReportBaseParams. Each addReportTask call copies that identity, plus the
 * error code and message, into a GET URL and queues it as a task. The worker takes one task at a
 * time and runs its HTTP request synchronously. After a pause, it puts a failed request back at
 * the head of the queue. stop pushes a stop marker to the head, so the thread exits after its
 * current task without sending what is still queued.
 */
package org.jaltavia.sdk.adapter;

import android.os.Build;
import android.text.TextUtils;

import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jaltavia.sdk.utils.BRTCUtility;
import org.jaltavia.sdk.utils.HttpsUtils;
import org.jaltavia.sdk.utils.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BRTCErrorReport {

    private static final String TAG = "BRTCSDKErrReport";

    /**
     * Upper bound, in ms, that the worker waits for a task to signal completion before it takes
     * the next one.
     */
    private final static int TASK_EXECUTE_TIMEOUT_MS = 20000;
    private final static String DEFAULT_REPORT_URL = "https://errreport.example/brtcsdkreport";

    /**
     * Pause before a failed report is re-queued. The worker thread sleeps for this long, so no
     * other report is sent in the meantime.
     */
    private static int RETRY_INTERVAL_MS = 8000;
    private static BRTCErrorReport brtcErrorReportInstance = null;

    /**
     * Base URL for report requests; buildReportURL appends the query parameters to it.
     */
    private String sdkDomain = DEFAULT_REPORT_URL;

    /**
     * Callers add reports at the tail, while retries and the stop marker go to the head.
     */
    private BlockingDeque<Task> reportQueue = new LinkedBlockingDeque<>();
    private ReportThread reportThread;
    /**
     * Mutable parameters shared by all calls. Each ReportTask copies what it needs when it is
     * built, so later changes do not affect tasks already queued.
     */
    private BRTCReportParams reportParams;

    protected class BRTCReportParams {

        public String appId;
        public String roomId;
        public String userId;
        public String sig;
        public int rtcType = 0;

        public int errCode = -1;
        public String errMsg = "Undefined";

        /**
         * Reports are queued only when all four identity fields are non-empty; rtcType and the
         * error fields are not checked.
         */
        public boolean isValid() {
            return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(sig));
        }
    }

    /**
     * Creates the single instance on first use and runs init, which starts the worker and blocks
     * until it is running.
     */
    public synchronized static BRTCErrorReport getInstance() {
        if (brtcErrorReportInstance == null) {
            brtcErrorReportInstance = new BRTCErrorReport();
            brtcErrorReportInstance.init();
        }
        return brtcErrorReportInstance;
    }


    public void resetReportUrl(String reportUrl) {

        // An empty string keeps the current URL. Only tasks created afterwards use the new value,
        // because the URL is built when a task is constructed.
        if (!reportUrl.isEmpty()) {
            this.sdkDomain = reportUrl;
        }
    }

    /**
     * Requires init to have run so that reportParams exists; errCode and errMsg keep their
     * previous values.
     */
    public void setReportBaseParams(BRTCRoomConfig roomConfig) {
        reportParams.appId = roomConfig.appId;
        reportParams.roomId = roomConfig.roomId;
        reportParams.userId = roomConfig.userId;
        reportParams.rtcType = roomConfig.getEngineType().getEngineIndex();
        reportParams.sig = roomConfig.sign;
    }

    public void init() {
        // Replaces any base parameters set earlier, so setReportBaseParams must be called again
        // after a repeated init.
        reportParams = new BRTCReportParams();
        // A thread is started only when none exists, as on first use or after stop has cleared it.
        if (reportThread == null) {
            reportThread = new ReportThread();
            reportThread.start();
            reportThread.waitForReady();
        }

        LogUtil.i(TAG, "BRTCReport init");
    }

    public void stop() {
        // Placed at the head so the worker exits at its next take, ahead of queued reports. The
        // flag set by quit alone would not wake a thread blocked in take.
        reportQueue.addFirst(new StopTask());

        if (reportThread != null) {
            reportThread.quit();
            reportThread = null;
        }

        LogUtil.i(TAG, "BRTCReport dispose");
    }

    public void addReportTask(int errCode, String errMsg) {
        // Invalid or unset base parameters make this a silent no-op. The error fields are written
        // into the shared params and copied at once by the ReportTask constructor.
        if (reportQueue != null && reportParams != null && reportParams.isValid()) {
            reportParams.errCode = errCode;
            reportParams.errMsg = errMsg;
            ReportTask reportTask = new ReportTask(reportParams);
            reportQueue.addLast(reportTask);
        }
    }


    private interface Task {
        boolean doTask(TaskEvents events);

        String getTaskName();
    }

    private interface TaskEvents {
        void onFinished();

        void onError();
    }

    /**
     * Marker only: the worker recognises it by name and leaves its loop without calling doTask.
     */
    private class StopTask implements Task {

        @Override
        public boolean doTask(TaskEvents events) {
            return false;
        }

        @Override
        public String getTaskName() {
            return "StopTask";
        }
    }

    private class ReportTask implements Task {

        private String reportURL;
        private int errCode;

        public ReportTask(BRTCReportParams params) {
            if (params != null) {
                buildReportURL(params);
            }
        }

        private void buildReportURL(BRTCReportParams params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("err_msg", params.errMsg == null ? "" : params.errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errCode = params.errCode;
            // Values are appended as they are. ext carries a JSON object, so an errMsg of timeout
            // yields ext={"err_msg":"timeout"}.
            reportURL = sdkDomain
                    + "?appid=" + params.appId
                    + "&rid=" + params.roomId
                    + "&uid=" + params.userId
                    + "&rtc_type=" + params.rtcType
                    + "&sig=" + params.sig
                    + "&sdk_ver=" + BRTCUtility.getSdkVersion()
                    + "&os=" + "Android"
                    + "&os_ver=" + android.os.Build.VERSION.RELEASE
                    + "&err_code=" + params.errCode
                    + "&network_type=" + NetworkUtils.getNetworkType()
                    + "&carrier_name=" + NetworkUtils.getSimOperatorName()
                    + "&device=" + android.os.Build.MANUFACTURER + android.os.Build.MODEL
                    + "&ext=" + jsonObject.toString();

            // the signature is masked so it does not end up in the log
            LogUtil.i(TAG, reportURL.replace("&sig=" + params.sig, "&sig=***"));
        }

        private void addToQueueAfterFailed() {
            LogUtil.w(TAG, "Failed to send error report, try after " + RETRY_INTERVAL_MS + " ms");
            try {
                Thread.sleep(RETRY_INTERVAL_MS);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "addToQueueAfterFailed catch InterruptedException: " + e.getMessage());
                e.printStackTrace();
                // Restores the interrupt flag, so the worker loop ends after this task has been
                // re-queued.
                Thread.currentThread().interrupt();
            }
            // Puts the same report at the head, so it is retried before newer ones. A server that
            // keeps failing keeps it cycling every 8 s.
            reportQueue.addFirst(this);
        }

        @Override
        public boolean doTask(TaskEvents events) {
            // An empty URL is signalled through onError and never retried.
            if (reportURL.isEmpty()) {
                events.onError();
                return false;
            } else {
                // A new client is built for each request, and the call blocks the worker thread
                // until it completes.
                OkHttpClient okHttpClient = HttpsUtils.getX509TrustHttpsClientBuilder().build();
                Request request = new Request.Builder().url(reportURL)
                        .get()
                        .build();
                Call call = okHttpClient.newCall(request);
                try {
                    Response response = call.execute();
                    boolean successful = response.isSuccessful();
                    response.close();
                    // A non-2xx status triggers a delayed retry.
                    if (!successful) {
                        addToQueueAfterFailed();
                    }
                } catch (IOException e) {
                    // An IOException, such as no network, is only logged: the report is dropped,
                    // not retried.
                    LogUtil.e(TAG, "ReportTask catch IOException: " + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other exception is retried in the same way as a bad status.
                    addToQueueAfterFailed();
                    e.printStackTrace();
                } finally {
                    // Releases the worker's latch whatever the request's outcome, including after
                    // a retry wait.
                    events.onFinished();
                }
            }
            // The worker ignores this return value.
            return true;
        }

        @Override
        public String getTaskName() {
            return "ReportTask";
        }
    }

    private class ReportThread extends Thread {
        private boolean running;

        @Override
        public void run() {
            super.run();
            running = true;
            while (!isInterrupted() && running) {
                Task task = null;
                try {
                    task = reportQueue.take();
                    if (task == null) continue;
                    // Compared by name, not by type.
                    if (task.getTaskName().compareToIgnoreCase("StopTask") == 0) {
                        LogUtil.i(TAG, "Receive stop task, quit thread loop");
                        break;
                    }

                    // ReportTask.doTask counts down before it returns, so the wait normally ends
                    // at once. The timeout caps, at 20 s, a task that does not signal.
                    final CountDownLatch done = new CountDownLatch(1);
                    task.doTask(new TaskEvents() {

                        @Override
                        public void onFinished() {
                            done.countDown();
                        }

                        @Override
                        public void onError() {
                            done.countDown();
                        }
                    });
                    ThreadUtils.awaitUninterruptibly(done, TASK_EXECUTE_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "ReportThread catch InterruptedException: " + e.getMessage());
                    e.printStackTrace();
                    // Restores the flag that take cleared, so the while condition ends the loop.
                    Thread.currentThread().interrupt();
                }
            }
            LogUtil.i(TAG, "BRTCReport thread finished");
        }

        public final void waitForReady() {
            // Polls every 20 ms until run has set running, so init returns only once the loop is
            // about to take tasks.
            while (!running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "ReportThread waitForReady catch InterruptedException: " + e.getMessage());
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                LogUtil.i(TAG, "wait for " + "BRTCErrorReport");
            }
        }

        public final void quit() {
            // Checked only between tasks; stop also queues a stop marker for that reason.
            running = false;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
