// Replacement of the OkGo library (its OkServer part) for this build: one upload, run on
// OkUpload's thread pool.
// The request is sent synchronously on a pool thread; its multipart upload progress updates
// progress.currentSize/totalSize. A non-2xx code, an IO failure or a converter exception gives
// onError; otherwise the response converted by the request's converter goes to onFinish. After
// remove(), or once its call is cancelled (e.g. by OkGo.cancelTag), nothing but onRemove is
// delivered. save() keeps nothing (there is no database).
package com.lzy.okserver.upload;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.ProgressRequestBody;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkUpload;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * There is no pause, restart or unRegister, unlike OkGo's UploadTask, so a started task can only
 * run to its end or be removed.
 */
public class UploadTask<T> implements Runnable {

    private final Progress progress;
    private final Request<T, ? extends Request> request;
    private final List<UploadListener<T>> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;
    private volatile boolean removed;

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        this.progress = new Progress(tag, 0, -1);
        this.request = request;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    public UploadTask<T> save() {
        return this;
    }

    /** Queues the upload on OkUpload's thread pool; a task starts only once. */
    public synchronized UploadTask<T> start() {
        // A task that failed cannot be started again here, while OkGo's start() queues a task in
        // the error state anew.
        if (!started && !removed) {
            started = true;
            OkUpload.getInstance().getThreadPool().execute(this);
        }
        return this;
    }

    /** Cancels the upload; the listeners get onRemove. */
    public void remove() {
        removed = true;
        Call call = request.getRawCall();
        if (call != null) call.cancel();
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> l : listeners) l.onRemove(progress);
            }
        });
    }

    @Override
    public void run() {
        if (removed) return;
        post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> l : listeners) l.onStart(progress);
            }
        });
        final T result;
        try {
            okhttp3.Response response = request.executeSync(new ProgressRequestBody.Listener() {
                @Override
                public void onProgress(final long current, final long total) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progress.currentSize = current;
                            progress.totalSize = total;
                            for (UploadListener<T> l : listeners) l.onProgress(progress);
                        }
                    });
                }
            });
            try {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                Converter<? extends T> converter = request.getConverter();
                if (converter == null) throw new IllegalStateException("the request has no converter");
                result = converter.convertResponse(response);
            } finally {
                response.close();
            }
        } catch (Throwable t) {
            Call call = request.getRawCall();
            if (call != null && call.isCanceled()) return;
            // Listeners get no exception with onError here, since this Progress has no field for
            // it, unlike OkGo's.
            post(new Runnable() {
                @Override
                public void run() {
                    for (UploadListener<T> l : listeners) l.onError(progress);
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> l : listeners) l.onFinish(result, progress);
            }
        });
    }

    /** Runs on the main thread unless the task has been removed by then. */
    private void post(final Runnable task) {
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!removed) task.run();
            }
        });
    }
}
