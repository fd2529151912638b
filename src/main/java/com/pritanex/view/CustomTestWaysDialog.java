/*
 * Shows a centered, cancelable dialog that offers two ways to correct a test paper (AI and manual)
 * plus a PDF download, and reports the user's choice through a listener. Its behavior depends on a
 * support-flag string and an optional count bean, both passed in at construction. The views are
 * built when the dialog is first shown: the flag decides which way is greyed out and whether the
 * remaining-count row is visible. The same flag is checked again on each tap, so a greyed option
 * only shows a toast. Every accepted choice calls the listener and then dismisses the dialog.
 */
package com.pritanex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.bean.SLCorrectNumBean;
import com.cylavia.academy.R;
import com.cylavia.core.utils.toast.ToastUtils;

import cpm.nzh.core.utils.TextUtil;

public class CustomTestWaysDialog extends Dialog {

    /**
     * Read at tap time, so it can be set before or after show(); while it is null, AI and manual
     * taps do nothing and the dialog stays open.
     */
    private OnTestWaysClickListener mOnTestWaysClickListener;

    private LinearLayout mLinAi, mLinSelf, mLinDown, mLinNum;

    private TextView mTvSupportAi, mTvSupportSelf, aiZhi, aiZhi1, self, self1;

    /**
     * The view setup and the click handlers treat "1" as AI only, "2" as manual only, "3" as both,
     * and "0" or blank as neither; "3" greys nothing and leaves the count row visible.
     */
    private String mIsSupportPeopleCorrect = "";

    private boolean isReal = false;

    /**
     * Supplies entity.paperCorrectionNum, which is both the displayed remaining count and the test
     * for whether a manual tap leads to buying.
     */
    private SLCorrectNumBean num;

    /**
     * This constructor leaves the flag empty and num null, so a dialog built this way shows no
     * remaining count and offers neither correction way.
     */
    private CustomTestWaysDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the default dialog theme, unlike the one-argument constructor, which applies
     * R.style.CustomDialog.
     */
    public CustomTestWaysDialog(Context context, String isSupportPeopleCorrect, SLCorrectNumBean correctNumBean) {
        super(context);
        this.mIsSupportPeopleCorrect = isSupportPeopleCorrect;
        this.num = correctNumBean;
    }

    public void setOnTestWaysClickListener(OnTestWaysClickListener onTestWaysClickListener) {
        mOnTestWaysClickListener = onTestWaysClickListener;
    }

    public CustomTestWaysDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    /**
     * The content view, and therefore every view field, exists only after this runs on the first
     * show, so the fields cannot be touched before that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        // A transparent window background leaves only the inflated layout's own drawables visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initWindow();
        setCancelable(true);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
            // Zero turns off the window's enter and exit animation.
            layoutParams.windowAnimations = 0;
            layoutParams.gravity = Gravity.CENTER;
            setCanceledOnTouchOutside(true);
            window.setAttributes(layoutParams);
        }

    }

    private View setDialogView() {
        View currentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_ways, null);

        mLinAi = currentView.findViewById(R.id.lin_ai);
        mLinSelf = currentView.findViewById(R.id.lin_self);
        mLinDown = currentView.findViewById(R.id.lin_download);
        mLinNum = currentView.findViewById(R.id.lin_num);

        mTvSupportAi = currentView.findViewById(R.id.tv_support_ai);
        mTvSupportSelf = currentView.findViewById(R.id.tv_support_self);
        aiZhi = currentView.findViewById(R.id.tv_ai_zhi);
        aiZhi1 = currentView.findViewById(R.id.tv_ai_zhi1);
        self = currentView.findViewById(R.id.tv_self);
        self1 = currentView.findViewById(R.id.tv_self1);

        // The full-size background view closes the dialog on any tap that misses the option rows.
        currentView.findViewById(R.id.test_ways_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView selfNum = currentView.findViewById(R.id.tv_self_num);
        TextView diaType = currentView.findViewById(R.id.tv_dia_type);
        // The count row is visible by default; only flag "1" and flag "0"/blank hide it below.
        mLinNum.setVisibility(View.VISIBLE);

        // "2": only manual correction is supported
        if (mIsSupportPeopleCorrect.equals("2")) {
            mLinNum.setVisibility(View.VISIBLE);
            mTvSupportAi.setVisibility(View.VISIBLE);
            // Greying changes only the look (the ai_unbg background and grayPlus text); the row
            // still receives taps, and its click handler turns them away.
            mLinAi.setBackgroundResource(R.drawable.ai_unbg);
            aiZhi.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            aiZhi1.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
        }

        // "1": only AI correction is supported
        if (mIsSupportPeopleCorrect.equals("1")) {
            mLinNum.setVisibility(View.GONE);
            mTvSupportSelf.setVisibility(View.VISIBLE);
            mLinSelf.setBackgroundResource(R.drawable.ai_unbg);
            self.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            self1.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
        }

        // "0" or empty: no correction is supported
        if (mIsSupportPeopleCorrect.equals("0") || mIsSupportPeopleCorrect == null
                || TextUtil.isEmpty(mIsSupportPeopleCorrect.trim())) {
            mTvSupportSelf.setVisibility(View.VISIBLE);
            mLinNum.setVisibility(View.GONE);
            mLinSelf.setBackgroundResource(R.drawable.ai_unbg);
            self.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            self1.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));

            mTvSupportAi.setVisibility(View.VISIBLE);
            mLinAi.setBackgroundResource(R.drawable.ai_unbg);
            aiZhi.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            aiZhi1.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
        }

        // The label is fixed, and only the number next to it comes from the bean.
        diaType.setText("套卷人工批改剩余");
        if (num != null) {
            // The count string is shown as given; without a bean the view keeps the text from the
            // layout.
            selfNum.setText(num.entity.paperCorrectionNum);
        }

        currentView.findViewById(R.id.lin_ai).setOnClickListener(view -> {
            if (mOnTestWaysClickListener != null) {
                // For example, with flag "2" a tap here shows a toast and the dialog stays open,
                // while "1" or "3" calls onAIClick and closes it.
                if (mIsSupportPeopleCorrect.equals("1") ||
                        mIsSupportPeopleCorrect.equals("3")) {
                    mOnTestWaysClickListener.onAIClick();
                    dismiss();
                } else {
                    ToastUtils.showToast("该小题不支持智能批改哟");
                }
            }
        });

        currentView.findViewById(R.id.lin_self).setOnClickListener(view -> {
            if (mOnTestWaysClickListener != null) {
                if (mIsSupportPeopleCorrect.equals("2") ||
                        mIsSupportPeopleCorrect.equals("3")) {
                    // no manual corrections left: offer to buy more
                    if (num.entity.paperCorrectionNum.equals("0")) {
                        mOnTestWaysClickListener.buyClick("paper", num.entity.paperCorrectionNum);
                        dismiss();
                    } else {
                        mOnTestWaysClickListener.onSelfClick();
                        dismiss();
                    }
                } else {
                    ToastUtils.showToast("该小题不支持人工批改哟");
                }
            }
        });

        // The download does not depend on the flag, and the dialog closes even when no listener is
        // set.
        currentView.findViewById(R.id.lin_download).setOnClickListener(view -> {
            if (mOnTestWaysClickListener != null) {
                mOnTestWaysClickListener.onPdfClick();
            }
            dismiss();
        });

        return currentView;
    }

    /**
     * Each accepted tap calls exactly one of these methods, just before the dialog dismisses;
     * buyClick receives the type "paper" and the remaining count.
     */
    public interface OnTestWaysClickListener {
        void onAIClick();

        void onSelfClick();

        void onPdfClick();

        void buyClick(String type, String paperNum);
    }
}
