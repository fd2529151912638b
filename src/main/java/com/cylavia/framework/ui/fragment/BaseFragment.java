/*
 * Base fragment that builds its view through subclass hooks and adds shared helpers for tips,
 * network requests and permission notices. onCreateView stores the subclass's view, and
 * onViewCreated passes it to initView, marks the view usable, then calls initData. Tips and the
 * loading dialog are changed only inside runnables passed to ThreadUtils.runOnUIThread. OkGo
 * requests built here are tagged with the fragment and cancelled in onDestroy. onSee and onHide
 * are visibility hooks driven by resume, pause and hidden changes.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Created lazily by the first LOADING tip and then reused; endLoading and non-loading tips
     * dismiss it.
     */
    private LoadingDialog mLoadingDialog;
    private TipToast mTipToast;
    /**
     * The view returned by createFragmentView; the same instance is handed to initView.
     */
    private View mView;

    //表示碎片可以使用
    public boolean mIsViewCreated = false;
    //表示第一次可以使用
    public boolean mIsFirstSee = true;

    public abstract View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = createFragmentView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(mView);
        // Set after initView but before initData, so initData already sees the view as usable.
        mIsViewCreated = true;
        initData();
    }

    public abstract void initData();

    public abstract void initView(View mView);


    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down; endLoading then dismisses any loading dialog still
        // showing.
        mIsViewCreated = false;
        super.onDestroyView();
        endLoading();
    }

    /**
     * 显示加载动画提示
     *
     * @param type 提示类型
     * @param text 提示内容
     */
    public void showTip(final TipType type, final String text) {
        try {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // NONE, ERROR and SUCCESS close the loading dialog first, so a result tip
                    // replaces the spinner.
                    switch (type) {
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
                        case LOADING:
                            if (mLoadingDialog == null) {
                                // The dialog is bound to the activity current at first creation
                                // and reused after that.
                                mLoadingDialog = new LoadingDialog(BaseFragment.this.getActivity());
                            }
                            mLoadingDialog.setText(text).build();
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新提示框状态
     */
    public void endLoading() {
        try {
            ThreadUtils.runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    // endLoading can run before any LOADING tip has created the dialog.
                    if (mLoadingDialog == null) return;
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("all")
    public PostRequest getSimplePostRequest(String url, Object... obj) {
        // Tagging with this fragment lets onDestroy cancel the request through cancelTag.
        PostRequest request = OkGo.post(url).tag(this);
        postParams(request, obj);
        return request;
    }

    private void postParams(PostRequest request, Object[] array) {
        //参数按k,v,k,v成对传入，个数为奇数时不添加
        if (array.length % 2 == 0) {
            for (int i = 0; i < array.length; i++) {
                //取出k,v,k,v
                if (i % 2 != 0) {
                    String key = String.valueOf(array[i - 1]);
                    String value = String.valueOf(array[i]);
                    if (!TextUtils.isEmpty(key)) {
                        request.params(key, value);
                    }
                }
            }
        }
    }

    @SuppressWarnings("all")
    public GetRequest getSimpleGetRequest(String url, Object... obj) {
        GetRequest request = OkGo.get(url).tag(this);
        getParams(request, obj);
        return request;
    }

    private void getParams(GetRequest request, Object[] array) {
        //参数按k,v,k,v成对传入，个数为奇数时不添加
        if (array.length % 2 == 0) {
            for (int i = 0; i < array.length; i++) {
                //取出k,v,k,v
                if (i % 2 != 0) {
                    String key = String.valueOf(array[i - 1]);
                    String value = String.valueOf(array[i]);
                    if (!TextUtils.isEmpty(key)) {
                        request.params(key, value);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onSee fires on the first resume only. After that, only onHiddenChanged(false) calls it,
        // while onHide runs on every pause and every hide, so the two calls do not pair up one to
        // one.
        if (mIsFirstSee) {
            onSee();
            mIsFirstSee = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onHide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onSee();
        }
    }


    public void onHide() {

    }


    public void onSee() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this fragment, including those built by the two
        // request helpers.
        OkGo.getInstance().cancelTag(this);
    }

    Dialog dialog=null;
    TextView permissTitle;
    TextView permissionTxt;

    public void showPermissionNotice(String title, String con) {
        try {
            // A new view is inflated on each call, but only the first call's view becomes the
            // dialog content.
            View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_imagepick_permission_tip, null);
            if (dialog == null) {
                dialog = new Dialog(requireContext());
                Window win = dialog.getWindow();
                // requestFeature must be called before content is set on the window, or Android
                // throws.
                win.requestFeature(Window.FEATURE_NO_TITLE);
                win.setGravity(Gravity.TOP);
                win.setContentView(view);
                win.setBackgroundDrawable(requireContext().getDrawable(android.R.color.transparent));
                win.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                permissTitle = view.findViewById(R.id.permission_im_title_txt);
                permissionTxt = view.findViewById(R.id.permission_im_txt);
            }
            dialog.setCancelable(true);
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Text is set after showing, so a repeated call updates the open dialog with the new
            // title and message.
            permissTitle.setText(title);
            permissionTxt.setText(con);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void hidePermissionNotice() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        /*
         * onRequestPermissionResult方法的第二个参数为该请求申请的权限。第三个参数为该权限对应的权限申请状态，0 为通过，-1 为拒绝。
         * */
        hidePermissionNotice();
    }


    public void showPermissionNoticeSetting(String title, String con) {
        try {
            // A new dialog is built on each call. Its go button opens the app's settings page, and
            // both buttons dismiss it.
            BaseTipDialog dialog = new BaseTipDialog(requireContext(), BaseTipDialog.DOUBLE);
            dialog.setCancelable(true);
            dialog.show();
            dialog.setTitle(title);
            dialog.setGoTxt("去设置");
            dialog.setCon(con);
            dialog.setOnBtnClickListener(new BaseTipDialog.OnBtnClickListener() {
                @Override
                public void go() {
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
