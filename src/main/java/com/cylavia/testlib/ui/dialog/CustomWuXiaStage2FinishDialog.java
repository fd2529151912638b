/*
 * A centred, non-cancelable dialog that shows an integer score and a confirm image wired to
 * OnBtnClickListener.onSubmitClick. The score is fixed at construction and written to tv_score
 * once, in setDialogView. Confirm taps do not dismiss; closing the dialog is left to the listener.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavia.testlib.R;

public class CustomWuXiaStage2FinishDialog extends CustomBaseDialog {

    private View mView;

    private TextView mTvScore;

    private ImageView mIvConfirm;

    /**
     * Rendered with String.valueOf, so 87 shows as "87" with no formatting or unit. Changing this
     * field after setDialogView has run does not update the label.
     */
    private int mScore;

    private OnBtnClickListener mOnBtnClickListener;

    public CustomWuXiaStage2FinishDialog(Context context, int score) {
        super(context);

        mScore = score;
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
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wu_xia_stage_2_finish, null);

        mTvScore = mView.findViewById(R.id.tv_score);
        mTvScore.setText(String.valueOf(mScore));

        mIvConfirm = mView.findViewById(R.id.iv_confirm);
        // Each tap calls the listener again while the dialog stays open. Nothing happens if no
        // listener is set.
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
