/*
 * Abstract base screen that hosts a WebView. Subclasses supply the layout, the WebView and the
 * start URL, and they can adjust settings through customSetting and receive page titles through
 * onGetTitle. loadWeb configures the view, keeps every navigation inside it, and grants page
 * permission requests only to the start URL's origin. It also sends downloads to a browser and
 * exposes a JS bridge named androidHost that can close the screen. A page file chooser opens a
 * dialog offering a camera capture or a system image picker, and the chosen URIs come back through
 * onActivityResult. clickCount and the stored callbacks make sure each chooser request is answered
 * exactly once, possibly with null, before another can open.
 */
package com.cylavia.framework.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.text.TextUtils;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pritanex.ui.dialog.SelectDialog;
import com.cylavia.academy.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public abstract class WebActivity extends BaseActivity {

    public WebView mWebView;
    // 以下用于web页面加载本地H5资源选择文件
    public final int REQUEST_FOR_FILE_CHOOSER = 10001;
    /**
     * Request code for the camera capture through ImageGridActivity; its result is expected with
     * ImagePicker.RESULT_CODE_ITEMS_DONE.
     */
    public final int REQUEST_CODE_SELECT = 100;
    /**
     * Checked in onResume; while it is 0, pending chooser callbacks are cancelled there.
     */
    private int mResultCode = 0;

    private int requestCode = 0;

    /**
     * Gate so repeated file-chooser events open only one selection dialog; every path that answers
     * the callback resets it to 0.
     */
    private int clickCount = 0;


    /**
     * Single-URI callback; it is answered with null on cancel or resume and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * The page's pending file-chooser callback; it must receive exactly one onReceiveValue call,
     * even if null, before the page can open the chooser again.
     */
    private ValueCallback<Uri[]> mUploadCallbackAbove;
    private ArrayList<String> names;

    /**
     * 是否单类别测试,TRUE: 单类别,FALSE: 多类别
     */
    private boolean mIsSingleCategoryTest;

    /**
     * 最大图片选择数量
     */
    private int mMaxImageCount;

    /**
     * 保存选中的图片对象
     */
    private ArrayList<ImageItem> mSelImageList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait, overriding the tablet-dependent orientation chosen in the base class.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The content view is set before setWeb so a subclass can look up its WebView in the
        // inflated layout.
        setContentView(getView());
        mWebView = setWeb();
        initView();
        // Does nothing if setWeb returned null, so a subclass can opt out of the web setup.
        loadWeb();

    }

    private void loadWeb() {
        if (mWebView == null) {
            return;
        }
        WebSettings webSettings = mWebView.getSettings();
        // Appends an app marker to the default user agent so pages can tell they are running
        // inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";MYAPP/6.0.04");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);// web页面是内置js代码，所以要设置能够执行web页面JavaScript的代码。
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        // Since Android 5.0: an https page loads no http scripts or other active content; http
        // images and media still load.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //开启DOM存储
        webSettings.setDomStorageEnabled(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();//触摸聚焦
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//硬件加速
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only requests whose origin matches the start URL's scheme, host and port get
                    // the requested resources; any other origin is denied.
                    if (isLoadUrlOrigin(request.getOrigin())) {
                        request.grant(request.getResources());// 同意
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
                onGetTitle(title);
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAbove = filePathCallback;//接收JS选择图片回调
                // The callback is always replaced with the newest one, but the dialog opens only
                // when no selection is already pending.
                if(clickCount == 0){
                    clickCount += 1;
                    openSelectDialog();
                }
                // Returning true tells the WebView this activity will answer the callback itself.
                return true;
            }

            // 拦截js弹框，不显示
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
               // The alert is confirmed at once so the page script continues, and returning true
               // suppresses the default dialog.
               result.confirm();
               return true;
            }

        });

        // 加载需要显示的网页
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 24) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }

                // Every navigation is loaded in this same WebView, so links never leave the
                // activity.
                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long size) {
                // 通过默认浏览器下载
                downloadByBrowser(url);
            }
        });

        // Runs after the default clients are set and before the page loads, so a subclass can
        // override any of them here.
        customSetting(mWebView);

        // Pages call window.androidHost.postMessage(type); see OnMessageGetListener.
        mWebView.addJavascriptInterface(new OnMessageGetListener(this), "androidHost");

        mWebView.loadUrl(loadUrl());
    }

    private boolean isLoadUrlOrigin(Uri origin) {
        String url = loadUrl();
        // Missing data on either side means deny.
        if (origin == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        return origin.getScheme() != null
                && origin.getScheme().equalsIgnoreCase(base.getScheme())
                && TextUtils.equals(lowerOrNull(origin.getHost()), lowerOrNull(base.getHost()))
                && origin.getPort() == base.getPort();
    }

    private static String lowerOrNull(String value) {
        // Host names are compared case-insensitively; Locale.ROOT avoids locale-specific case
        // rules.
        return value == null ? null : value.toLowerCase(java.util.Locale.ROOT);
    }

    private void openSelectDialog() {
        names = new ArrayList<>();
        names.add("相机拍照");
        names.add("相册图片");

        // Each dialog starts a fresh selection, so the camera limit below is 1 - 0 = 1 image.
        mIsSingleCategoryTest = false;
        mMaxImageCount = 1;
        mSelImageList = new ArrayList<>();
        // ① 显示选择对话框
        showDialog(names);
    }

    /**
     * 显示选择对话框
     */
    private void showDialog(ArrayList<String> listString) {

        SelectDialog dialog = new SelectDialog(this,R.style.TransparentFrameWindowStyle,
                new SelectDialog.SelectDialogListener() {
            // 选择对话框的点击事件监听接口
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Not single-category, so the limit is mMaxImageCount minus what is
                        // already selected; with the values from openSelectDialog that is 1 - 0 =
                        // 1.
                        ImagePicker.getInstance().setSelectLimit(mIsSingleCategoryTest ? 1 : (mMaxImageCount - (
                                mSelImageList != null ? mSelImageList.size() : 0)));
                        Intent intent = new Intent(WebActivity.this, ImageGridActivity.class);
                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                    case 1:
                        // The gallery option uses the system content picker, limited to openable
                        // images, and its result arrives under REQUEST_FOR_FILE_CHOOSER.
                        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        pickIntent.setType("image/*");
                        startActivityForResult(
                                Intent.createChooser(pickIntent, "File Browser"),
                                REQUEST_FOR_FILE_CHOOSER);
                        break;
                }
            }
        }, new SelectDialog.SelectDialogCancelListener() {
            // 选择对话框的取消点击事件监听接口
            @Override
            public void onCancelClick(View view) {
                try {
                    // Cancelling answers any pending callback with null, so the page can open the
                    // chooser again.
                    clickCount = 0;
                    if (mUploadCallbackAbove != null) {
                        mUploadCallbackAbove.onReceiveValue(null);
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, listString);

        // The dialog is not cancelable, so it can only close through an item or the cancel button.
        dialog.setCancelable(false);

        if(!dialog.isShowing()){
            dialog.show();
        }
    }
    /**
     * 通过BROWSER打开URL
     * @param currentURL
     */
    private void downloadByBrowser(String currentURL ){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The browsable category limits handlers to apps that can open web links; if none exists,
        // the exception is caught and the download is dropped.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(currentURL);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == REQUEST_FOR_FILE_CHOOSER){
            if (mUploadMessage == null && mUploadCallbackAbove == null) {
                return;
            }
            // A cancelled pick or missing data becomes null, which still answers the callback.
            Uri result = intent == null || resultCode != RESULT_OK ?
                    null : intent.getData();
            if (mUploadCallbackAbove != null) {
                // The array callback takes priority and is parsed in onActivityResultAbove, which
                // can also read multiple URIs.
                onActivityResultAbove(requestCode,resultCode,intent);
            }else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                clickCount = 0;
            }
        }else if (resultCode == ImagePicker.RESULT_CODE_ITEMS_DONE && intent != null
                && requestCode == REQUEST_CODE_SELECT) {
            Serializable serializableExtra = intent.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (serializableExtra instanceof ArrayList) {
                ArrayList<ImageItem> selectImageList = (ArrayList<ImageItem>) serializableExtra;
                if (selectImageList != null && !selectImageList.isEmpty()) {
                    if (mSelImageList != null) {
                        mSelImageList.addAll(selectImageList);
                    }
                }
                //拿到图片的URL
                if (mSelImageList!=null && mSelImageList.size()>0 && mUploadCallbackAbove != null){
                    Uri[] photos = null;
                    for (int i=0;i<mSelImageList.size();i++){
                        photos =new Uri[]{
                                Uri.fromFile(new File(mSelImageList.get(i).path))
                        };
                    }
                    mUploadCallbackAbove.onReceiveValue(photos);
                    mUploadCallbackAbove = null;
                }
                // Reset even if no URIs were delivered.
                clickCount = 0;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAbove(int requestCode, int resultCode,
                                       Intent intent) {

        if (requestCode == REQUEST_FOR_FILE_CHOOSER && mUploadCallbackAbove != null) {
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {

                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // ClipData holds the URIs when several items are returned.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // When a single data URI is present, it replaces any ClipData list.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Called even when results is null, as on cancel, so the page's chooser request never
            // stays open.
            mUploadCallbackAbove.onReceiveValue(results);
            mUploadCallbackAbove = null;
            clickCount = 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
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
        // Back moves through the web history; it leaves the screen only from the start URL or when
        // there is no history, and clears cached data before leaving.
        if (mWebView.canGoBack()) {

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
        mWebView.clearHistory();
        CookieManager cm = CookieManager.getInstance();
        // CookieManager is a process-wide instance, so this removes cookies for every WebView in
        // the app, not only this one.
        cm.removeAllCookie();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult is delivered before onResume, so a finished pick has already answered
        // and cleared its callback here. Any callback still pending, such as after backing out of
        // the picker, is cancelled with null.
        if (mResultCode == 0){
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
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public abstract int getView();
    public abstract void initView();
    public abstract WebView setWeb();
    public abstract String  loadUrl();
    /**
     * Hook called in loadWeb before the bridge is added and the URL is loaded; the default does
     * nothing.
     */
    public void customSetting(WebView webView){

    }
    /**
     * Receives each page title from onReceivedTitle; the default ignores it.
     */
    public void onGetTitle(String title){

    }
    public class OnMessageGetListener{
        private WebActivity myActivity;
        public OnMessageGetListener(WebActivity activity) {
            myActivity = activity;
        }

        @JavascriptInterface
        public void postMessage(int type){
            if (type == 0){
                myActivity.finish();
            }
        }
    }
}
