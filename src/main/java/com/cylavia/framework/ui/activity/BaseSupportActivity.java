/*
 * Base activity for every screen in the app. It registers itself with ActivityStack and the push
 * agent on create, reports resume and pause to the analytics agent, and on destroy cancels its
 * tagged network requests, closes the loading dialog and unregisters itself. It also provides
 * shared UI helpers: a loading dialog and tip toast driven by showTip and endLoading, delayed
 * keyboard show and hide, soft-keyboard open/close detection through a global layout listener, and
 * GET/POST builders that take alternating key/value arguments. A permission explanation dialog is
 * reused across calls and is closed automatically when the permission result arrives.
 */
package com.cylavia.framework.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.screenpixellibrary.ScreenSpUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cylavia.core.R;
import com.cylavia.core.easypermission.EasyPermission;
import com.cylavia.framework.ui.TipType;
import com.cylavia.framework.ui.view.LoadingDialog;
import com.cylavia.framework.ui.view.TipToast;
import com.cylavia.utils.ThreadUtils;

import cpm.nzh.core.manager.ActivityStack;
import cpm.nzh.core.views.dialog.BaseTipDialog;

import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseSupportActivity extends SupportActivity {
    /**
     * Created lazily by the first SUCCESS, ERROR or NONE tip and reused afterwards.
     */
    private TipToast mTipToast;
    /**
     * Created lazily by the first LOADING tip, then reused so repeated tips update one dialog
     * instead of stacking new ones.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Last reported keyboard state, so the listener fires only on a change rather than on every
     * layout pass.
     */
    private boolean mIsSoftKeyboardShowing = false;

    private OnSoftKeyboardStateChangedListener mOnSoftKeyboardStateChangedListener;
    /**
     * Kept in a field so removeSoftKeyboardChangedListener can detach the exact instance that was
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;

    public interface OnSoftKeyboardStateChangedListener {
        /**
         * Receives the new state and the estimated keyboard height, which is the screen size minus
         * the visible frame height.
         */
        void OnSoftKeyboardStateChanged(boolean isOpen, int height);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R.bool.isTablet comes from resources, so the orientation lock can differ by device
        // configuration.
        if (getResources().getBoolean(R.bool.isTablet)) {
            // 平板不限制方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // 手机设置为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Paired with removeActivity in onDestroy, so the stack only holds activities that are
        // still alive.
        ActivityStack.getInstance().addActivity(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        Log.d("BaseSupportActivity","onCreate");
    }

    public void setStatusBar(){
        ImmersionBar.with(this)
                .barColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * The focus request and showSoftInput run on the UI thread 200 ms after the call, giving the
     * window time to attach before the keyboard is requested; each call starts a new Timer.
     */
    public void showSoftInput(EditText editText){
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    }
                });
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        Log.d("BaseSupportActivity","onResume");
        // Paired with MobclickAgent.onPause in onPause, so each visible period is reported as one
        // session.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("BaseSupportActivity","onConfigurationChanged");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests from getSimpleGetRequest and getSimplePostRequest carry this activity as their
        // tag, so this cancels any still in flight when the screen goes away.
        OkGo.getInstance().cancelTag(this);
        // Dismisses a loading dialog left open, which would otherwise outlive its activity.
        endLoading();
        ActivityStack.getInstance().removeActivity(this);
    }

    //显示提示
    public void showTip(TipType type,String msg){

        try {
            // Both branches touch dialogs and toasts, so the switch is posted to the UI thread and
            // callers may invoke showTip from any thread.
            ThreadUtils.runOnUIThread(() -> {
                switch (type){
                    case LOADING:
                        if (mLoadingDialog == null) {
                            mLoadingDialog = new LoadingDialog(this);
                        }
                        // LOADING only sets the text and shows the shared dialog; it stays open
                        // until endLoading or a non-loading tip closes it.
                        mLoadingDialog.setText(msg).build();
                        break;
                    case SUCCESS:
                    case ERROR:
                    case NONE:
                        // Any final tip first closes a pending loading dialog, so a success or
                        // error message replaces the spinner.
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (mTipToast == null) {
                            mTipToast = new TipToast();
                        }
                        mTipToast.showToast(type, msg);
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //停止加载
    public void endLoading(){
        try {
            // Runs on the UI thread like showTip, so it is ordered after any LOADING tip posted
            // earlier from the same thread.
            ThreadUtils.runOnUIThread(() -> {
                if (mLoadingDialog == null) {
                    return;
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard immediately for the currently focused view; any exception is only
     * printed.
     */
    public void hideInput(){
        try{
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Service.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void hideInputDelay(long delay){
        try {
            // The check runs after the delay, so focus is read at that moment, and a null focus
            // means nothing is hidden.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    View focus = getCurrentFocus();
                    if (imm != null && imm.isActive() && focus != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            }, delay);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passing null does nothing; each non-null call adds another global layout listener to the
     * decor view.
     */
    public void setSoftKeyboardChangedListener(OnSoftKeyboardStateChangedListener onSoftKeyboardStateChangedListener){

        if (onSoftKeyboardStateChangedListener != null){
            this.mOnSoftKeyboardStateChangedListener = onSoftKeyboardStateChangedListener;
            this.mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    // The visible display frame shrinks when the keyboard covers part of the
                    // window, so its height shows how much is hidden.
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int screenHeight = 0;
                    int orientation = getResources().getConfiguration().orientation;
                    // Uses getScreenHeight in portrait and getScreenWidth otherwise.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT)
                        screenHeight = ScreenSpUtils.getScreenHeight();
                    else
                        screenHeight = ScreenSpUtils.getScreenWidth();
                    int keyboardHeight = screenHeight - (rect.bottom - rect.top);
                    boolean isKeyboardShowing = false;
                    // A hidden region of more than a third of the screen counts as an open
                    // keyboard, which ignores small insets such as bars. Example: screen 1920,
                    // visible frame 1000, so keyboardHeight 920 > 640 and the keyboard is open.
                    if (keyboardHeight > screenHeight / 3) {
                        isKeyboardShowing = true;
                    }

                    // Fires only on a transition, and the stored state is updated first so the
                    // callback sees a consistent value.
                    if (mIsSoftKeyboardShowing && !isKeyboardShowing || !mIsSoftKeyboardShowing && isKeyboardShowing){
                        mIsSoftKeyboardShowing = isKeyboardShowing;
                        mOnSoftKeyboardStateChangedListener.OnSoftKeyboardStateChanged(isKeyboardShowing, keyboardHeight);
                    }
                }
            };

            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
        }
    }

    public void removeSoftKeyboardChangedListener(OnSoftKeyboardStateChangedListener onSoftKeyboardStateChangedListener){
        if (onSoftKeyboardStateChangedListener != null){
            this.mOnSoftKeyboardStateChangedListener = null;
            // The argument only acts as a non-null guard; the listener removed is the one stored
            // by the last set call.
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        }
    }

    public PostRequest getSimplePostRequest(String url, Object... params) {
        // Tagging with this activity lets onDestroy cancel the request.
        PostRequest request = OkGo.post(url).tag(this);
        postParams(request, params);
        return request;
    }

    private void postParams(PostRequest request, Object[] params) {
        // Arguments are read as key, value pairs; an odd count adds no parameters at all. Example:
        // ("page", 1, "size", 20) adds page=1 and size=20.
        if (params.length % 2 == 0) {
            for (int i = 0; i < params.length; i++) {
                if (i % 2 != 0) {
                    String entity = String.valueOf(params[i - 1]);
                    String value = String.valueOf(params[i]);
                    // Pairs with an empty key are skipped; String.valueOf turns a null key into
                    // "null", which is not empty, so it is still sent.
                    if (!TextUtils.isEmpty(entity)) {
                        request.params(entity, value);
                    }
                }
            }
        }
    }
    public GetRequest getSimpleGetRequest(String url, Object... params) {
        // Same tagging and pair rules as the POST builder.
        GetRequest request = OkGo.get(url).tag(this);
        getParams(request, params);
        return request;
    }

    private void getParams(GetRequest request, Object[] params) {
        if (params.length % 2 == 0) {
            for (int i = 0; i < params.length; i++) {
                if (i % 2 != 0) {
                    String entity = String.valueOf(params[i - 1]);
                    String value = String.valueOf(params[i]);
                    if (!TextUtils.isEmpty(entity)) {
                        request.params(entity, value);
                    }
                }
            }
        }
    }
    /**
     * 显示权限提示
     * @param title 标题
     * @param permissionTip 提示内容
     */
    Dialog  dialog = null;
    /**
     * These views are bound once, when the dialog is first built, and are reused to update the
     * text on later calls.
     */
    TextView permissTitle,permissionTxt;
    @SuppressLint("InflateParams")
    public void showPermissionNotice(String title, String permissionTip){
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View updateView = inflater.inflate(R.layout.dialog_imagepick_permission_tip, null);
            // The dialog is built only once; later calls reuse its window settings and bound views
            // and only change the text.
            if (null == dialog){
                dialog = new Dialog(this);
                Window permissionWs = dialog.getWindow();
                permissionWs.requestFeature(Window.FEATURE_NO_TITLE);
                permissionWs.setGravity(Gravity.TOP);
                permissionWs.setContentView(updateView);
                permissionWs.setBackgroundDrawable(getDrawable(android.R.color.transparent));
                permissTitle = updateView.findViewById(R.id.permission_im_title_txt);
                permissionTxt =updateView.findViewById(R.id.permission_im_txt);
            }
            dialog.setCancelable(true);
            if (!dialog.isShowing()){
                dialog.show();
            }
            // The text is set after show, so an already visible dialog is updated in place.
            permissTitle.setText(title);
            permissionTxt.setText(permissionTip);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭权限弹窗
     */
    public void hidePermissionNotice(){
        if (null!=dialog&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The notice explains a pending system permission prompt, so it is closed as soon as that
        // prompt returns, whatever the result.
        hidePermissionNotice();
    }

    public void showPermissionNoticeSetting(String title, String permissionTip){
        try {
            // Unlike the permission notice, a new dialog is created on every call.
            BaseTipDialog baseTipDialog = new BaseTipDialog(this,BaseTipDialog.DOUBLE);
            baseTipDialog.setCancelable(true);
            baseTipDialog.show();
            baseTipDialog.setTitle(title);
            baseTipDialog.setGoTxt("去设置");
            baseTipDialog.setCon(permissionTip);
            baseTipDialog.setOnBtnClickListener(new BaseTipDialog.OnBtnClickListener() {
                @Override
                public void go() {
                    // Opens the app's system settings page so the user can grant a permission that
                    // was refused, then closes the dialog.
                    EasyPermission.openSettingPage(BaseSupportActivity.this);
                    baseTipDialog.dismiss();
                }

                @Override
                public void cancel() {
                    baseTipDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
