// Replacement of the OkGo library (its OkServer part) for this build: runs upload tasks on a
// thread pool. Tasks are kept in memory only (nothing is saved to a database). Each task sends
// its request synchronously on a pool thread, so getThreadPool().setCorePoolSize(1) makes the
// uploads run one after another.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This stub has no getTask, hasTask, getTaskMap or restore, unlike OkGo's OkUpload, so a task is
 * reached only through request(tag, ...).
 */
public class OkUpload {

    private static final OkUpload INSTANCE = new OkUpload();

    private final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final Map<String, UploadTask<?>> tasks = new LinkedHashMap<>();

    private OkUpload() {
    }

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    /** The task with this tag; a new one for request if there is none yet. */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        synchronized (INSTANCE.tasks) {
            UploadTask<T> task = (UploadTask<T>) INSTANCE.tasks.get(tag);
            if (task == null) {
                task = new UploadTask<>(tag, request);
                INSTANCE.tasks.put(tag, task);
            }
            return task;
        }
    }

    /** The pool the tasks run on; only core threads are used (the queue is unbounded). */
    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    /** Starts every task that has not been started yet, in the order they were created. */
    public void startAll() {
        for (UploadTask<?> task : snapshot()) task.start();
    }

    /** Cancels and forgets every task; their listeners get onRemove. */
    public void removeAll() {
        List<UploadTask<?>> all = snapshot();
        synchronized (tasks) {
            tasks.clear();
        }
        for (UploadTask<?> task : all) task.remove();
    }

    private List<UploadTask<?>> snapshot() {
        synchronized (tasks) {
            return new ArrayList<>(tasks.values());
        }
    }
}
