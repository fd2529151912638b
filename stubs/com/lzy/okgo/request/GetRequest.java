// Replacement of the OkGo library for this build: a GET request; the params go in the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.ProgressRequestBody;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpUrl url, ProgressRequestBody.Listener uploadListener) {
        HttpUrl.Builder withQuery = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) withQuery.addQueryParameter(e.getKey(), e.getValue());
        return new okhttp3.Request.Builder().url(withQuery.build()).get();
    }
}
