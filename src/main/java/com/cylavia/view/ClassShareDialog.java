/*
 * A share sheet anchored to the bottom of the screen and as wide as the display. It shows a title
 * line and three share targets. Clicking any target calls the matching OnShareClickListener
 * method, if a listener is set, and then dismisses the sheet. The title is read only when onCreate
 * builds the view, so it must be set before the first show. The listener is read at click time.
 */
package com.cylavia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

public class ClassShareDialog extends Dialog {

    private String mName;
    private OnShareClickListener mOnShareClickListener;

    public ClassShareDialog(Context context) {
        // The theme-taking constructor is private, so every instance uses the CustomDialog style.
        this(context, R.style.CustomDialog);
    }

    private ClassShareDialog(Context context, int themeResId) {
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
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();
            // The width is the default display's width in pixels, so the sheet spans the screen;
            // WRAP_CONTENT lets its height follow the content.
            params.width = d.getWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Setting windowAnimations to 0 clears any window animation style that came from the
            // theme.
            params.windowAnimations = 0;
            params.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(params);
        }
    }

    /**
     * This stores text for the content line instead of setting a window title. A String argument
     * selects this overload over Dialog.setTitle(CharSequence).
     */
    public void setTitle(String name) {
        mName = name;
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(com.nzh.common.R.layout.class_dialog_share, null);
        TextView tvName = view.findViewById(com.cylavia.core.R.id.tv_content);
        tvName.setText(mName);
        view.findViewById(com.cylavia.core.R.id.ll_wechat_share).setOnClickListener(v -> {
            if (null != mOnShareClickListener) {
                mOnShareClickListener.onWeChatClick();
            }
            // The sheet dismisses after a target click even when no listener is set.
            dismiss();
        });
        view.findViewById(com.cylavia.core.R.id.ll_wechat_circle_share).setOnClickListener(v -> {
            if (null != mOnShareClickListener) {
                mOnShareClickListener.onWeChatCircleClick();
            }
            dismiss();
        });
        view.findViewById(com.cylavia.core.R.id.ll_qq_share).setOnClickListener(v -> {
            if (null != mOnShareClickListener) {
                mOnShareClickListener.onQQClick();
            }
            dismiss();
        });
        // Cancel only dismisses; it reports nothing to the listener.
        view.findViewById(com.nzh.repository.R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * 设置分享点击监听
     */
    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.mOnShareClickListener = onShareClickListener;
    }

    public interface OnShareClickListener {
        void onWeChatClick();
        void onWeChatCircleClick();
        void onQQClick();
    }

}
