/*
 * service() hands out a single RESTService, built in ServiceHolder on the first call. The base URL
 * is read from Core's configuration at that moment, and responses come back as plain strings
 * through the scalars converter.
 */
package com.cylavia.core.net;

import com.cylavia.core.app.ConfigType;
import com.cylavia.core.app.Core;
import com.cylavia.core.url.Host;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one RESTService of the app: Retrofit over OkHttp, based at the configured API host (the
 * main host when none is configured), answering with plain strings.
 */
public final class RESTCreator {

    /**
     * In seconds, applied separately to connect, read and write.
     */
    private static final int TIME_OUT = 60;

    /**
     * The holder class loads on the first service() call, so API_HOST must be configured before
     * then, and later changes to it are not seen. Class initialisation also keeps two threads from
     * building two services.
     */
    private static final class ServiceHolder {
        private static final RESTService SERVICE = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                        .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                        .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RESTService.class);
    }

    private static String baseUrl() {
        Object host = Core.getConfigurations().get(ConfigType.API_HOST.name());
        // Anything other than a String, including a missing key, falls back to Host.HOST_32.
        return host instanceof String ? (String) host : Host.HOST_32;
    }

    public static RESTService service() {
        return ServiceHolder.SERVICE;
    }
}
