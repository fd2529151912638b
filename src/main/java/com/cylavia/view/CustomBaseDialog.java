/*
 * A base for dialogs that fixes the setup order in onCreate. It sets the subclass's view as
 * content, applies the subclass's cancelable flag, then passes the WindowManager and window to
 * initWindow. Because initWindow runs after setContentView, subclasses can look up content views
 * there as well as size the window.
 */
package com.cylavia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.academy.R;

/**
 * 自定义Base对话框
 */
public abstract class CustomBaseDialog extends Dialog {

    public CustomBaseDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public CustomBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        // Whether back presses can cancel the dialog comes from the subclass on each onCreate.
        setCancelable(setDialogCancelable());
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window dialogWindow = getWindow();
        initWindow(wm,dialogWindow);
    }

    /**
     * 窗口初始化
     */
    public abstract void initWindow(WindowManager wm,Window window);

    /**
     * 设置布局view
     * @return view
     */
    public abstract View setDialogView();

    /**
     * 设置点击空白区域是否可取消
     * @return boolean
     */
    public abstract boolean setDialogCancelable();
}
