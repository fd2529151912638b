/*
 * Shows a full-screen test introduction built from a fixed layout, with no data passed in.
 * onCreate inflates the view, stretches the window to fill its parent and makes the dialog
 * cancelable. Tapping the img_omo view also closes it. The theme is always CustomDialog, because
 * the constructor that takes a theme is private.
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

public class CustomTestIntroduceDialog extends Dialog {

    public CustomTestIntroduceDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private CustomTestIntroduceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        // Back presses close the dialog in addition to the img_omo tap.
        setCancelable(true);
        findViewById(R.id.img_omo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Both dimensions are MATCH_PARENT, so the dialog covers the whole window area instead
            // of wrapping its content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = 0;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    private View setDialogView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_intro, null);
    }

}
