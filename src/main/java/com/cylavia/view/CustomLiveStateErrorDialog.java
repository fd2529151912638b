/*
 * Shows a dialog that tells the user about a live-playback problem and has one button whose click
 * goes to a listener the caller supplies. It fills in the base dialog through three overrides:
 * initWindow sizes the window, setDialogCancelable returns false, and setDialogView inflates the
 * layout, puts in the message and wires the button. The message and the listener are plain fields
 * the caller sets. The message is read only when setDialogView builds the view.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

public class CustomLiveStateErrorDialog extends CustomBaseDialog {

    private TextView mTvContent;
    private View mView;
    private TextView mTvSubmit;
    /**
     * An empty value makes setDialogView show the built-in message instead. The value must not be
     * null, because setDialogView calls equals on it.
     */
    private String mContextText = "";

    public CustomLiveStateErrorDialog(Context context) {
        super(context);
    }

    public CustomLiveStateErrorDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only stores the text, so call this before setDialogView runs. Later calls never reach the
     * TextView that is already filled.
     */
    public void setContentText(String contentText) {
        mContextText = contentText;
    }

    @Override
    public void initWindow(WindowManager manager, Window window) {
        window.setGravity(Gravity.CENTER);
        Display dis = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Takes 70% of the default display's width, truncated to an int: a display 1080 px wide
        // gives 756.
        lp.width = (int) ((dis.getWidth()) * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_state_error, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        mTvContent.setText(mContextText.equals("") ? "系统检测到您的账号已在其他设备登录，此设备将停止播放" : mContextText);
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only forwards to the listener and does nothing else here, so closing
                // the dialog is up to the listener.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onSubmitClick();
                }
            }
        });
        return mView;
    }

    private OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onSubmitClick();
    }
}
