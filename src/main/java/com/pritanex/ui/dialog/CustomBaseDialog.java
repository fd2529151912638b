/*
 * Lays out a fixed onCreate sequence for dialogs. Subclasses supply the content view, the
 * cancelable flag and the window setup through three abstract methods, which are called in that
 * order. The dialog uses the CustomDialog theme unless the caller passes another one.
 */
package com.pritanex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cylavia.academy.R;

/**
 * description:Dialog 封装
 */
public abstract class CustomBaseDialog extends Dialog {

    public CustomBaseDialog(@NonNull Context context) {
        this(context, R.style.CustomDialog);
    }

    public CustomBaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        setCancelable(setDialogCancelable());
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Window setup runs last, after the content is set. This lets subclasses look up views
        // there, as CustomDialogUpload does.
        initWindow(wm, getWindow());
    }

    /**
     * init dialog widow
     *
     * @param wm     WindowManager
     * @param window Window
     */
    public abstract void initWindow(WindowManager wm, Window window);

    /**
     * 设置内容
     *
     * @return View
     */
    public abstract View setDialogView();


    /**
     * 是否可以取消
     *
     * @return boolean
     */
    public abstract boolean setDialogCancelable();
}
