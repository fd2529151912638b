/*
 * Shows a centered, non-cancelable dialog at 70% of display width with a fixed prompt and sure and
 * cancel buttons that only forward to an optional listener. Views are bound on the inflated layout
 * in setDialogView. The click handlers read the listener field at tap time, so
 * setOnButtonClickListener can be called before or after the view is built. Neither handler
 * dismisses, so the caller decides when the dialog closes.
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

public class CustomGoSignWriteDialog extends CustomBaseDialog {

    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvSubmit;
    private View     mView;

    private OnButtonClickListener mOnButtonClickListener;

    public CustomGoSignWriteDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A 1080 px display gives a 756 px dialog, and the height wraps its content.
        attributes.width = (int) (width * 0.7);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        mTvContent.setText("已报名过该班级，是否去查看订单");
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        // The cancel button's id is taken from the core resource class, while the other ids in
        // this layout come from the academy one.
        mTvCancel = mView.findViewById(com.cylavia.core.R.id.tv_btn_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listener is notified; the dialog stays open until the caller closes it.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCancelClick();
                }
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onSubmitClick();
                }
            }
        });
        return mView;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener){
        this.mOnButtonClickListener = listener;
    }

    public interface OnButtonClickListener{
        void onSubmitClick();
        void onCancelClick();
    }
}
