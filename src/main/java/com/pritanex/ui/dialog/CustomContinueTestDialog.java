/*
 * Shows a full-screen overlay, anchored to the bottom, with a pause hint in white text. A tap
 * anywhere on the content closes it. hidTopMarginView hides the top_magginview frame, but it only
 * has something to hide once onCreate has built the view.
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

/**
 * description: 提示用户 ： “暂停一下，点击任意位置可以继续”
 */
public class CustomContinueTestDialog extends Dialog {

    public CustomContinueTestDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogNoShadow);
    }

    private CustomContinueTestDialog(@NonNull Context context, int theme) {
        super(context, theme);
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
    }

    /**
     * Does nothing if called before onCreate, while topMagginview is still null. Call it after
     * show() to actually hide the frame.
     */
    public void hidTopMarginView(){
        if (topMagginview != null){
            topMagginview.setVisibility(View.GONE);
        }
    }
    private FrameLayout topMagginview;
    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_continue_test, null);
        // The listener sits on the root view, so a tap anywhere on the content dismisses the
        // dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView textView = view.findViewById(R.id.tv_pause_test_hint);
        // The colour comes from the com.nzh.repository module's R class, not this module's.
        textView.setTextColor(getContext().getResources().getColor(com.nzh.repository.R.color.White));
        // Stored here so hidTopMarginView can reach the frame after creation.
        topMagginview = view.findViewById(R.id.top_magginview);
        return view;
    }


}
