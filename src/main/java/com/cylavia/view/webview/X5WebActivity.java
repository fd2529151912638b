/*
 * Abstract activity base that hosts a WebView supplied by a subclass, configures it and loads the
 * subclass's URL when the view is initialised. Subclasses provide the view and URL through
 * setWeb() and loadUrl(), and can hook in through addSetting(), setWebClient() and onGetTitle(). A
 * page's file input opens a system image picker once the storage or media permissions are held;
 * otherwise it requests them and shows a notice dialog, which is dismissed when the permission
 * reply arrives. The picker's result comes back through onActivityResult under request code 10001
 * and is handed to the pending callback. Back walks web history until the start URL or the start
 * of history, then clears cache and cookies and closes.
 */
package com.cylavia.view.webview;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.cylavia.academy.R;
import com.cylavia.utils.PermissionUtils;

import cpm.nzh.core.base.BaseActivity;
import cpm.nzh.core.utils.LGUtil;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class X5WebActivity extends BaseActivity {
    /**
     * Stays null if setWeb() returns null, and every WebView-dependent path below checks for that
     * first.
     */
    public WebView mWebView;
    /**
     * Single-Uri upload callback; onActivityResult reads it only when no array callback is
     * pending.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser, kept until the picker result arrives and
     * then reset to null so it is answered only once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAbove;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // setWeb() must run before loadWeb(), because loadWeb() configures and loads whatever view
        // it returned.
        mWebView = setWeb();
        loadWeb();
    }

    private void loadWeb() {
        if (null == mWebView) {
            return;
        }

        // Applies defaults first, so addSetting() below can override any of them.
        WebSettings webSetting = mWebView.getSettings();
        //允许执行javascript
        webSetting.setJavaScriptEnabled(true);

        /*设置自适应屏幕，两者合用*/
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //将图片调整到适合WebView的大小
        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webSetting.setUseWideViewPort(true); //viewPort 属性起作用（html布局中的width=device-with)

        // An https page loads no http scripts or other active content; http images and media still
        // load (MIXED_CONTENT_COMPATIBILITY_MODE).
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //增加从html5页面获取本地存储的权限
        webSetting.setDomStorageEnabled(true);//默认是关闭

        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus(); // 请求获取焦点

        // Runs after the defaults and before the clients are set, so a subclass's settings take
        // precedence over the ones above.
        addSetting(mWebView);

        // Overridable; a subclass that replaces setWebClient() loses the bare "tel:" interception
        // and the SSL cancel below.
        setWebClient(mWebView);
        // 设置setWebChromeClient对象
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Forwards each page title to the subclass hook after the default handling.
                onGetTitle(s);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // API 33 and above uses the per-type media read permissions; older versions use
                // the external storage pair.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (EasyPermissions.hasPermissions(X5WebActivity.this, "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES")) {
                        // A chooser that is still open gets null first, so the page's earlier
                        // request completes before the new callback replaces it.
                        if (mUploadCallbackAbove != null) {
                            mUploadCallbackAbove.onReceiveValue(null);
                        }
                        mUploadCallbackAbove = filePathCallback;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        // The request code 10001 here is the one onActivityResult checks to route
                        // the result.
                        X5WebActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), 10001);
                        return true;
                    } else {
                        // The notice lists the storage purpose only when those permissions are
                        // missing, followed by the fixed privacy line.
                        StringBuilder message = new StringBuilder();
                        if (!EasyPermissions.hasPermissions(X5WebActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            message.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n");
                        }
                        message.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。");
                        EasyPermissions.requestPermissions(X5WebActivity.this, "示例学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE, "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
                        showPermissionNotice("权限申请温馨提示", message.toString());
                        // Returning false means the callback is not kept, so the page must trigger
                        // the file input again after permission is granted.
                        return false;
                    }
                } else {
                    if (EasyPermissions.hasPermissions(X5WebActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (mUploadCallbackAbove != null) {
                            mUploadCallbackAbove.onReceiveValue(null);
                        }
                        mUploadCallbackAbove = filePathCallback;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        X5WebActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), 10001);
                        return true;
                    } else {
                        StringBuilder message = new StringBuilder();
                        if (!EasyPermissions.hasPermissions(X5WebActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            message.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n");
                        }
                        message.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。");
                        EasyPermissions.requestPermissions(X5WebActivity.this, "示例学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                        showPermissionNotice("权限申请温馨提示", message.toString());
                        return false;
                    }
                }
            }
        });

        // 网络网页
        String url = loadUrl();
        // Logs the URL before loading it.
        LGUtil.v(url);
        mWebView.loadUrl(url);
    }

    /**
     * Empty hook called from onReceivedTitle; override to show the page title.
     */
    public void onGetTitle(String title) {

    }

    public abstract WebView setWeb();

    /**
     * Also called in onBackPressed to test for the start page, so it should return the same value
     * each time.
     */
    public abstract String loadUrl();

    /**
     * 设置webviewClient，WebViewClient处理请求、接受请求错误等
     */
    public void setWebClient(WebView web) {
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts the load of the resource whose certificate failed rather than
                // continuing past the error.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 拦截不带号码的电话链接
                if (request.getUrl().toString().equals("tel:")) {
                    // Returning true marks the URL as handled so the WebView does not navigate;
                    // the match is exact, so a tel: link with a number goes to the default
                    // handling.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            //兼容低版本
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截不带号码的电话链接
                if (url.equals("tel:")) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void addSetting(WebView webview) {

    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Passing true also removes the cache files on disk.
            mWebView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When setWeb() returned null there is no history or cache to handle, so back closes the
        // activity.
        if (mWebView == null) {
            super.onBackPressed();
            return;
        }
        if (mWebView.canGoBack()) {
            // Back from the start page closes the activity even when earlier history exists, e.g.
            // after a redirect or an in-page reload.
            if (mWebView.getUrl().equals(loadUrl())) {
                clearCache();
                super.onBackPressed();
            } else {
                mWebView.goBack();
            }
        } else {
            clearCache();
            super.onBackPressed();
        }
    }

    private void clearCache() {
        mWebView.clearCache(true);
        // Clears every cookie, so the next session starts without the current login state.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Ignores other request codes, and results that arrive when no callback is pending.
        if (requestCode != 10001 || (mUploadMessage == null && mUploadCallbackAbove == null)) {
            return;
        }
        // Cancelling the picker or getting no intent gives null, which tells the page that no file
        // was chosen.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        // The array callback takes precedence; the single-Uri path runs only when it is absent.
        if (mUploadCallbackAbove != null) {
            onActivityResultAbove(requestCode, resultCode, intent);
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }

    private void onActivityResultAbove(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10001 || mUploadCallbackAbove == null) {
            return;
        }
        // Stays null on cancel, which the page reads as an empty selection.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select fills one slot per item, e.g. two picked images give an array of
                // length 2.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When a data string is present it replaces any ClipData array with a one-element
                // array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadCallbackAbove.onReceiveValue(results);
        // Cleared so a later result or chooser call does not reuse an already answered callback.
        mUploadCallbackAbove = null;
    }

    /**
     * The dialog and its two text views are created on the first showPermissionNotice call and
     * reused afterwards.
     */
    Dialog dialog = null;
    TextView permissTitle;
    TextView permissionTxt;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //释放掉dialog
        if (dialog != null && dialog.isShowing()) {
            // The system permission reply has arrived, so the explanatory notice is no longer
            // needed.
            dialog.dismiss();
        }
    }

    /**
     * 权限请求提示弹框
     */
    public void showPermissionNotice(String title, String content) {
        try {
            View permissionView = LayoutInflater.from(this).inflate(R.layout.dialog_permission_tip, null);
            if (dialog == null) {
                dialog = new Dialog(this);
                final Window window = dialog.getWindow();
                // Must come before setContentView, since the window feature cannot be requested
                // after content is set.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setGravity(Gravity.TOP);
                window.setContentView(permissionView);
                window.setBackgroundDrawable(getDrawable(android.R.color.transparent));
                permissTitle = (TextView) permissionView.findViewById(R.id.permission_title_txt);
                permissionTxt = (TextView) permissionView.findViewById(R.id.permission_txt);
            }
            dialog.setCancelable(true);
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Later calls only update the text of the views bound when the dialog was first built.
            permissTitle.setText(title);
            permissionTxt.setText(content);
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged, so the permission
            // request itself still goes ahead.
            e.printStackTrace();
        }
    }
}
