/*
 * Holds one opaque string constant used as authentication info for SDK setup.
 */
package com.cylavia.utils;

public class UmengConfigUtils {

    /**
     * The string is used as-is and never transformed here.
     */
    public static final String UMENG_AUTH_SDK_INFO = "S6sumk8HsKCA6uRAic5Hh74XFQIOZ4ZE5qyjTL/rlDJIqlgWKuLqTkQwn70Tf7TNBKHuv6qcs9VMc8aLA4Yp5MvcyP9YdzsmsXBLlZkcNB0beJCXDdKz4DgE4aOlcAqpxQV2MZycL2xd+bKPxVEGPIu6F+WHwYzw397IW32u9Pwa5vCSZzXWHexQsRiOdLC3N0VM7Xq2V9Fi/bFeHce3+Xdg9mVtHqccOH9fhoMjbDGTF43Fhs6fPonewsrtoObGl3U0UIE1/aJDBcV/ilkf46+e4sHyAJJyVu5Bj4JWxtHdTWGpeH9CYh==";

}
