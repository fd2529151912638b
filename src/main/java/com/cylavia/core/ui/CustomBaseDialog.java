/*
 * Dialog template whose onCreate asks subclasses for three things in a fixed order: the content
 * view, whether the dialog can be cancelled, and window setup. Subclasses supply only those three
 * hooks.
 */
package com.cylavia.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class CustomBaseDialog extends Dialog {

    public CustomBaseDialog (Context context) {
        super(context);
    }

    public CustomBaseDialog (Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before the window is configured, so initWindow's attribute changes apply
        // to the window that already holds the content.
        setContentView(setDialogView());
        setCancelable(setDialogCancelable());
        initWindow((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE), getWindow());
    }

    public abstract View setDialogView ();

    public abstract void initWindow (WindowManager manager, Window window);

    public abstract boolean setDialogCancelable ();

}
