/*
 * Shows a centered, non-cancelable dialog at 80% of display width with a fixed message and two
 * buttons, submit and view, each forwarded to an optional listener. Views are bound inside
 * setDialogView on the freshly inflated view, not looked up on the dialog. The listener is read at
 * tap time, so it can be set before or after the view is built. Neither button dismisses the
 * dialog, so the listener has to close it.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

public class CustomGiveCourseDialog extends CustomBaseDialog {

    private TextView mTvContent;
    private TextView mTvSubmit;
    private TextView mTvView;
    private View     mView;
    private OnBtnClickListener mOnBtnClickListener;

    public CustomGiveCourseDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        // Width in pixels: a 1080 px display gives an 864 px dialog, and the height wraps its
        // content.
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (width * 0.8);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public View setDialogView() {
        // getContext is the dialog's own context; no separate context is stored.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_give_course, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        mTvContent.setText("根据您的意向，已赠送相应体验网课，请到“我的”-“我的网课”查看");
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onSubmitClick();
                }
            }
        });
        mTvView = mView.findViewById(R.id.tv_btn_view);
        mTvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onViewClick();
                }
            }
        });
        return mView;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener){
        this.mOnBtnClickListener = listener;
    }

    public interface OnBtnClickListener{
        void onSubmitClick();
        void onViewClick();
    }
}
