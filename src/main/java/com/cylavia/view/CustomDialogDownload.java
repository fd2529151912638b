/*
 * Shows a centered, non-cancelable download dialog with one line of progress text and a cancel
 * button that notifies an optional listener and then closes the dialog. setDialogView inflates the
 * layout, and initWindow calls initView, which finds views on the dialog itself. Those lookups
 * therefore rely on the inflated layout already being the dialog's content. setDownloadProgress
 * only ever moves the shown percent forward.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.core.R;

public class CustomDialogDownload extends CustomBaseDialog {

    /**
     * Highest percent shown so far. It starts at 0, so a first call with progress 0 leaves the
     * text as it was.
     */
    private int        mProgress;

    private TextView   mTvCancel;
    private TextView   mTvContent;

    private Context    mContext;

    private OnUpdateClickListener mListener;

    public CustomDialogDownload(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(com.cylavia.academy.R.layout.dialog_download, null);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        initView();
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

   private void initView(){
        mTvContent    = findViewById(R.id.tv_content);
        mTvCancel     = findViewById(R.id.tv_btn_cancel);


        // The listener is notified before dismiss, so its callback runs while the dialog is still
        // showing.
        mTvCancel.setOnClickListener(v -> {
            if (mListener!=null){
                mListener.onCancelClick();
            }
            dismiss();
        });
   }


    public void setDownloadProgress(int progress,long size,long totalSize){
        // Calls are dropped until initView has bound the text view, and also while the dialog is
        // hidden.
        if (mTvContent !=null&&isShowing()) {
            // A total of zero or less is treated as unknown, so the wait message is shown without
            // a percent; size is never used. Otherwise only a higher percent is shown: after 35, a
            // call with 40 shows 40%, but a late call with 30 is ignored.
            if (totalSize <= 0) {
                mTvContent.setText("正在下载，请耐心等待...");
            } else if (progress>  mProgress) {
                mProgress = progress;
                mTvContent.setText("正在下载，请耐心等待..." +  progress+"%");
            }
        }
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener){
        this.mListener = listener;
    }

    public interface OnUpdateClickListener{
        void onCancelClick();
    }
}
