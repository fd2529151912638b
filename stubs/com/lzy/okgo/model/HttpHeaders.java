// Replacement of the OkGo library for this build: an ordered set of HTTP headers.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    /** Sets a header, replacing an earlier value; a null key or value is ignored. */
    public void put(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
    }

    public void put(HttpHeaders other) {
        if (other != null) headers.putAll(other.headers);
    }

    public String get(String key) {
        return headers.get(key);
    }

    public List<String> getNames() {
        return new ArrayList<>(headers.keySet());
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
