/*
 * Base fragment on Fragmentation's SupportFragment. A subclass returns a layout id or a ready View
 * from setContentView, and onCreateView turns that into the content view and passes it straight to
 * initView. Data loading then goes to the hook chosen by isLazy: initData after the enter
 * animation ends, or initLazyData from onLazyInitView. Both start overloads share one timestamp,
 * so a second navigation within a second is dropped. The fragment also owns a reusable loading
 * dialog and a reusable permission tip dialog, and cancels its tagged OkGo requests on destroy.
 */
package com.cylavia.core.delegate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.imagepicker.R;
import com.lzy.okgo.OkGo;
import com.cylavia.core.easypermission.EasyPermission;

import cpm.nzh.core.views.dialog.BaseTipDialog;
import cpm.nzh.core.views.loading.ZHLoadingDialog;

import java.util.Date;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseDelegate extends SupportFragment {

    /*********双击检测***************/
    private final long DOUBLE_CLICK_CHECK_TIME = 1000;

    /**
     * Time of the last accepted start, in epoch milliseconds; starting at 0 lets the first call
     * always pass.
     */
    private long mPreClickTime = 0;

    /***********加载弹窗***************/
    private ZHLoadingDialog mZHLoadingDialog = null;

    /**
     * Builds the loading dialog on first use and reuses it after that. requireContext throws when
     * the fragment is not attached; that and any show failure are only printed, and an existing
     * dialog is then dismissed.
     */
    public void showZhLoading(){
        try {
            if(mZHLoadingDialog == null){
                mZHLoadingDialog = new ZHLoadingDialog(requireContext());
            }
            mZHLoadingDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            if(mZHLoadingDialog != null){
                mZHLoadingDialog.dismiss();
            }
        }
    }

    public void hideZhLoading(){
        try {
            if(mZHLoadingDialog != null){
                mZHLoadingDialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
            mZHLoadingDialog = null;
        }
    }

    private View mContentView;
    public boolean mIsViewCreated = false;

    /**
     * 本函数返回布局id或View，用于加载视图
     *
     * @return 返回视图的id或视图
     */
    public abstract Object setContentView();

    /**
     * fragment数据初始化
     *
     * @param view               view生成的布局
     * @param savedInstanceState 这里面有Bundle数据，或者其他数据实例化
     */
    public abstract void initView(View view, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        System.out.println(this);
        View resultContentView = null;
        // setContentView is called up to three times and each result is used on its own: an
        // Integer, such as an autoboxed layout id, is inflated; a View is used as is; anything
        // else, including null, leaves the view null and initView is skipped.
        if (this.setContentView() instanceof Integer) {
            resultContentView = inflater.inflate((int) this.setContentView(), container, false);
        } else if (this.setContentView() instanceof View) {
            resultContentView = (View) this.setContentView();
        }

        if (resultContentView != null) {
            this.mContentView = resultContentView;

            // Runs before onCreateView returns, so inside initView the view is not yet attached
            // and mIsViewCreated is still false.
            this.initView(mContentView, savedInstanceState);
        }

        return resultContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mIsViewCreated = true;
    }

    public View getContentView() {
        return mContentView;
    }

    public void initData() {
    }

    /**
     * 是否懒加载
     * @return 默认返回false
     */
    public boolean isLazy(){
        // False runs initData from onEnterAnimationEnd, true runs initLazyData from
        // onLazyInitView; it is read in both places, so it should return the same value each time
        // or both or neither hook may run.
        return false;
    };

    public void initLazyData(){

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        if(!isLazy()){
            initData();
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        if(isLazy()){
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

    public  SupportFragment getParentSupportFragment() {
        return (SupportFragment) this.getParentFragment();
    }

    /**
     * The cast to M is unchecked and erased, so it cannot fail inside this try; a wrong type
     * surfaces as ClassCastException where the caller assigns the result.
     */
    public <M> M getParentSupportDetailFragment(){
        try{
            return  (M) this.getParentFragment();
        }catch(Exception e){
          return null;
        }
    }

    @Override
    public void start(ISupportFragment toFragment) {
        // For example, an accepted start at 5000 ms sets mPreClickTime to 5000; a call at 5600 is
        // dropped without updating it, and one at 6100 passes. The two-argument overload shares
        // the same timestamp.
        long time = (new Date()).getTime();
        if (time - mPreClickTime >= DOUBLE_CLICK_CHECK_TIME) {
            mPreClickTime = time;
            super.start(toFragment);
        }
    }

    @Override
    public void start(ISupportFragment toFragment, int launchMode) {
        long time = (new Date()).getTime();
        if (time - mPreClickTime >= DOUBLE_CLICK_CHECK_TIME) {
            mPreClickTime = time;
            super.start(toFragment, launchMode);
        }
    }

    @Override
    public void onDestroy() {
        // Cancellation runs after super.onDestroy and only reaches requests that were given this
        // fragment instance as their tag.
        super.onDestroy();
        /**
         * tag是this，就是当前fragment，通过它可以取消请求
         */
        OkGo.getInstance().cancelTag(this);
    }

    Dialog dialog = null;
    TextView permissTitle;
    TextView permissionTxt;

    /**
     * Shows or refreshes the tip dialog: the first call builds a full-width, top-gravity, untitled
     * window with a transparent background; every call then shows it if hidden and sets both
     * texts, and any failure is only printed.
     */
    public void showPermissionNotice(String title, String con){
        try {
            // Inflated on each call, but only the first call's view becomes the dialog content;
            // later calls update the text views taken from that first view.
            View inflate = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_imagepick_permission_tip, null);
            if(dialog == null) {
                dialog = new Dialog(requireContext());

                Window dialogWindow = dialog.getWindow();
                View decorView = dialogWindow.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                // Must be requested before content is set on the window, or Android throws.
                dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
                dialogWindow.setGravity(Gravity.TOP);
                dialogWindow.setContentView(inflate);
                dialogWindow.setBackgroundDrawable(requireContext().getDrawable(android.R.color.transparent));

                permissTitle = inflate.findViewById(R.id.permission_im_title_txt);
                permissionTxt = inflate.findViewById(R.id.permission_im_txt);
            }
            dialog.setCancelable(true);
            if(!dialog.isShowing())
                dialog.show();
            permissTitle.setText(title);
            permissionTxt.setText(con);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hidePermissionNotice() {
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionNotice();
    }

    /**
     * Builds a new two-button dialog on each call, unlike the reused tip; the local named dialog
     * shadows the field, so the listener dismisses this one.
     */
    public void showPermissionNoticeSetting(final String title, final String con) {
        try {
            BaseTipDialog dialog = new BaseTipDialog(requireContext(), BaseTipDialog.DOUBLE);
            dialog.setCancelable(true);
            dialog.show();
            dialog.setTitle(title);
            dialog.setGoTxt("去设置");
            dialog.setCon(con);
            dialog.setOnBtnClickListener(new BaseTipDialog.OnBtnClickListener() {
                @Override
                public void go() {
                   // requireContext runs at click time, outside the surrounding try, so a click
                   // after the fragment detaches would throw.
                   EasyPermission.openSettingPage(requireContext());
                   dialog.dismiss();
                }

                @Override
                public void cancel() {
                    dialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
