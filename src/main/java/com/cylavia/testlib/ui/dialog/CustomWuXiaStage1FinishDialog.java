/*
 * A centred, non-cancelable dialog with one confirm image that calls
 * OnBtnClickListener.onSubmitClick. It overrides the base dialog's window, view and cancelability
 * hooks, and wrap-content sizing lets the inflated layout decide the dialog's size.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylavia.testlib.R;

public class CustomWuXiaStage1FinishDialog extends CustomBaseDialog {

    private View mView;

    private ImageView mIvConfirm;

    private OnBtnClickListener mOnBtnClickListener;

    public CustomWuXiaStage1FinishDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wu_xia_stage_1_finish, null);

        mIvConfirm = mView.findViewById(R.id.iv_confirm);
        // The tap does not dismiss, so the listener must close the dialog. With no listener set,
        // the confirm tap does nothing.
        mIvConfirm.setOnClickListener(v -> {
            if (null != mOnBtnClickListener) {
                mOnBtnClickListener.onSubmitClick();
            }
        });

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    /**
     * A single callback with no arguments. It runs on every confirm tap, so repeated taps before
     * the caller dismisses call it again.
     */
    public interface OnBtnClickListener {

        void onSubmitClick();
    }
}
