/*
 * Static front for one shared Gson instance with default settings. Every fromJson and toJson
 * overload gets that instance through create() and passes its arguments straight to the matching
 * Gson call, so all callers share the same serialization rules.
 */
package com.cylavia.testlib.net;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {
    private static Gson create() {
        return Convert.GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    /**
     * Unlike its neighbours, this overload declares no exceptions, but Gson can still throw the
     * unchecked JsonSyntaxException here on malformed input.
     */
    public static <T> T fromJson(String json, Type type) {
        return create().fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader reader, Type type) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, type);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * Holder idiom: the JVM initializes GsonHolder only when gson is first read, so the Gson is
     * created lazily and exactly once, with no explicit locking.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}
