package com.baijiayun.livecore.network.retrofit.interceptor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baijiayun.livecore.utils.LPSdkVersionUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds SDK version headers to every request on the client it is installed in.
 */
public class HeaderInterceptor implements Interceptor {
    private Context context;
    private String version;

    /**
     * The version is read once here; a failed lookup leaves it null.
     */
    public HeaderInterceptor(Context context) {
        this.context = context;
        this.version = getVersion();
    }

    /**
     * The lookup runs only while the cached value is empty. metaData is null when the manifest has
     * no meta-data, and the resulting NullPointerException is not caught here.
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version))
            try {
                version = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA).metaData
                        .getString("BJHLLivePlayerCoreVersion");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return version;
    }

    /**
     * header() replaces any existing value for the same name instead of adding a second one.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // OkHttp rejects a null header value, so the version header is added only when a version
        // was found. The User-Agent joins the platform agent and the SDK version with "|", and a
        // missing http.agent property appears as "null".
        Request.Builder requestBuilder = original.newBuilder()
                .header("VERSION-CODE", String.valueOf(20260616))
                .header("User-Agent", System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion());
        if (version != null) {
            requestBuilder.header("version", version);
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
