/*
 * Shows a centred, non-cancelable stage-one completion dialog whose only action is a confirm image
 * that calls OnBtnClickListener.onSubmitClick.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cylavia.academy.R;

public class CustomWuXiaStage1FinishDialog extends CustomBaseDialog {
    private ImageView mIvConfirm;

    private View mView;

    /**
     * Set through setOnBtnClickListener. It may be set before or after the view is built, because
     * the click handler reads the field at tap time.
     */
    private OnBtnClickListener mOnBtnClickListener;

    public CustomWuXiaStage1FinishDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_wu_xia_stage_1_finish, null);

        mIvConfirm = mView.findViewById(R.id.iv_confirm);

        // The click never dismisses the dialog, so the listener must close it. With no listener
        // set, confirm has no effect, and since the dialog is not cancelable, nothing here closes
        // it.
        mIvConfirm.setOnClickListener(view -> {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onSubmitClick();
            }
        });

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    public interface OnBtnClickListener {
        void onSubmitClick();
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }
}
