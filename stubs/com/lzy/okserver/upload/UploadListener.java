// Replacement of the OkGo library (its OkServer part) for this build: listener of an upload task;
// every method is called on the Android main thread.
package com.lzy.okserver.upload;

import com.lzy.okgo.model.Progress;

public abstract class UploadListener<T> {

    public final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    /** result is the response converted by the request's converter. */
    public abstract void onFinish(T result, Progress progress);

    public abstract void onRemove(Progress progress);
}
