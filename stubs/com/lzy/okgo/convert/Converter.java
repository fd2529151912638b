// Replacement of the OkGo library for this build: turns an OkHttp response into the body type T.
package com.lzy.okgo.convert;

public interface Converter<T> {

    /** Called on a background thread; a thrown exception makes the request fail. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
