/*
 * A centred, non-cancelable picker between two join types. Tapping either option row stores 0 or 1
 * in mType and repaints the backgrounds, so only the chosen row shows the highlight image. The
 * confirm image hands the current mType to OnBtnClickListener but does not dismiss, so the caller
 * must close the dialog. The constructor's type is the first selection, and setDialogView paints
 * it once before returning.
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

import com.cylavia.testlib.R;

public class CustomWuXiaChooseJoinTypeDialog extends CustomBaseDialog {

    private View mView;

    private ImageView mIvConfirm;

    private OnBtnClickListener mOnBtnClickListener;

    /**
     * 0 selects the normal row and any other value selects the answer-sheet row. The constructor
     * always overwrites this default.
     */
    private int mType = 0;

    public CustomWuXiaChooseJoinTypeDialog(Context context, int type) {
        super(context);

        mType = type;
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
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wu_xia_choose_join_type, null);

        mIvConfirm = mView.findViewById(R.id.iv_confirm);

        mView.findViewById(R.id.ll_type_normal).setOnClickListener(v -> {
            mType = 0;
            refreshTypeBg();
        });

        mView.findViewById(R.id.ll_type_answer_sheet).setOnClickListener(v -> {
            mType = 1;
            refreshTypeBg();
        });

        // Does not dismiss. With no listener set, the tap does nothing and the dialog stays open
        // because it is not cancelable.
        mIvConfirm.setOnClickListener(v -> {
            if (null != mOnBtnClickListener) {
                mOnBtnClickListener.onSubmitClick(mType);
            }
        });

        refreshTypeBg();

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    /**
     * Reads mView, so it must run only after setDialogView has inflated it. Any non-zero mType
     * highlights the answer-sheet row. For example, if 5 is passed to the constructor,
     * onSubmitClick still receives 5 unless the user taps a row first.
     */
    private void refreshTypeBg() {

        if (mType == 0) {
            mView.findViewById(R.id.ll_type_normal).setBackgroundResource(R.mipmap.practice_plan_type_bg);
            mView.findViewById(R.id.ll_type_answer_sheet).setBackgroundResource(R.color.Transparent);
        } else {
            mView.findViewById(R.id.ll_type_normal).setBackgroundResource(R.color.Transparent);
            mView.findViewById(R.id.ll_type_answer_sheet).setBackgroundResource(R.mipmap.practice_plan_type_bg);
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {

        void onSubmitClick(int type);
    }
}
