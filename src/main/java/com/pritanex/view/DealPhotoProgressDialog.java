/*
 * Values given to setDealProgress are kept in fields and pushed to the views by showProgress.
 * onCreate also calls showProgress once the layout is inflated, so the dialog can be updated
 * before or after it is first shown. The window is centred and as large as its content.
 */
package com.pritanex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylavia.academy.R;

/**
 * Non-cancelable progress of the answer-sheet photo processing: the current step's name and
 * "done / total" steps (wu-xia screens use their own layout).
 */
public class DealPhotoProgressDialog extends Dialog {
    /**
     * Chosen at construction and read in onCreate to pick the layout. Both layouts must contain
     * tv_step_name, tv_progress and pb_progress.
     */
    private final boolean mIsWuXia;
    private TextView mTvStep;
    private TextView mTvProgress;
    private ProgressBar mPbProgress;
    private String mStep = "";
    private int mComplete = 0;
    private int mTotal = 0;

    public DealPhotoProgressDialog(@NonNull Context context, boolean isWuXia) {
        super(context, R.style.CustomDialog);
        mIsWuXia = isWuXia;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(
                mIsWuXia ? R.layout.dialog_deal_photo_progress_wu_xia : R.layout.dialog_deal_photo_progress, null);
        setContentView(view);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        mTvStep = view.findViewById(R.id.tv_step_name);
        mTvProgress = view.findViewById(R.id.tv_progress);
        mPbProgress = view.findViewById(R.id.pb_progress);
        showProgress();
    }

    /** Shows the step being worked on and how many of the steps are done. */
    public void setDealProgress(String stepName, int completeCount, int total) {
        // A null step name shows as empty text.
        mStep = stepName == null ? "" : stepName;
        mComplete = completeCount;
        mTotal = total;
        showProgress();
    }

    private void showProgress() {
        // Before onCreate the views don't exist yet; onCreate shows the values stored here.
        if (mTvStep == null) return;
        mTvStep.setText(mStep);
        // For example, 3 of 8 steps shows "3 / 8" and fills the bar to 3/8.
        mTvProgress.setText(mComplete + " / " + mTotal);
        // A total of 0 still gives the bar a max of 1, so 0 done shows an empty bar. ProgressBar
        // itself caps a done count above the max.
        mPbProgress.setMax(Math.max(mTotal, 1));
        mPbProgress.setProgress(mComplete);
    }
}
