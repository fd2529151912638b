/*
 * Shows a centred, non-cancelable message dialog with an optional title, a content text and a
 * confirm image that reports taps through OnBtnClickListener. The two constructors differ only in
 * whether a title is stored. setDialogView shows or hides the title view from that value and fills
 * in the content.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavia.academy.R;

public class CustomWuXiaTipDialog extends CustomBaseDialog {
    private TextView mTvTitle;

    private TextView mTvContent;

    private ImageView mIvConfirm;

    private View mView;

    private OnBtnClickListener mOnBtnClickListener;

    private String mTitle;

    private String mContent;

    public CustomWuXiaTipDialog(Context context, String title, String content) {
        super(context);
        mTitle = title;
        mContent = content;
    }

    /**
     * Leaves mTitle null, which makes setDialogView hide the title view.
     */
    public CustomWuXiaTipDialog(Context context, String content) {
        super(context);
        mContent = content;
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
                .inflate(R.layout.dialog_wu_xia_tip, null);

        mTvTitle = mView.findViewById(R.id.tv_dialog_title);

        // Null and empty titles both hide the view with GONE, so it also takes no layout space.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }

        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        mTvContent.setText(mContent);

        mIvConfirm = mView.findViewById(R.id.iv_confirm);

        // Confirm does not dismiss the dialog itself. The listener is read at tap time, so it can
        // be set after the view is built, and with none set the tap does nothing.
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
