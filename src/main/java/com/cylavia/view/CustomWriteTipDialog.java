/*
 * Shows a centered tip dialog from the dialog_write_tip layout with a single confirm button. The
 * button forwards clicks to an optional OnBtnClickListener. initWindow sizes the window to 80% of
 * the display width with wrapped height, and setDialogView inflates the layout and wires the
 * button.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

public class CustomWriteTipDialog extends CustomBaseDialog {

    private OnBtnClickListener mOnBtnClickListener;
    private View mView;
    private TextView mTvSubmit;

    public CustomWriteTipDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        //设置位置
        window.setGravity(Gravity.CENTER);
        //设置大小
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080 px wide display gives an 864 px wide dialog.
        lp.width = (int) (w * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_write_tip, null);
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        // With no listener set, the click does nothing, and the handler does not close the dialog
        // itself.
        mTvSubmit.setOnClickListener(v -> {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onSubmitClick();
            }
        });
        return mView;
    }

    /**
     * Can be called before or after setDialogView, since the click handler reads the field only
     * when a click happens.
     */
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    public interface OnBtnClickListener {
        void onSubmitClick();
    }
}
