// Replacement of the OkGo library for this build: the base of GET and POST requests.
//
// A request is sent through OkGo's OkHttpClient with OkGo's common headers followed by its own
// headers (its own win), tagged with tag(...) so OkGo.cancelTag can cancel it. The host may be
// redirected by the academy.server setting (see OkGo.redirect). IO failures are retried
// retryCount times (default: OkGo's retry count). cacheMode is accepted but there is no cache.
//
// execute(callback): onStart runs on the calling thread, then the call is enqueued; on the OkHttp
// thread the callback converts the response (convertResponse), then onSuccess or onError and
// finally onFinish run on the main thread. An IO failure, a non-2xx code or an exception thrown by
// convertResponse reaches onError with getException() set. Nothing is delivered for a cancelled
// call. execute() sends the request synchronously and returns the raw OkHttp response.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {

    protected final String url;
    /** Parameters by name; setting a name again replaces its value. */
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    protected int retryCount;
    protected CacheMode cacheMode;
    protected Converter<? extends T> converter;
    private volatile Call rawCall;

    /**
     * OkGo's common params are never added here, unlike the library, which merges them into a new
     * request; only the common headers are sent.
     */
    public Request(String url) {
        this.url = url;
        this.retryCount = OkGo.getInstance().getRetryCount();
        this.cacheMode = OkGo.getInstance().getCacheMode();
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R retryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        this.retryCount = retryCount;
        return self();
    }

    /** Accepted for compatibility; there is no cache. */
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    /** The converter used by OkUpload tasks (a callback given to execute converts by itself). */
    public R converter(Converter<? extends T> converter) {
        this.converter = converter;
        return self();
    }

    public Converter<? extends T> getConverter() {
        return converter;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /** Null keys and values are skipped. */
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) params(e.getKey(), e.getValue());
        }
        return self();
    }

    public R params(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    /** The OkHttp call last made for this request (null before it is sent). */
    public Call getRawCall() {
        return rawCall;
    }

    /**
     * Builds the method, url and body; url is already redirected. uploadListener, when not null,
     * is given the upload progress of a multipart body.
     */
    protected abstract okhttp3.Request.Builder generateRequest(HttpUrl url, ProgressRequestBody.Listener uploadListener);

    private Call newCall(ProgressRequestBody.Listener uploadListener) {
        okhttp3.Request.Builder builder = generateRequest(OkGo.redirect(HttpUrl.get(url)), uploadListener);
        // Common headers are read when the call is built, not copied when the request is created
        // as in OkGo, so changes made to them after construction still apply.
        HttpHeaders all = OkGo.getInstance().getCommonHeaders();
        all.put(headers);
        for (String name : all.getNames()) builder.header(name, all.get(name));
        if (tag != null) builder.tag(tag);
        Call call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        rawCall = call;
        return call;
    }

    /** Sends the request on the calling thread and returns the raw response (the caller closes it). */
    public okhttp3.Response execute() throws IOException {
        return executeSync(null);
    }

    /** Like execute(), reporting the upload progress of a multipart body to uploadListener. */
    public okhttp3.Response executeSync(ProgressRequestBody.Listener uploadListener) throws IOException {
        Call call = newCall(uploadListener);
        for (int attempt = 0; ; attempt++) {
            try {
                return call.execute();
            } catch (IOException e) {
                if (call.isCanceled() || attempt >= retryCount) throw e;
                call = call.clone();
                rawCall = call;
            }
        }
    }

    /**
     * Sends the request asynchronously. The callback's body type need not match T: the callback
     * converts the response itself (e.g. a FileCallback on a GetRequest<Object>).
     */
    public void execute(Callback<?> callback) {
        enqueue(callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <E> void enqueue(final Callback<E> callback) {
        callback.onStart((Request) this);
        final Call first;
        try {
            first = newCall(new ProgressRequestBody.Listener() {
                @Override
                public void onProgress(long current, long total) {
                    final Progress progress = new Progress(null, current, total);
                    OkGo.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.uploadProgress(progress);
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            deliver(callback, null, Response.<E>error(e, null));
            return;
        }
        first.enqueue(new okhttp3.Callback() {
            private int attempt;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (attempt < retryCount) {
                    attempt++;
                    Call again = call.clone();
                    rawCall = again;
                    again.enqueue(this);
                    return;
                }
                deliver(callback, call, Response.<E>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<E> result;
                if (!response.isSuccessful()) {
                    response.close();
                    result = Response.error(new IOException("HTTP " + response.code() + " " + response.message()), response);
                } else {
                    try {
                        result = Response.success(callback.convertResponse(response), response);
                    } catch (Throwable t) {
                        result = Response.error(t, response);
                    } finally {
                        response.close();
                    }
                }
                deliver(callback, call, result);
            }
        });
    }

    private static <E> void deliver(final Callback<E> callback, final Call call, final Response<E> result) {
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
