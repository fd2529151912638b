/*
 * A centred, non-cancelable message dialog with an optional title, a content text and a confirm
 * image that calls OnBtnClickListener.onSubmitClick without dismissing. The two constructors
 * differ only in whether a title is stored. setDialogView hides the title view when the title is
 * null or empty and shows it otherwise.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavia.testlib.R;

public class CustomWuXiaTipDialog extends CustomBaseDialog {

    private View mView;

    private TextView mTvTitle;

    private TextView mTvContent;

    private ImageView mIvConfirm;

    /**
     * Left null by the content-only constructor, which makes the title view GONE.
     */
    private String mTitle;

    private String mContent;

    private OnBtnClickListener mOnBtnClickListener;

    public CustomWuXiaTipDialog(Context context, String title, String content) {
        super(context);

        mTitle = title;

        mContent = content;
    }

    /**
     * Content-only form, which gives the same result as passing a null or empty title to the other
     * constructor.
     */
    public CustomWuXiaTipDialog(Context context, String content) {
        super(context);

        mContent = content;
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
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wu_xia_tip, null);

        mTvTitle = mView.findViewById(R.id.tv_dialog_title);
        // TextUtils.isEmpty is true for both null and "", so either one collapses the title, and
        // GONE also removes its space from the layout. Visibility is set in both branches, so the
        // layout's default does not matter.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }

        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        // Set even when mContent is null; TextView shows empty text in that case.
        mTvContent.setText(mContent);

        mIvConfirm = mView.findViewById(R.id.iv_confirm);
        // Confirm does not close the dialog, so the listener must call dismiss.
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

    public interface OnBtnClickListener {

        void onSubmitClick();
    }
}
