/*
 * Sends HTTP requests set up by RESTClientBuilder through the shared RESTService, either
 * asynchronously with callbacks or synchronously by returning the Retrofit response. Each public
 * verb maps to an HttpMethod, and post and put switch to their raw variants when a request body
 * was given. getCall shows the optional loader, fires START, then picks the service method.
 * request then enqueues the call with RequestCallbacks, while requestSync executes it and closes
 * the loader itself. Downloads skip getCall and go through DownloadHandler. Every field is final
 * and set once in the constructor.
 */
package com.cylavia.core.net;

import android.content.Context;

import com.cylavia.core.net.callback.IError;
import com.cylavia.core.net.callback.IFail;
import com.cylavia.core.net.callback.IFinish;
import com.cylavia.core.net.callback.IStart;
import com.cylavia.core.net.callback.ISuccess;
import com.cylavia.core.net.callback.RequestCallbacks;
import com.cylavia.core.net.download.DownloadHandler;
import com.cylavia.core.ui.loader.LoaderDialog;
import com.cylavia.core.ui.loader.LoaderStyle;
import com.cylavia.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * GET请求 get
 * POST请求 post
 * PUT请求 put
 * DELETE请求 delete
 *
 */
public class RESTClient {
    private final String URL;
    private final Map<String, Object> PARAMS;
    private final IStart START;
    private final ISuccess SUCCESS;
    private final IError ERROR;
    private final IFail FAIL;
    private final IFinish FINISH;
    private final RequestBody BODY;//用于上传自定义文本
    private final File FILE;//用于上传文件
    private final String EXTENSION;
    private final String NAME;
    private final Context CONTEXT;
    private final LoaderStyle LOADER_STYLE;

    /**
     * Package-private, so callers go through RESTClientBuilder, whose build never passes null
     * params.
     */
    RESTClient(String url, Map<String, Object> params, IStart start, ISuccess success,
               IError error, IFail fail, IFinish finish, RequestBody body, File file,
               String name, String extension, Context context, LoaderStyle loaderStyle) {
        this.URL = url;
        this.PARAMS = params;
        this.START = start;
        this.SUCCESS = success;
        this.ERROR = error;
        this.FAIL = fail;
        this.FINISH = finish;
        this.BODY = body;
        this.FILE = file;
        this.EXTENSION = extension;
        this.NAME = name;
        this.CONTEXT = context;
        this.LOADER_STYLE = loaderStyle;
    }

    public static RESTClientBuilder builder() {
        return new RESTClientBuilder();
    }

    public final void get() {
        request(HttpMethod.GET);
    }

    /**
     * With a raw body set, PARAMS are ignored and the body is sent as the whole request.
     */
    public final void post() {
        if (BODY == null) {
            request(HttpMethod.POST);
        } else {
            postRaw();
        }
    }

    public final void postRaw() {
        request(HttpMethod.POST_RAW);
    }

    public final void put() {
        if (BODY == null) {
            request(HttpMethod.PUT);
        } else {
            putRaw();
        }
    }

    public final void putRaw() {
        request(HttpMethod.PUT_RAW);
    }

    public final void delete() {
        request(HttpMethod.DELETE);
    }

    public final void upload() {
        request(HttpMethod.UPLOAD);
    }

    /**
     * Blocks the calling thread. Retrofit returns non-2xx statuses inside the Response and throws
     * IOException only when the call itself fails.
     */
    public final Response<String> getSync() throws IOException {
        return requestSync(HttpMethod.GET);
    }

    public final Response<String> postSync() throws IOException {
        if (BODY == null) {
            return requestSync(HttpMethod.POST);
        } else {
            return postRawSync();
        }
    }

    public final Response<String> postRawSync() throws IOException {
        return requestSync(HttpMethod.POST_RAW);
    }

    public final Response<String> putSync() throws IOException {
        if (BODY == null) {
            return requestSync(HttpMethod.PUT);
        } else {
            return putRawSync();
        }
    }

    public final Response<String> putRawSync() throws IOException {
        return requestSync(HttpMethod.PUT_RAW);
    }

    public final Response<String> deleteSync() throws IOException {
        return requestSync(HttpMethod.DELETE);
    }

    public final Response<String> uploadSync() throws IOException {
        return requestSync(HttpMethod.UPLOAD);
    }

    /**
     * enqueue returns at once, and results reach SUCCESS, ERROR, FAIL and FINISH later through
     * RequestCallbacks.
     */
    private void request(HttpMethod method) {
        final Call<String> call = getCall(method);

        if (call != null) {
            call.enqueue(new RequestCallbacks(SUCCESS, ERROR, FAIL, FINISH, CONTEXT, LOADER_STYLE));
        }
    }

    /**
     * Runs on the calling thread and returns null when no call could be built, so callers must
     * check for null. The loader is closed once the call returns or throws.
     */
    private Response<String> requestSync(HttpMethod method) throws IOException {
        final Call<String> call = getCall(method);

        if (call != null) {
            try {
                return call.execute();
            } finally {
                if (CONTEXT != null && LOADER_STYLE != null) {
                    LoaderDialog.stopLoading();
                }
            }
        } else {
            return null;
        }
    }

    /**
     * The loader and START fire before the call exists, even for a method that ends with no call.
     * The loader is shown on the UI thread, so a sync request may be made from a worker thread.
     */
    private Call<String> getCall(HttpMethod method) {
        final RESTService service = RESTCreator.service();
        Call<String> call = null;

        // The loader needs both a context and a style; the builder's loaderStyle methods set them
        // together.
        if (CONTEXT != null && LOADER_STYLE != null) {
            ThreadUtils.runOnUIThread(() -> LoaderDialog.showLoading(CONTEXT, LOADER_STYLE));
        }

        if (START != null) {
            START.onStart();
        }

        switch (method) {
            case GET:
                call = service.get(URL, PARAMS);
                break;
            case POST:
                call = service.post(URL, PARAMS);
                break;
            case POST_RAW:
                call = service.postRaw(URL, BODY);
                break;
            case PUT:
                call = service.put(URL, PARAMS);
                break;
            case PUT_RAW:
                call = service.putRaw(URL, BODY);
                break;
            case DELETE:
                call = service.delete(URL, PARAMS);
                break;
            case UPLOAD:
                // UPLOAD requires a non-null FILE. It is sent as form data under the field name
                // fileupload with the file's own name, e.g. /x/a.png goes out as filename a.png.
                final RequestBody requestBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), FILE);
                final MultipartBody.Part body = MultipartBody.Part.createFormData("fileupload", FILE.getName(), requestBody);
                call = service.upload(URL, body);
                break;
            // DOWNLOAD reaches this branch and leaves call null.
            default:
                break;
        }
        return call;
    }

    /**
     * The loader settings and BODY are not used here. Only URL, PARAMS, the callbacks, NAME and
     * EXTENSION reach DownloadHandler.
     */
    public final void download() {
        new DownloadHandler(URL, PARAMS, START, SUCCESS, ERROR, FAIL, FINISH, NAME, EXTENSION)
                .handleDownload();
    }
}
