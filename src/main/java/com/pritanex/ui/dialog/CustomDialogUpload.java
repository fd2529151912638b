/*
 * Shows a centered upload progress dialog, built on CustomBaseDialog, that the back key cannot
 * close. It has a progress bar, a status text, a cancel button and a retry button. Callers push
 * progress through setUploadProgress and call showRetry(true) on failure. Cancel and retry taps
 * come back through OnUpdateClickListener, and retry first resets the bar and hides itself. Views
 * are looked up in initWindow, which the base onCreate calls after the content is set, so the
 * update methods skip their work when called before that.
 */
package com.pritanex.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pritanex.utils.NumberUtils;
import com.cylavia.core.R;

public class CustomDialogUpload extends CustomBaseDialog {

    /**
     * The highest percentage shown so far. The bar only moves forward until reset sets this back
     * to 0.
     */
    private int mProgress = 0;
    private ProgressBar mPbDownloadProgress;
    private TextView mTvProgress, mTvCancel, mTvRetry;
    private OnUpdateClickListener mListener;

    private Context mContext;

    public CustomDialogUpload(@NonNull Context context) {
        super(context);
        mContext = context;
    }


    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        mTvCancel = findViewById(R.id.tv_btn_cancel);
        mTvRetry = findViewById(com.cylavia.academy.R.id.tv_btn_retry);
        mTvProgress = findViewById(com.cylavia.academy.R.id.tv_upload_progress);
        mPbDownloadProgress = findViewById(com.cylavia.academy.R.id.pb_upload_progress);
        // Cancel dismisses first, then notifies the listener.
        mTvCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCancelClick();
            }
        });
        // Retry resets the bar and hides the retry button before notifying the listener.
        mTvRetry.setOnClickListener(v -> {
            reset();
            if (mListener != null) {
                mListener.onRetryClick();
            }
        });
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(com.cylavia.academy.R.layout.dialog_upload, null);
    }

    @Override
    public boolean setDialogCancelable() {
        // False makes the back key unable to close it. Among the buttons, only cancel calls
        // dismiss.
        return false;
    }

    /**
     * @param completeSize read length
     * @param totalSize bytes length
     */
    public void setUploadProgress(long completeSize, long totalSize) {
        if (mPbDownloadProgress == null || mTvProgress == null || !isShowing()) {
            return;
        }
        // Computes the percentage as a float, then converts it to an int with formatInt. For
        // example, 3,000 of 12,000 bytes gives 25.0.
        int curProgress = NumberUtils.INSTANCE.formatInt(completeSize * 100.0f / totalSize);
        // Updates only when the percentage rises and the completed size does not exceed the total.
        // Repeated or out-of-order callbacks therefore never move the bar backwards.
        if (curProgress > mProgress && completeSize <= totalSize) {
            mProgress = curProgress;
            mPbDownloadProgress.setProgress(curProgress);
            mTvProgress.setText(NumberUtils.INSTANCE.formatFileSize(completeSize) + " / " + NumberUtils.INSTANCE.formatFileSize(totalSize));
        }
    }

    public void reset() {
        mProgress = 0;
        if (mPbDownloadProgress != null && mTvProgress != null) {
            mPbDownloadProgress.setProgress(0);
            showRetry(false);
        }
    }

    public void showRetry(boolean isShow) {
        if (mTvRetry != null) {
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
        void onCancelClick();

        void onRetryClick();
    }
}
