/*
 * Hosts a WebView for a subclass that supplies the layout, the WebView, its own view setup and the
 * starting address. onCreate calls these hooks in a fixed order and ends in loadWeb, which
 * installs settings, a chrome client and a download listener, then loads the page. When the page
 * asks for a file, a two-option dialog starts either the image picker's camera screen or the
 * system content picker, and onActivityResult passes the chosen Uris to the stored WebView
 * callback. clickCount, the stored callbacks and mSelImageList are shared by the dialog, the
 * result handling and onResume, which answers any request still open with null.
 */
package com.cylavia.framework.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pritanex.ui.dialog.SelectDialog;
import com.cylavia.academy.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public abstract class WebActivity1 extends BaseActivity {

    /**
     * openSelectDialog sets these for each chooser request, and the camera option reads them to
     * compute how many images may be picked.
     */
    private boolean mIsSingleCategoryTest;
    private int mMaxImageCount;
    private ArrayList<String> names;
    /**
     * openSelectDialog gives each request a new, empty list, so the selection limit and the
     * delivered Uri depend only on the current request.
     */
    private ArrayList<ImageItem> mSelImageList;

    /**
     * onActivityResult uses these codes to tell a system picker result from a camera screen
     * result.
     */
    public final int REQUEST_FOR_FILE_CHOOSER = 10001;
    public final int REQUEST_CODE_SELECT = 100;
    /**
     * onShowFileChooser sets this. onActivityResult, the dialog's second listener and onResume
     * answer it, and the result paths and onResume clear it after answering.
     */
    private ValueCallback<Uri[]> mUploadCallbackAbove;
    /**
     * Single-Uri callback, answered alongside mUploadCallbackAbove on each path that answers or
     * resets callbacks.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * 自定义webView
     */
    public abstract WebView setWeb();

    /**
     * 选择界面
     */
    public abstract int getView();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 加载包含url的webview
     */
    public abstract String loadUrl();

    /**
     * onDestroy and onBackPressed check this for null as well as loadWeb.
     */
    public WebView mWebView;

    /**
     * Gates the reset in onResume; it starts at 0, so that reset runs on each resume.
     */
    private int mResultCode = 0;
    private int requestCode = 0;
    /**
     * Holds the latest page title and is updated before onGetTitle is called.
     */
    public String mTitle;
    /**
     * isLoadedOrigin compares permission origins against this; while it is empty, every permission
     * request is denied.
     */
    public String URL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout is set before setWeb and initView so subclasses can look up views in it, and
        // loadWeb runs last because it needs mWebView.
        setContentView(getView());
        mWebView = setWeb();
        initView();
        loadWeb();
    }

    /**
     * If setWeb() returns null, the page is never configured or loaded, and onBackPressed only
     * closes the activity.
     */
    private void loadWeb() {
        if (mWebView == null)
            return;

        WebSettings ws = mWebView.getSettings();

        String ua = ws.getUserAgentString();
        // Appends a fixed marker to the WebView's default user agent so pages and servers can
        // recognise this client.
        ws.setUserAgentString(ua + ";MYAPP/6.0.04");

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        // Lets page audio and video start without a user tap.
        ws.setMediaPlaybackRequiresUserGesture(false);
        ws.setUseWideViewPort(true);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        ws.setDomStorageEnabled(true);

        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Every requested resource is granted together, but only to the page's own
                    // origin; any other origin is denied outright.
                    if (isLoadedOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // finish does not end this method, so the title is still stored and passed to
                // onGetTitle.
                if (title.equals("https://www.academy.example/jwh5/index.html#/Home")) {
                    WebActivity1.this.finish();
                }
                mTitle = title;
                onGetTitle(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true marks the alert as handled without showing it. The result is
                // confirmed at once, so JavaScript alerts never appear.
                result.confirm();
                return true;
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // The newest callback is always kept, but a new dialog opens only when clickCount
                // is 0. The dialog's second listener, each result path and onResume put it back to
                // 0. Returning true means the app must answer filePathCallback later.
                mUploadCallbackAbove = filePathCallback;

                // 只弹出一次选择框
                if (clickCount == 0) {
                    clickCount += 1;
                    openSelectDialog();
                }

                return true;
            }

        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads go to an outside app through ACTION_VIEW. If no app can open the
                // address, the exception is only printed.
                downloadByBrowser(url);
            }
        });
        // Runs after the built-in settings, so a subclass can override them, and before the page
        // starts loading.
        customSetting(mWebView);
        URL = loadUrl();
        // loadUrl is called twice, so it must return the same address both times for the origin
        // check to match the page that was loaded.
        mWebView.loadUrl(loadUrl());
    }


    private boolean isLoadedOrigin(Uri origin) {
        if (origin == null || TextUtils.isEmpty(URL)) {
            return false;
        }
        Uri base = Uri.parse(URL);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(base.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(base.getHost())
                && origin.getPort() == base.getPort();
    }

    private void openSelectDialog() {
        names = new ArrayList<>();
        names.add("相机拍照");
        names.add("相册图片");

        mIsSingleCategoryTest = false;
        // With one image allowed and a fresh, empty list, the camera option's limit works out to 1
        // - 0 = 1.
        mMaxImageCount = 1;
        mSelImageList = new ArrayList<>();

        showDialog(names);
    }

    private void showDialog(ArrayList<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.TransparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Worked example: mIsSingleCategoryTest is false, so the limit is
                        // mMaxImageCount minus the images already picked, which is 1 - 0 = 1.
                        ImagePicker.getInstance().setSelectLimit(mIsSingleCategoryTest ? 1 : mMaxImageCount - (mSelImageList == null ? 0 : mSelImageList.size()));
                        Intent intentTake = new Intent(WebActivity1.this, ImageGridActivity.class);
                        intentTake.putExtra("TAKE", true); // 是否是直接打开相机
                        startActivityForResult(intentTake, REQUEST_CODE_SELECT);
                        break;
                    case 1:
                        // Gallery option: any openable image from the system picker. Its result
                        // arrives under REQUEST_FOR_FILE_CHOOSER.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        Intent destIntent = Intent.createChooser(intent, "File Browser"); //"File Browser"显示在系统弹出的文件选取选界面的上部的标题上.
                        startActivityForResult(destIntent, REQUEST_FOR_FILE_CHOOSER);
                        break;
                }
            }
        }, v -> {
            // Answers both callbacks with null and resets clickCount so the page's next request
            // opens the dialog again. The fields keep their references until replaced or cleared.
            try {
                clickCount = 0;
                if (mUploadCallbackAbove != null) {
                    mUploadCallbackAbove.onReceiveValue(null);
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, names);
        // Back presses and outside touches cannot close the dialog, so only its own options and
        // listener end it.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Hook for subclasses to adjust the WebView after the built-in setup and before loading; the
     * default does nothing.
     */
    public void customSetting(WebView mWebView) {

    }

    /**
     * Called with each title the page reports; the default does nothing.
     */
    public void onGetTitle(String title) {

    }

    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_FILE_CHOOSER) {
            {
                // If no callback is waiting, there is nothing to answer.
                if (null == mUploadMessage && null == mUploadCallbackAbove) return;
                Uri result = null;
                // Only the single-Uri callback uses this value; the Uri[] callback reads the
                // intent itself in onActivityResultAbove.
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                if (mUploadCallbackAbove != null) {
                    onActivityResultAbove(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                    clickCount = 0;
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS && null != data && requestCode == REQUEST_CODE_SELECT) {
            //添加图片返回
            Serializable extra = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (extra instanceof ArrayList) {
                Uri[] results = null;
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) extra;
                if (images != null && !images.isEmpty()) {
                    if (mSelImageList != null) {
                        mSelImageList.addAll(images);
                    }
                }
                // results is rebuilt on each pass, so only the last image's file Uri is delivered.
                // If the list is empty, null is delivered, which the WebView treats as a cancel.
                for (int i = 0; i < mSelImageList.size(); ++i) {
                    results = new Uri[]{Uri.fromFile(new File(mSelImageList.get(i).path))};
                }
                if (mUploadCallbackAbove != null) {
                    mUploadCallbackAbove.onReceiveValue(results);
                }
                // Cleared even when results is null, so onResume does not answer the same callback
                // again.
                mUploadCallbackAbove = null;
                clickCount = 0;
            }
        }
    }

    private void onActivityResultAbove(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FOR_FILE_CHOOSER && null != mUploadCallbackAbove) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When both are present, dataString replaces the ClipData array, so a single
                    // pick delivers exactly one Uri.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // A result that is not OK or has no intent delivers null, which cancels the page's
            // file input.
            mUploadCallbackAbove.onReceiveValue(results);
            mUploadCallbackAbove = null;
            clickCount = 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Passing true also removes cached files on disk, not only those in memory.
            mWebView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mWebView == null) {
            super.onBackPressed();
            return;
        }
        // Back steps through page history first; the activity closes only when there is no page to
        // go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            clearCache();
            super.onBackPressed();
        }
    }

    private void clearCache() {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Clears the app-wide cookie store, not only this page's cookies.
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Set to 1 while a chooser dialog is open so repeated page requests don't stack dialogs.
     */
    private int clickCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume when a started activity returns, so a delivered
        // result is already cleared by now; anything still pending is answered with null.
        if (mResultCode == 0) {
            try {
                clickCount = 0;
                if (mUploadCallbackAbove != null) {
                    mUploadCallbackAbove.onReceiveValue(null);
                    mUploadCallbackAbove = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
