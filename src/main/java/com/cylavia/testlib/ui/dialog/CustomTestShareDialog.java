/*
 * A bottom-anchored, full-width share sheet that passes taps on its share rows to an optional
 * OnShareClickListener and then closes itself. onCreate runs three steps in order: it inflates the
 * content through setDialogView, sizes the window in initWindow, and makes the dialog cancelable.
 * The listener can be set at any time before a tap, because each click handler reads the field
 * only when it fires. All four click handlers, cancel included, dismiss the dialog whether or not
 * a listener is set.
 */
package com.cylavia.testlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cylavia.testlib.R;

public class CustomTestShareDialog extends Dialog {

    /**
     * Stays null until setOnShareClickListener is called. The click handlers check for null, so a
     * tap still dismisses the sheet when no listener is set.
     */
    private OnShareClickListener mOnShareClickListener;

    /**
     * Public entry point that always applies R.style.CustomDialog. The themed constructor is
     * private, so callers cannot pick another theme.
     */
    public CustomTestShareDialog(@NonNull Context context) {
        this(context, R.style.CustomDialog);
    }

    private CustomTestShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        setCancelable(true);
    }

    /**
     * Stretches the window to the default display's pixel width, lets the height follow the
     * content, pins the window to the bottom and sets windowAnimations to 0. If the dialog has no
     * window, none of this runs.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            lp.width = display.getWidth();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = 0;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
    }

    private View setDialogView() {

        // The layout is inflated with a null parent, so the root layout params in the XML are not
        // applied. The window attributes set in initWindow decide the size instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_share, null);

        view.findViewById(R.id.ll_wechat_share).setOnClickListener(v -> {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onWeChatClick();
            }
            dismiss();
        });

        view.findViewById(R.id.ll_wechat_circle_share).setOnClickListener(v -> {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onWeChatCircleClick();
            }
            dismiss();
        });

        view.findViewById(R.id.ll_qq_share).setOnClickListener(v -> {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onQQClick();
            }
            dismiss();
        });


        // Cancel only closes the sheet and never reaches the listener.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        return view;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.mOnShareClickListener = onShareClickListener;
    }

    /**
     * Callback for the share rows, run from a row's click handler just before the dialog dismisses
     * itself.
     */
    public interface OnShareClickListener {

        void onWeChatClick();

        void onWeChatCircleClick();

        void onQQClick();

        void onSinaClick();
    }

}
