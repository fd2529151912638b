/*
 * Shows the same full-screen pause overlay as CustomContinueTestDialog, from the same layout, but
 * replaces the hint with a two-line message before colouring it white. A tap on the content
 * dismisses it. hidTopMarginView hides the top_magginview frame once onCreate has run.
 */
package com.pritanex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylavia.academy.R;

public class CustomContinueTestsDialog extends Dialog {

    public CustomContinueTestsDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogNoShadow);
    }

    private CustomContinueTestsDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Null until onCreate. setDialogView sets it from the inflated view, and initWindow sets it
     * again through findViewById on the content.
     */
    private FrameLayout topMagginview;

    /**
     * Has no effect before onCreate has run, because the field is still null.
     */
    public void hidTopMarginView() {
        if (topMagginview != null) {
            topMagginview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        setCancelable(true);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            lp.width = display.getWidth();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = 0;
            window.setAttributes(lp);
        }
        // Looks the frame up in the content view that was just set, which is the same inflated
        // view. It therefore reassigns the same object setDialogView already stored.
        topMagginview = findViewById(R.id.top_magginview);

    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_continue_test, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView textView = view.findViewById(R.id.tv_pause_test_hint);
        // The newline splits the hint onto two lines.
        textView.setText("暂停一下\n点击任意位置继续");
        textView.setTextColor(getContext().getResources().getColor(com.nzh.repository.R.color.White));
        topMagginview = view.findViewById(R.id.top_magginview);
        return view;
    }
}
