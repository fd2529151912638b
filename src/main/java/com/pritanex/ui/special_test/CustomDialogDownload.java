/*
 * Shows a centered dialog, reported to its base class as not cancelable, with download progress
 * text and a cancel button. setDialogView supplies the layout, initWindow centers the window and
 * looks up the views, and setDownloadProgress then updates the text.
 */
package com.pritanex.ui.special_test;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.core.R;
import com.cylavia.core.ui.CustomBaseDialog;

/**
 * 描述: 自定义下载进度弹窗
 */

public class CustomDialogDownload extends CustomBaseDialog {

    private TextView mTvContent;
    private TextView mTvCancel;
    private OnUpdateClickListener mListener;
    private Context mContext;
    private int mProgress;

    public CustomDialogDownload(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        //设置居中
        window.setGravity(Gravity.CENTER);
        //初始化界面内容
        initView();
    }




    /**
     * The layout from setDialogView must already be in the dialog, or these lookups return null.
     * Cancel notifies the listener first and then dismisses the dialog.
     */
    private void initView() {
        mTvContent = findViewById(R.id.tv_content);
        mTvCancel = findViewById(R.id.tv_btn_cancel);

        mTvCancel.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onCancelClick();
            }
            dismiss();
        });

    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(com.cylavia.academy.R.layout.dialog_download,null);
    }


    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    /**
     * Calls made before initView or while the dialog is hidden are ignored. A size of zero or less
     * shows the text without a percentage. Otherwise the text changes only when progress rises:
     * after 40, a 35 is skipped and a 41 shows 41%.
     */
    public void setDownloadProgress(int progress, long downSize, long fileSize) {
        if (mTvContent != null && isShowing()) {
            if (fileSize <= 0) {
                mTvContent.setText("正在下载，请耐心等待...");
            } else if (progress > mProgress) {
                mProgress = progress;
                mTvContent.setText("正在下载，请耐心等待..." + progress + "%");
            }

        }
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.mListener = listener;
    }

    public interface OnUpdateClickListener {
        void onCancelClick();
    }
}
