/*
 * Warns that an image failed to load on an unstable network, shows the failing URL in the message,
 * and offers confirm and cancel buttons. initWindow makes the window 70% of the display width.
 * setDialogView inflates the layout, fills in the text and wires both buttons to the optional
 * listener. Neither button dismisses the dialog here, so the listener is responsible for closing
 * it. The dialog also reports itself as not cancelable.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

public class CustomTestNetErrorDialog extends CustomBaseDialog {
    private TextView mTvContent;
    private TextView mTvSubmit;
    private TextView mTvCancel;

    /**
     * Appended to the end of the message text. A null value would show as "null" through string
     * concatenation.
     */
    private String mUrl;

    private View mView;

    private OnBtnClickListener mOnBtnClickListener;

    public interface OnBtnClickListener {
        void onSubmitClick();

        void onCancelClick();
    }

    public CustomTestNetErrorDialog(Context context, String url) {
        super(context);
        mUrl = url;
    }

    /**
     * Same as the other constructor, but passes a theme resource to the base dialog.
     */
    public CustomTestNetErrorDialog(Context context, int themeResId, String url) {
        super(context, themeResId);
        mUrl = url;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        // For example, a 1080-pixel-wide display gives a 756-pixel-wide dialog.
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (width * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_net_error, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        // The fixed prefix says the network is unstable and the image failed to load, followed by
        // the URL.
        mTvContent.setText("网络不稳定，图片加载失败：" + mUrl);

        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; the dialog stays open unless the listener dismisses
                // it.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onSubmitClick();
                }
            }
        });

        mTvCancel = mView.findViewById(com.cylavia.core.R.id.tv_btn_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onCancelClick();
                }
            }
        });

        return mView;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    /**
     * Returns false, so back presses cannot close it and the user must choose one of the two
     * buttons.
     */
    @Override
    public boolean setDialogCancelable() {
        return false;
    }

}
