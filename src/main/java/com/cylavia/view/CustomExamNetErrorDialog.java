/*
 * Builds a two-button dialog telling the user the network is unstable and some data failed to
 * load. The window is centered at 70% of the display width, and the message text is set in code.
 * Both buttons only forward to one optional listener, with separate callbacks for confirm and
 * cancel; neither dismisses the dialog.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

/**
 * 考试提示弹窗
 */

public class CustomExamNetErrorDialog extends CustomBaseDialog {

    private View mView;
    private TextView mTvContent;
    private TextView mTvSubmit;
    private TextView mTvCancel;

    private OnBtnClickListener mOnBtnClickListener;

    public CustomExamNetErrorDialog(Context context) {
        super(context);
    }

    /**
     * Passes the theme to the base constructor for callers that need a style other than the
     * default.
     */
    public CustomExamNetErrorDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        int width = windowManager.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example: a 720 px wide display gives a 504 px wide window.
        layoutParams.width = (int) (width * 0.7);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exam_net_error, null);

        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        // The message is fixed here and replaces any text the layout gives this view.
        mTvContent.setText("网络连接不稳定，部分数据加载失败，请检查网络环境");

        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onSubmitClick();
                }
            }
        });

        mTvCancel = mView.findViewById(R.id.tv_btn_cancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is routed to the listener just like confirm; without a listener, a tap on
                // either button does nothing.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onCancelClick();
                }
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

        void onCancelClick();
    }

}
