/*
 * Shows a centred, wrap-content dialog with no window animation. Its one wired view dismisses it,
 * and because it is cancelable, the back key can also close it.
 */
package com.pritanex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.academy.R;

public class CustomLockDialog extends Dialog {
    public CustomLockDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private CustomLockDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the window is configured. The dismiss listener is already
        // attached during inflation in setDialogView.
        setContentView(setDialogView());
        initWindow();
        setCancelable(true);
    }

    private void initWindow() {
        Window win = getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = win.getAttributes();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = 0;
            params.gravity = Gravity.CENTER;
            win.setAttributes(params);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_lock, null);
        // The listener is set on the inflated view itself, because setContentView has not run yet
        // when this executes, so the dialog's findViewById would not find the view.
        view.findViewById(R.id.iv_dialog_lock_twitter).setOnClickListener(view1 -> dismiss());
        return view;
    }
}
