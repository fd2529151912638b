/*
 * Bottom-anchored share sheet offering three share targets plus a cancel button. onCreate inflates
 * the layout, wires the click handlers, sets it as content and then sizes the window to full
 * screen width. Each share button forwards to the registered OnShareClickListener if one is set,
 * and the dialog always dismisses after any button.
 */
package com.cylavia.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.academy.R;

/**
 * 自定义项目分享弹出窗
 */
public class CustomShareDialog extends Dialog {

    /**
     * May stay null; share buttons still dismiss the dialog without a callback.
     */
    private OnShareClickListener mOnShareClickListener;

    public CustomShareDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    /**
     * Private so every instance uses the CustomDialog theme.
     */
    private CustomShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnShareClickListener {
        void onWeChatClick();

        void onWeChatCircleClick();

        void onQQClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = setDialogView();
        setContentView(view);
        initWindow();

        setCancelable(true);

    }

    /**
     * 设置对话框尺寸
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is the full default display width in pixels, making the sheet edge to edge,
            // while its height follows the content.
            lp.width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Zero clears any window animation resource, so the sheet appears and disappears
            // without the theme's animation.
            lp.windowAnimations = 0;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 加载界面
     *
     * @return 界面
     */
    private View setDialogView() {
        // Inflated with no parent, so the root's XML layout params are dropped; the window size is
        // set in initWindow instead.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(com.cylavia.core.R.layout.dialog_share, null);
        view.findViewById(com.cylavia.core.R.id.ll_wechat_share).setOnClickListener(v -> {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onWeChatClick();
            }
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
        // Cancel only closes the sheet and never notifies the listener.
        view.findViewById(com.nzh.repository.R.id.tv_cancel).setOnClickListener(
                v -> dismiss());
        return view;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.mOnShareClickListener = listener;
    }

}
