/*
 * Gives its fragments a shared base built on the Fragmentation SupportFragment. It builds the
 * content view from a layout id or a ready View, and runs either eager or lazy data loading. It
 * throttles fragment navigation and shows loading dialogs and tip toasts on the UI thread. It
 * builds OkGo GET/POST requests tagged with the fragment, and every request carrying that tag is
 * cancelled in onDestroy. It also manages a reusable top-of-screen permission notice, which is
 * hidden when a permission result arrives, and a separate dialog that leads to the settings page.
 */
package com.cylavia.framework.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.cylavia.core.R;
import com.cylavia.core.easypermission.EasyPermission;
import com.cylavia.framework.ui.TipType;
import com.cylavia.framework.ui.view.LoadingDialog;
import com.cylavia.framework.ui.view.TipToast;
import com.cylavia.utils.ThreadUtils;

import cpm.nzh.core.views.dialog.BaseTipDialog;

import java.util.Date;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseSupportFragment extends SupportFragment {

    /**
     * Holds the view built in onCreateView. It stays null if setContentView returned neither an
     * Integer nor a View.
     */
    private View mContentView;

    /**
     * Must return either a layout resource id (boxed as Integer) or an already built View. Any
     * other value, including null, makes onCreateView return null and skips initView.
     */
    public abstract Object setContentView();

    /**
     * Called from onCreateView only when a view was produced, so it runs before onViewCreated and
     * before either data-loading hook.
     */
    public abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 非懒加载数据初始化。
     */
    public void initData() {
    }

    /**
     * 是否懒加载。默认为非懒加载。
     */
    public boolean isLazy() {
        // Decides which hook loads data: false runs initData after the enter animation ends, and
        // true runs initLazyData from onLazyInitView.
        return false;
    }

    /**
     * 懒加载数据初始化。
     */
    public void initLazyData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // setContentView is called again for each check and for the value itself. For example, a
        // returned Integer is inflated into container without attaching, while a returned View is
        // used as is.
        if (setContentView() instanceof Integer) {
            view = inflater.inflate((Integer) setContentView(), container, false);
        } else if (setContentView() instanceof View) {
            view = (View) setContentView();
        }
        if (view != null) {
            mContentView = view;
            initView(view, savedInstanceState);
        }
        return view;
    }

    public View getContentView() {
        return mContentView;
    }


    /**
     * 是否已经初始化view
     */
    public boolean mIsViewCreated = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set only here and never reset, so it reports true for the rest of the instance's life
        // once a view has been created.
        mIsViewCreated = true;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Fragmentation calls this after the enter transition finishes, so eager data loading
        // waits until the animation is over.
        if (!isLazy()) {
            initData();
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Fragmentation calls this the first time the fragment becomes visible, which is what
        // makes initLazyData lazy.
        if (isLazy()) {
            initLazyData();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * 获得 parentFragment
     */
    public SupportFragment getParentSupportFragment() {
        // Returns null when there is no parent, and throws ClassCastException when the parent is
        // not a SupportFragment.
        return (SupportFragment) getParentFragment();
    }

    public <M> M getParentSupportDetailFragment() {
        M fragment = null;
        try {
            // The generic cast is unchecked at runtime, so a mismatched parent type is only
            // detected where the caller assigns or uses the result, not inside this try.
            fragment = (M) getParentFragment();
        } catch (Exception e) {
        }
        return fragment;
    }

    /**
     * Navigation throttle window in milliseconds. For example, a start at t=5000 ms is accepted,
     * one at t=5600 is dropped (600 < 1000), and one at t=6000 is accepted again.
     */
    private final long DOUBLE_CLICK_CHECK_TIME = 1000;
    private long mPreClickTime = 0;

    @Override
    public void start(ISupportFragment toFragment) {
        long current = new Date().getTime();
        if (current - mPreClickTime >= DOUBLE_CLICK_CHECK_TIME) {
            //认为不是重复点击
            mPreClickTime = current;
            super.start(toFragment);
        }

    }

    @Override
    public void start(ISupportFragment toFragment, int launchMode) {
        long current = new Date().getTime();
        // Checked against the same window, but mPreClickTime is not updated here, so this overload
        // is gated only by the last accepted one-argument start.
        if (current - mPreClickTime >= DOUBLE_CLICK_CHECK_TIME) {
            super.start(toFragment, launchMode);
        }
    }


    private TipToast mTipToast;
    private LoadingDialog mLoadingDialog;

    /**
     * Can be called from any thread because the work is posted to the UI thread. LOADING creates
     * the dialog once and reuses it with new text, while NONE, ERROR and SUCCESS first dismiss any
     * loading dialog and then show a toast.
     */
    public void showTip(final TipType type, final String text) {
        try {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case LOADING:
                            if (mLoadingDialog == null) {
                                mLoadingDialog = new LoadingDialog(getActivity());
                            }
                            mLoadingDialog.setText(text).build();
                            break;
                        case NONE:
                        case ERROR:
                        case SUCCESS:
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            if (mTipToast == null) {
                                mTipToast = new TipToast();
                            }
                            mTipToast.showToast(type, text);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Only catches failures from posting the Runnable; exceptions thrown later inside
            // run() are not caught here.
            e.printStackTrace();
        }
    }

    public void endLoading() {
        try {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // A loading dialog that was never created means nothing to close, so the call
                    // does nothing.
                    if (mLoadingDialog == null) {
                        return;
                    }
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 同一个界面可能需要请求多个网络，所以请返回一个新的PostRequest
     */
    public PostRequest getSimplePostRequest(String url, Object... params) {
        // Tagging with this fragment lets onDestroy cancel every request made through these
        // helpers in one call.
        PostRequest postRequest = OkGo.<String>post(url).tag(this);
        postParams(postRequest, params);
        return postRequest;
    }

    private void postParams(PostRequest request, Object[] params) {
        // Params are alternating key, value pairs, and an odd count skips them all. For example,
        // ("page", 1, "size", 20) adds page=1 and size=20. Keys are turned into strings with
        // String.valueOf, so a null key becomes "null", and a key whose string is empty is
        // skipped.
        if (params.length % 2 == 0) {
            for (int i = 0; i < params.length; i++) {
                if (i % 2 != 0) {
                    final String key = String.valueOf(params[i - 1]);
                    final String val = String.valueOf(params[i]);
                    if (!TextUtils.isEmpty(key))
                        request.params(key, val);
                }
            }
        }
    }

    /**
     * 同一个界面可能需要请求多个网络，所以请返回一个新的GetRequest
     */
    public GetRequest getSimpleGetRequest(String url, Object... params) {
        // Tagged the same way as the POST helper, so it is cancelled by onDestroy too.
        GetRequest getRequest = OkGo.<String>get(url).tag(this);
        getParams(getRequest, params);
        return getRequest;
    }

    private void getParams(GetRequest request, Object[] params) {
        // Same pairing rule as postParams: an odd-length array adds nothing, and empty keys are
        // skipped.
        if (params.length % 2 == 0) {
            for (int i = 0; i < params.length; i++) {
                if (i % 2 != 0) {
                    final String key = String.valueOf(params[i - 1]);
                    final String val = String.valueOf(params[i]);
                    if (!TextUtils.isEmpty(key))
                        request.params(key, val);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //  使用全局OkGo注意一定要按照自己的规则管理对应的Tag
        OkGo.getInstance().cancelTag(this);
    }

    TextView permissTitle;
    TextView permissionTxt;
    Dialog dialog = null;

    public void showPermissionNotice(String title, String con) {
        try {
            // A new view is inflated on every call, but only the one inflated while creating the
            // dialog is installed and searched for the text views.
            View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_imagepick_permission_tip, null);
            // The dialog and its two text views are built once and then reused, so later calls
            // only update the texts and show the dialog again.
            if (dialog == null) {
                dialog = new Dialog(requireContext());
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                // Full width with wrap-content height. Together with the gravity below, the notice
                // appears as a banner along the top of the screen.
                lp.width=ViewGroup.LayoutParams.MATCH_PARENT;//设置窗口全屏 ,高度自适应;
                window.setAttributes(lp);
                // requestFeature has to come before content is set on the window, so it sits ahead
                // of setContentView.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setGravity(Gravity.TOP);
                window.setContentView(view);
                window.setBackgroundDrawable(requireContext().getDrawable(android.R.color.transparent));

                permissTitle = view.findViewById(R.id.permission_im_title_txt);
                permissionTxt = view.findViewById(R.id.permission_im_txt);
            }

            dialog.setCancelable(true);
            if (!dialog.isShowing()) dialog.show();
            permissTitle.setText(title);
            permissionTxt.setText(con);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hidePermissionNotice() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result closes the notice, whatever the request code or outcome.
        hidePermissionNotice();
    }

    public void showPermissionNoticeSetting(String title, String con) {
        try {
            // A new dialog is built on every call. The local variable shadows the dialog field, so
            // this one is separate from the permission notice.
            BaseTipDialog dialog = new BaseTipDialog(requireContext(), BaseTipDialog.DOUBLE);
            dialog.setCancelable(true);
            dialog.show();
            dialog.setTitle(title);
            dialog.setGoTxt("去设置");
            dialog.setCon(con);

            dialog.setOnBtnClickListener(new BaseTipDialog.OnBtnClickListener() {
                @Override
                public void go() {
                    // Opens the app's system settings page, then closes this dialog.
                    EasyPermission.openSettingPage(requireContext());
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
