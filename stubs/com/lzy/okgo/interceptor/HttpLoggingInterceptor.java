// Replacement of the OkGo library for this build: an OkHttp interceptor that logs requests and
// responses through java.util.logging (logger named by the tag, at the color level). BASIC logs
// the request line and the status line, HEADERS adds the headers, BODY adds text bodies (up to
// 64 KB; multipart and non-text bodies are not logged).
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final long MAX_BODY = 64 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) throw new IllegalArgumentException("level == null");
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        if (level == null) throw new IllegalArgumentException("level == null");
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) out.append('\n').append(request.headers());
        RequestBody requestBody = request.body();
        if (bodies && requestBody != null && isText(requestBody.contentType()) && requestBody.contentLength() <= MAX_BODY) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            out.append('\n').append(buffer.readString(charset(requestBody.contentType())));
        }
        log(out.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        out = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (headers) out.append('\n').append(response.headers());
        if (bodies && response.body() != null && isText(response.body().contentType())) {
            // Only the first 64 KB of a text response body is logged, read through peekBody so the
            // returned response keeps its whole body; OkGo itself reads the full body and returns
            // a rebuilt response.
            out.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        log(out.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String subtype = type.subtype().toLowerCase();
        return type.type().equals("text") || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }

    private static Charset charset(MediaType type) {
        Charset charset = type == null ? null : type.charset();
        return charset == null ? UTF8 : charset;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
