/*
 * Presents a bottom sheet of share targets, spanning the full display width, and forwards the
 * chosen target to an optional listener. onCreate inflates the layout, sizes and anchors the
 * window, and makes the dialog cancelable. The WeChat, WeChat Moments and QQ entries each notify
 * the listener and then dismiss. The cancel entry only dismisses. The theme is always
 * CustomDialog, because the constructor that takes a theme is private.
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

public class CustomTestShareDialog extends Dialog {
    public interface OnShareClickListener {
        void onWeChatClick();

        void onWeChatCircleClick();

        void onQQClick();

        void onSinaClick();
    }

    /**
     * Read at tap time, so the listener may be set after the dialog is shown.
     */
    private OnShareClickListener mOnShareClickListener;

    public CustomTestShareDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private CustomTestShareDialog(Context context, int themeResId) {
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
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Sets the width in display pixels; for example, a 1080-pixel display gives a
            // 1080-pixel-wide sheet.
            int width = wm.getDefaultDisplay().getWidth();
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = 0;
            // Anchors the sheet at the bottom, matching the setGravity call above.
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_share, null);
        view.findViewById(com.cylavia.core.R.id.ll_wechat_share).setOnClickListener(v -> {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onWeChatClick();
            }
            // Dismisses even when no listener is set, so every share tap closes the sheet.
            dismiss();
        });
        view.findViewById(com.cylavia.core.R.id.ll_wechat_circle_share).setOnClickListener(v -> {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onWeChatCircleClick();
            }
            dismiss();
        });
        view.findViewById(com.cylavia.core.R.id.ll_qq_share).setOnClickListener(v -> {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onQQClick();
            }
            dismiss();
        });
        // Closes without notifying the listener.
        view.findViewById(com.nzh.repository.R.id.tv_cancel).setOnClickListener(v -> dismiss());

        return view;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        mOnShareClickListener = onShareClickListener;
    }
}
