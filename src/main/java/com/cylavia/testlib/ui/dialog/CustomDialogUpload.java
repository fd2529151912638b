/*
 * Shows a non-cancelable upload progress dialog with a progress bar, a size label, and cancel and
 * retry buttons, and reports clicks to an optional OnUpdateClickListener. Callers push progress
 * through setUploadProgress and switch to the error state with showRetry(true). A retry click
 * calls reset, so the bar starts again from zero before the listener is told.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavia.testlib.R;
import com.cylavia.testlib.utils.NumberUtils;

public class CustomDialogUpload extends CustomBaseDialog {

    private Context mContext;

    private TextView mTvCancel;
    private TextView mTvRetry;
    private TextView mTvProgress;
    private ProgressBar mPbDownloadProgress;

    /**
     * Highest whole percentage shown so far. setUploadProgress ignores any value that is not above
     * it, and reset puts it back to 0.
     */
    private int mProgress;

    private OnUpdateClickListener mListener;

    public CustomDialogUpload(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        mTvCancel = findViewById(R.id.tv_btn_cancel);
        mTvRetry = findViewById(R.id.tv_btn_retry);
        mTvProgress = findViewById(R.id.tv_upload_progress);
        mPbDownloadProgress = findViewById(R.id.pb_upload_progress);
        // Dismisses first and then notifies the listener, so the listener runs after the dialog is
        // closed.
        mTvCancel.setOnClickListener(view -> {
            dismiss();
            if (null != mListener)
                mListener.onCancelClick();
        });
        mTvRetry.setOnClickListener(view -> {
            // Reset runs before the listener, so an upload that the listener restarts begins at 0
            // percent with the retry button hidden.
            reset();
            if (null != mListener)
                mListener.onRetryClick();
        });
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_upload, null);
    }

    public void setUploadProgress(long curProgress, long totalSize) {
        // Updates only once the views are bound and the dialog is showing; calls made before that
        // are dropped.
        if (null != mPbDownloadProgress && null != mTvProgress && isShowing()) {
            // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.0 before NumberUtils turns it
            // into an int.
            int progress = NumberUtils.INSTANCE.formatInt(curProgress * 100.0F / totalSize);
            // Updating only on a larger percentage keeps the bar from moving backwards and skips
            // redraws when the percentage is unchanged; for example, 25 followed by 25 leaves the
            // label as it was.
            if (progress > mProgress) {
                mProgress = progress;
                mPbDownloadProgress.setProgress(mProgress);
                mTvProgress.setText(NumberUtils.INSTANCE.formatFileSize(curProgress) + " / " + NumberUtils.INSTANCE.formatFileSize(totalSize));
            }
        }
    }

    public void reset() {
        mProgress = 0;
        if (null != mPbDownloadProgress && null != mTvProgress) {
            mPbDownloadProgress.setProgress(0);
            showRetry(false);
        }
    }

    /**
     * 是否显示重试按钮
     *
     * @param isShow true 显示，false 不显示
     */
    public void showRetry(boolean isShow) {
        // Hiding the retry button also replaces the label with the compressing-data message, so
        // after reset that text stays until the next progress update.
        if (null != mTvRetry) {
            if (isShow) {
                mTvProgress.setText("网络错误");
                mTvRetry.setVisibility(View.VISIBLE);
            } else {
                mTvProgress.setText("正在压缩本地数据");
                mTvRetry.setVisibility(View.GONE);
            }
        }
    }

    public void setOnUpdateClickListener(OnUpdateClickListener onUpdateClickListener) {
        this.mListener = onUpdateClickListener;
    }

    public interface OnUpdateClickListener {
        void onRetryClick();

        void onCancelClick();
    }
}
