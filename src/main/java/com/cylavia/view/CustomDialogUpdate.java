/*
 * Shows a centered, non-cancelable update dialog with release notes, a title styled by whether the
 * update is marked important, and confirm and cancel buttons that forward to an optional listener.
 * The constructor stores the flag and the notes, and initWindow calls initView, which finds views
 * on the dialog and applies them. Once setDownloadProgress is called while the dialog is showing,
 * the button row is swapped for a progress bar and a size line. From then on, the progress only
 * advances.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nzh.repository.R;
import com.cylavia.core.app.Core;
import com.cylavia.utils.StringUtil;

public class CustomDialogUpdate extends CustomBaseDialog {

    /**
     * Last progress value applied to the bar. Any later call with a value that is not greater is
     * ignored, so the bar never moves backward.
     */
    private int        mProgress;

    private TextView   mTvProgress;
    private LinearLayout mLlBtnContainer;
    private FrameLayout mLlDownloadContainer;

    private ProgressBar mPbDownloadProgress;

    private Context    mContext;
    private boolean    mIsImportantUpdate;
    private String     mUpdateStr;

    private OnUpdateClickListener mListener;


    public CustomDialogUpdate(Context context,boolean isImportantUpdate,String updateStr) {
        super(context);
        mContext = context;
        mIsImportantUpdate = isImportantUpdate;
        mUpdateStr = updateStr;
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(com.cylavia.academy.R.layout.dialog_update, null);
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
        TextView tvTitle     = findViewById(R.id.tv_title);
        TextView tvCancel    = findViewById(com.cylavia.core.R.id.tv_btn_cancel);
        TextView tvSure      = findViewById(com.cylavia.academy.R.id.tv_btn_sure);
        TextView tvUpdateStr = findViewById(com.cylavia.academy.R.id.update_str);

        mLlDownloadContainer = findViewById(com.cylavia.academy.R.id.ll_download_container);
        mTvProgress    = findViewById(com.cylavia.academy.R.id.tv_download_progress);
        mPbDownloadProgress = findViewById(R.id.pb_download_progress);

        mLlBtnContainer = findViewById(com.cylavia.academy.R.id.ll_btn_container);

        // Cancel closes the dialog first and then notifies the listener.
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener!=null){
                mListener.onCancelClick();
            }
        });

        // Confirm does not dismiss, so the dialog stays up and the caller can feed download
        // progress into it.
        tvSure.setOnClickListener(v -> {
            if (mListener!=null){
                mListener.onSureClick();
            }
        });

        // An important update gets a red title and a hidden cancel button, so the user cannot tap
        // cancel. Any other update gets the main-color title and a visible cancel button.
        if (mIsImportantUpdate){
            tvTitle.setText("重要版本升级");
            tvTitle.setTextColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.RedPlus));
            tvCancel.setVisibility(View.GONE);
        }else {
            tvTitle.setText("版本升级");
            tvTitle.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.ColorMain));
            tvCancel.setVisibility(View.VISIBLE);
        }

        tvUpdateStr.setText(mUpdateStr);
   }


    public void setDownloadProgress(int progress,long size,long totalSize){
        // Only the bar and the text are null-checked; the two containers are bound in the same
        // initView call as those views.
        if (mPbDownloadProgress !=null&&mTvProgress!=null&&isShowing()) {

            // The swap runs on every accepted call, including the unknown-size case, so the
            // buttons are gone as soon as progress reporting starts.
            mLlDownloadContainer.setVisibility(View.VISIBLE);
            mLlBtnContainer.setVisibility(View.GONE);

            // A total of zero or less shows a processing message and leaves the bar alone.
            // Otherwise a higher progress, say 25 after 20, moves the bar to 25 and shows the
            // current size and the total size, both formatted by StringUtil.FormatFileSize and
            // joined with " / ".
            if (totalSize <= 0) {
                mTvProgress.setText("处理中，请耐心等待");
            } else if (progress>  mProgress) {
                mProgress = progress;
                mPbDownloadProgress.setProgress(progress);
                mTvProgress.setText(StringUtil.FormatFileSize(size) + " / " + StringUtil.FormatFileSize(totalSize));
            }
        }
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener){
        this.mListener = listener;
    }

    public interface OnUpdateClickListener{
        void onSureClick();
        void onCancelClick();
    }
}
