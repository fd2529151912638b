/*
 * Shows a centered, non-cancelable dialog saying an image failed to load over an unstable network,
 * with the URL passed in appended to the message. Its confirm and cancel buttons are forwarded to
 * OnBtnClickListener. Neither button dismisses the dialog here, so what follows a tap is up to the
 * listener.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.testlib.R;

public class CustomTestNetErrorDialog extends CustomBaseDialog {

    /**
     * Shown verbatim after the message. Through string concatenation, a null url appears as
     * "null".
     */
    private String mUrl;
    private View mView;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvSubmit;

    private CustomTestNetErrorDialog.OnBtnClickListener mOnBtnClickListener;

    public CustomTestNetErrorDialog(Context context,String url) {
        super(context);
        mUrl = url;
    }

    /**
     * Same as the constructor above, but with the given theme passed to the base dialog.
     */
    public CustomTestNetErrorDialog(Context context, int themeResId,String url) {
        super(context, themeResId);
        mUrl = url;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        // The width is 70% of the display width, truncated to an int, so a 1080 px display gives
        // 756.
        int width = windowManager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (width * 0.7);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_net_error,null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        mTvContent.setText("网络不稳定，图片加载失败：" + mUrl);
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read on each tap, so taps are ignored until a listener is
                // set.
                if (mOnBtnClickListener != null){
                    mOnBtnClickListener.onSubmitClick();
                }
            }
        });
        mTvCancel = mView.findViewById(R.id.tv_btn_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBtnClickListener != null){
                    mOnBtnClickListener.onCancelClick();
                }
            }
        });

        return mView;
    }

    public void setOnBtnClickListener(CustomTestNetErrorDialog.OnBtnClickListener listener){
        mOnBtnClickListener = listener;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    /**
     * onSubmitClick is called for the confirm button and onCancelClick for the cancel button.
     * Neither call carries any data.
     */
    public interface OnBtnClickListener{
        void onSubmitClick();
        void onCancelClick();
    }
}
