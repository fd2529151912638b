// Replacement of the OkGo library for this build. There is no disk cache: every mode is accepted
// and behaves like NO_CACHE (REQUEST_FAILED_READ_CACHE and FIRST_CACHE_THEN_REQUEST just request).
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * This stub has no DEFAULT or IF_NONE_CACHE_REQUEST mode, both of which OkGo's CacheMode has.
     */
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE,
    FIRST_CACHE_THEN_REQUEST
}
