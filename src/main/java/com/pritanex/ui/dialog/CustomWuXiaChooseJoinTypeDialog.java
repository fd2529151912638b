/*
 * Shows a centred, non-cancelable picker with two join options, a normal one and an answer-sheet
 * one, and reports the chosen type through OnBtnClickListener when the confirm image is tapped.
 * The type passed to the constructor sets the first highlight. Tapping an option overwrites mType
 * with 0 or 1 and redraws both backgrounds. Confirm then passes the current mType without
 * dismissing the dialog.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cylavia.academy.R;

public class CustomWuXiaChooseJoinTypeDialog extends CustomBaseDialog {
    private ImageView mIvConfirm;

    private View mView;

    private OnBtnClickListener mOnBtnClickListener;

    /**
     * 0 selects the normal option, and any other value highlights the answer-sheet option; the
     * constructor always overwrites this default.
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
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_wu_xia_choose_join_type, null);

        mIvConfirm = mView.findViewById(R.id.iv_confirm);

        mView.findViewById(R.id.ll_type_normal).setOnClickListener(view -> {
            mType = 0;
            refreshTypeBg();
        });
        mView.findViewById(R.id.ll_type_answer_sheet).setOnClickListener(view -> {
            mType = 1;
            refreshTypeBg();
        });

        // Confirm does not dismiss the dialog, so closing is left to the listener; with no
        // listener set, the tap does nothing.
        mIvConfirm.setOnClickListener(view -> {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onSubmitClick(mType);
            }
        });

        // Runs once after wiring so the highlight matches the constructor's type; for example,
        // type 1 starts with the answer-sheet option lit.
        refreshTypeBg();

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    /**
     * Gives exactly one option the highlight background and clears the other, and it needs mView,
     * so it only works after setDialogView. A constructor type of 2 highlights the answer sheet,
     * yet confirm still reports 2 until an option is tapped.
     */
    private void refreshTypeBg() {
        if (mType == 0) {
            mView.findViewById(R.id.ll_type_normal).setBackgroundResource(R.mipmap.practice_plan_type_bg);
            mView.findViewById(R.id.ll_type_answer_sheet).setBackgroundResource(android.R.color.transparent);
        } else {
            mView.findViewById(R.id.ll_type_normal).setBackgroundResource(android.R.color.transparent);
            mView.findViewById(R.id.ll_type_answer_sheet).setBackgroundResource(R.mipmap.practice_plan_type_bg);
        }
    }

    public interface OnBtnClickListener {
        void onSubmitClick(int type);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }
}
