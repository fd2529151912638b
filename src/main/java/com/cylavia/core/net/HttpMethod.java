/*
 * Request kinds that RESTClient dispatches on; DOWNLOAD is handled separately.
 */
package com.cylavia.core.net;

public enum HttpMethod {
    GET,
    POST,
    POST_RAW,
    PUT,
    PUT_RAW,
    DELETE,
    DOWNLOAD,
    UPLOAD
}
