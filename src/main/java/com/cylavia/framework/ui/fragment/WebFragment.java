/*
 * Loads one URL into a WebView that the subclass supplies from a layout the subclass also
 * supplies. The layout is inflated in createFragmentView. initView then takes the WebView from
 * setWebContainer and configures it, turning on JavaScript and DOM storage and cancelling pages
 * with SSL errors, before loading loadUrl(). The WebView's cache is cleared when the fragment is
 * destroyed.
 */
package com.cylavia.framework.ui.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class WebFragment extends BaseFragment {

    private WebView mWebView;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getFragmentView must return a layout that contains the WebView later returned by
        // setWebContainer.
        return inflater.inflate(getFragmentView(), container, false);
    }

    @Override
    public void initView(View view) {
        // Runs after the view is inflated, so the subclass can look the WebView up in it. A null
        // result makes loadWeb do nothing.
        mWebView = setWebContainer();

        loadWeb();
    }


    private void loadWeb() {
        if (mWebView == null) return;
        final WebSettings webSettings = mWebView.getSettings();
        // Narrow columns, overview mode and wide viewport together fit the page's width to the
        // screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Keeps an https page from loading http scripts and other active content; http images and
        // media still load.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // DOM storage lets pages that rely on localStorage/sessionStorage work inside the WebView.
        webSettings.setDomStorageEnabled(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时停止加载
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // The URL is read only once, when the view is set up.
        mWebView.loadUrl(loadUrl());
    }

    protected abstract void initView();

    public abstract int getFragmentView();

    public abstract WebView setWebContainer();

    public abstract String loadUrl();

    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        // clearCache(true) also removes disk cache files, not just memory. The null check covers
        // the case where no WebView was supplied.
        if (mWebView != null) mWebView.clearCache(true);
        super.onDestroy();
    }
}
