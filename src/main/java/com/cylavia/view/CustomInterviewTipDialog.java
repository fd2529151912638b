/*
 * Shows a centered dialog at 80% of display width with a single sure button that forwards to an
 * optional listener. Its setDialogCancelable returns true, unlike the other dialogs in this
 * package, and the button does not dismiss the dialog.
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

public class CustomInterviewTipDialog extends CustomBaseDialog {

    private OnBtnClickListener mOnBtnClickListener;
    private TextView mTvSubmit;
    private View mView;

    public CustomInterviewTipDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        // Width in pixels: a 1080 px display gives an 864 px dialog.
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (width * 0.8);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_interview_tip, null);
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        // The listener is read at click time, so setOnBtnClickListener may be called after
        // setDialogView.
        mTvSubmit.setOnClickListener(v -> {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onSubmitClick();
            }
        });
        return mView;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener){
        this.mOnBtnClickListener = listener;
    }

    public interface OnBtnClickListener{
        void onSubmitClick();
    }
}
