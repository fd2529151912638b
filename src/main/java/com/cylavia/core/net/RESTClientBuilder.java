/*
 * Collects the parts of one request through chained setters and turns them into a RESTClient with
 * build. Setters can be called in any order, and a later call replaces the earlier value, except
 * params(key, value), which adds to the current map. The loaderStyle overloads accept an Android
 * Context or an MVPBaseDelegate and record the loader only when a Context comes out of it. build
 * puts in an empty map when no params were given, so the client never gets null params.
 */
package com.cylavia.core.net;

import android.content.Context;

import com.cylavia.core.delegate.MVPBaseDelegate;
import com.cylavia.core.net.callback.IError;
import com.cylavia.core.net.callback.IFail;
import com.cylavia.core.net.callback.IFinish;
import com.cylavia.core.net.callback.IStart;
import com.cylavia.core.net.callback.ISuccess;
import com.cylavia.core.ui.loader.LoaderDialog;
import com.cylavia.core.ui.loader.LoaderStyle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RESTClientBuilder {

    private String mUrl;//请求的地址
    private Map<String, Object> mParams;//请求参数
    private IStart mStart;
    private ISuccess mSuccess;
    private IError mError;
    private IFail mFail;
    private IFinish mFinish;
    private RequestBody mBody;//用于上传自定义文本
    private File mFile;//用于上传文件
    private String mName;
    private String mExtension;//文件类型
    private Context mContext;
    private LoaderStyle mLoaderStyle;

    RESTClientBuilder() {
    }//可以通过静态方法获得Builder实例，限制了该方法的可调用者

    /**
     * 传入url
     *
     * @param url url Rest服务器接口地址
     * @return
     */
    public final RESTClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RESTClientBuilder params(Map<String, Object> params) {
        this.mParams = params;
        return this;
    }

    /**
     * Entries added here are held strongly until the request is built.
     */
    public final RESTClientBuilder params(String key, Object value) {
        // After params(Map), entries go into the caller's own map. With no map set yet, a fresh
        // HashMap is started.
        if (mParams == null)
            mParams = new HashMap<>();
        mParams.put(key, value);
        return this;
    }

    public final RESTClientBuilder start(IStart istart) {
        this.mStart = istart;
        return this;
    }

    public final RESTClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RESTClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    public final RESTClientBuilder fail(IFail fail) {
        this.mFail = fail;
        return this;
    }

    public final RESTClientBuilder finish(IFinish finish) {
        this.mFinish = finish;
        return this;
    }

    public final RESTClientBuilder raw(String raw) {
        // Sets a UTF-8 JSON body; RESTClient's post and put then send this body instead of the
        // form params.
        this.mBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), raw);
        return this;
    }

    public final RESTClientBuilder upload(File file) {
        this.mFile = file;
        return this;
    }

    public final RESTClientBuilder upload(String filePath) {
        // Only wraps the path; the file's existence is not checked here.
        this.mFile = new File(filePath);
        return this;
    }

    public final RESTClientBuilder download(String dir, String extension) {
        // dir and extension reach DownloadHandler as NAME and EXTENSION.
        this.mName = dir;
        this.mExtension = extension;
        return this;
    }

    public final RESTClientBuilder download(String dir) {
        // Any extension set by an earlier call stays in place.
        this.mName = dir;
        return this;
    }

    public final RESTClientBuilder loaderStyle(Object context) {
        Context ctx = null;

        if (context instanceof Context)
            ctx = (Context) context;
        else if (context instanceof MVPBaseDelegate)
            ctx = ((MVPBaseDelegate) context).getContext();

        // Any other type, or a delegate whose getContext returns null, leaves the earlier context
        // and style as they were.
        if (ctx != null) {
            this.mContext = ctx;
            this.mLoaderStyle = LoaderDialog.DEFAULT_LOADER_STYLE;
        }

        return this;
    }

    public final RESTClientBuilder loaderStyle(Object context, LoaderStyle style) {
        Context ctx = null;

        if (context instanceof Context)
            ctx = (Context) context;
        else if (context instanceof MVPBaseDelegate)
            ctx = ((MVPBaseDelegate) context).getContext();

        // A null style keeps the context but turns the loader off, because RESTClient needs both
        // to show it.
        if (ctx != null) {
            this.mContext = ctx;
            this.mLoaderStyle = style;
        }

        return this;
    }

    private Map<String, Object> checkParams() {
        // The builder's own map object goes to the client, not a copy.
        return mParams == null ? new WeakHashMap<>() : mParams;
    }

    public RESTClient build() {

        return new RESTClient(mUrl, checkParams(), mStart, mSuccess, mError, mFail, mFinish,
                mBody, mFile, mName, mExtension, mContext, mLoaderStyle);
    }
}
