/*
 * Each call to downloadFile starts its own thread, which checks the url and fetches it with OkGo's
 * shared OkHttp client. The body is streamed into the cache folder under fileName. Every callback
 * is posted to a Handler on the main looper, so onProgress, onSuccess and onFailure run on the
 * main thread in the order they were posted. Each path ends by posting onSuccess or onFailure.
 */
package com.pritanex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file into the app's cache folder on a background thread and reports on the main thread.
 */
public class SimpleDownload {

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFailure(String errorMsg);

        void onProgress(int progress);
    }

    public static void downloadFile(final Context context, final String url, final String fileName,
                                    final DownloadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or unparsable url, or a null context, fails before any request is made.
                HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
                if (context == null || httpUrl == null) {
                    fail(handler, callback, "下载地址错误");
                    return;
                }
                // An existing cache file with that name is overwritten.
                File target = new File(context.getCacheDir(), fileName);
                Request request = new Request.Builder().url(OkGo.redirect(httpUrl)).build();
                // execute() blocks this worker thread, and try-with-resources closes the response
                // on every path.
                try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status fails with its HTTP code appended to the message.
                    if (!response.isSuccessful() || body == null) {
                        fail(handler, callback, "下载失败：" + response.code());
                        return;
                    }
                    // contentLength is −1 when the size is unknown. In that case no progress is
                    // posted at all, only the final success.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // Progress is in whole percents, computed in long so large files
                                // don't overflow: 5,000 of 20,000 bytes gives 25. A repeat of the
                                // same percent is dropped, so the main thread gets one post per
                                // step.
                                final int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onProgress(progress);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Posted only after both streams are closed, so the file is complete when
                    // onSuccess receives it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(target);
                        }
                    });
                } catch (Exception e) {
                    // Any network or write error is reported with its message, or "null" when the
                    // exception has none.
                    fail(handler, callback, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Posts the failure to the main thread, like the other callbacks.
     */
    private static void fail(Handler handler, final DownloadCallback callback, final String errorMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorMsg);
            }
        });
    }
}
