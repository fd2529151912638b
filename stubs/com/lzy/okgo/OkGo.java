// Replacement of the OkGo library for this build: a small working HTTP client over OkHttp 3.
//
// OkGo holds the shared settings (the OkHttpClient, default a plain one; common headers; retry
// count, default 0; cache settings) and creates GET and POST requests. There is no disk cache:
// every cache mode, REQUEST_FAILED_READ_CACHE included, behaves like NO_CACHE and onCacheSuccess
// is never called. Results are delivered on the main thread through runOnUiThread.
//
// Run setting "academy.server": when the Java system property academy.server is set (for example
// "http://127.0.0.1:45678"), every request whose host ends with ".example" (the reserved
// documentation domain the app's endpoints use, e.g. www.academy.example, exam2.studyhub.example)
// or is a host that com.cylavia.core.url.Host names (its fixed-IP test hosts too) is sent to the
// scheme, host and port of that value instead; path and query are kept (a path in the property is
// ignored). The property is read each time a request is built (see redirect below, called by
// Request), and no other host is ever redirected. redirect(URI) applies the same setting
// to a WebSocket address (ws/wss, e.g. the AI chat's wss://chat-service.example/...): its opener
// passes the address through it; wss becomes ws when the property is http.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cylavia.core.url.Host;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private static Handler mainHandler;
    private static Set<String> appHosts;

    private OkHttpClient okHttpClient = new OkHttpClient();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private int retryCount = 0;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        // The Application is ignored in this stub, while OkGo's init keeps it as the context the
        // library later relies on.
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) throw new IllegalArgumentException("okHttpClient == null");
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Accepted for compatibility; there is no cache, so every mode behaves like NO_CACHE. */
    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /** Accepted for compatibility; there is no cache. */
    public OkGo setCacheTime(long time) {
        return this;
    }

    /** Headers sent with every later request; a request's own headers win over these. */
    public OkGo addCommonHeaders(HttpHeaders headers) {
        synchronized (commonHeaders) {
            commonHeaders.put(headers);
        }
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        synchronized (commonHeaders) {
            HttpHeaders copy = new HttpHeaders();
            copy.put(commonHeaders);
            return copy;
        }
    }

    /** How many times a request is sent again after an IO failure (default 0). */
    public void setRetryCount(int count) {
        if (count < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        retryCount = count;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Cancels the queued and running calls made with this tag; their callbacks are not delivered. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }

    /**
     * The academy.server setting (see the top of this file): a url whose host ends with ".example"
     * or is one of Host's hosts gets the scheme, host and port of the academy.server property, if set.
     */
    public static HttpUrl redirect(HttpUrl url) {
        HttpUrl target = server(url.host());
        if (target == null) return url;
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** The same setting for a WebSocket address: ws or wss (as the property is http or https). */
    public static URI redirect(URI uri) {
        HttpUrl target = server(uri.getHost());
        if (target == null) return uri;
        try {
            return new URI(target.isHttps() ? "wss" : "ws", uri.getUserInfo(), target.host(), target.port(),
                    uri.getPath(), uri.getQuery(), uri.getFragment());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The academy.server property when it is set and host ends with ".example" or is Host's, else null. */
    private static HttpUrl server(String host) {
        String server = System.getProperty("academy.server");
        if (server == null || server.trim().isEmpty() || host == null
                || !(host.endsWith(".example") || appHosts().contains(host))) {
            return null;
        }
        return HttpUrl.get(server.trim());
    }

    /** The hosts of the urls in Host's static fields, the private formal and test ones too. */
    private static synchronized Set<String> appHosts() {
        if (appHosts == null) {
            Set<String> hosts = new HashSet<>();
            for (Field field : Host.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) continue;
                try {
                    field.setAccessible(true);
                    HttpUrl url = HttpUrl.parse((String) field.get(null));
                    if (url != null) hosts.add(url.host());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            appHosts = hosts;
        }
        return appHosts;
    }

    /** Runs the task on the Android main thread. */
    public static void runOnUiThread(Runnable task) {
        synchronized (OkGo.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
