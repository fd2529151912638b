package com.comm.constant;

import com.cylavia.core.url.Host;

/**
 * H5 page addresses opened in the web view.
 */
public class HttpUrl {
    /**
     * 推广赚钱: the user's distribution page; callers append the user id and "?sign=".
     */
    public static final String h5_TGZQ = Host.HOST_32 + "H5/index.html#/distribution/mineApp/";
}
