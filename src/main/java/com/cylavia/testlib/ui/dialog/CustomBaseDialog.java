/*
 * Abstract template dialog. onCreate sets the content view supplied by the subclass, applies the
 * subclass's cancelable choice, and then passes the window manager and window to initWindow so the
 * subclass can size and place the window.
 */
package com.cylavia.testlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.testlib.R;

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
        setCancelable(setDialogCancelable());
        // Runs last, so initWindow sees a window that already has its content set.
        initWindow((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE), getWindow());
    }

    public abstract View setDialogView();

    public abstract void initWindow(WindowManager windowManager, Window window);

    public abstract boolean setDialogCancelable();
}
