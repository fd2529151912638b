// Stand-in for the Tencent X5 (TBS) SDK in this build: the callbacks are driven by a platform
// android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @SuppressWarnings("deprecation")
    android.webkit.WebViewClient toPlatform(final WebView view) {
        return new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
                return WebViewClient.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView webView,
                                                    final android.webkit.WebResourceRequest request) {
                return WebViewClient.this.shouldOverrideUrlLoading(view, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                });
            }

            // The platform error is not passed on: the callback gets an object that carries none
            // of its details, unlike X5, which hands over the real error.
            @Override
            public void onReceivedSslError(android.webkit.WebView webView,
                                           final android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                WebViewClient.this.onReceivedSslError(view, new SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                });
            }
        };
    }
}
