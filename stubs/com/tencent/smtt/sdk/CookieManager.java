// Stand-in for the Tencent X5 (TBS) SDK in this build: forwards to the platform CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookie() {
        // With a null callback, the platform call gives no signal when the cookies are gone.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
