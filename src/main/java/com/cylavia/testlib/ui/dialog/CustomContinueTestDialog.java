/*
 * Cancelable dialog that spans the screen and shows the dialog_continue_test layout with its
 * tv_tip text turned white. A tap on the root view, back, or an outside touch closes it.
 */
package com.cylavia.testlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.testlib.R;

public class CustomContinueTestDialog extends Dialog {
    public CustomContinueTestDialog(Context context) {
        this(context, R.style.CustomDialogNoShadow);
    }

    private CustomContinueTestDialog(Context context, int themeResId) {
        super(context, themeResId);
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
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // Full display width plus MATCH_PARENT height make the window cover the screen under
            // Gravity.BOTTOM.
            layoutParams.width = screenWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Zero means no window animation style.
            layoutParams.windowAnimations = 0;
            window.setAttributes(layoutParams);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_continue_test, null);
        // The listener sits on the root view, so a tap anywhere in the layout dismisses the dialog
        // unless a child consumes the click first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView)view.findViewById(R.id.tv_tip)).setTextColor(getContext().getResources().getColor(R.color.White));
        // The returned view has the dismiss listener and the white tip text already applied.
        return view;
    }
}
