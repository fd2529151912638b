/*
 * Shows a fixed URL inside WebActivity. It supplies the layout, the WebView that receives the page
 * and a back button whose click calls finish() to close the screen.
 */
package com.cylavia.framework.ui.activity;

import android.webkit.WebView;

import com.cylavia.academy.R;
import com.cylavia.core.url.HtmlUrl;

public class PrivacyRegimeActivity extends WebActivity {
    @Override
    public String loadUrl() {
        return HtmlUrl.URL_YSZC;
    }

    @Override
    public WebView setWeb() {
        return findViewById(R.id.web);
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    public int getView() {
        return R.layout.activity_privacy_regime;
    }
}
