/*
 * Centered dialog showing how many manual corrections remain for one kind of work, and whether
 * discussion images are public or private. setDialogView builds the whole content and its click
 * handlers each time it is called, from onCreate and again from updateView, reading the counts
 * bean, mType and mDiscussImageFuzzy. Each button forwards to the OnClickListener and dismisses,
 * except a sure tap with a zero count. With no listener set, no button does anything.
 */
package com.pritanex.ui.start_test;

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

public class TestPricanyDialog extends Dialog {

    private OnClickListener mOnClickListener;

    private TextView mTvNum, mTvTitle,mTvCancel, mTvSure, mTvType;
    private LinearLayout mLinBuy, mLinSetting;

    private int mType;
    /**
     * 0 shows the public label; any other value shows the private one.
     */
    public int mDiscussImageFuzzy;
    private String mIsSupportPeopleCorrect = "";
    private boolean isReal = false;

    private SLCorrectNumBean num;

    public TestPricanyDialog(Context context) {
        // Leaves mType at 0, which falls into the paper count branch.
        this(context, R.style.CustomDialog);
        // Built without counts, the dialog shows a blank count, as a reply with no count does.
        num = new SLCorrectNumBean();
        num.entity = new SLCorrectNumBean.EntityBean();
    }

    private TestPricanyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This constructor uses the default theme rather than R.style.CustomDialog, and it is the only
     * constructor that takes the counts; the single-argument one starts with empty counts.
     */
    public TestPricanyDialog(Context context, SLCorrectNumBean num, int type, int discussImageFuzzy) {
        super(context);
        // num and its entity must be non-null, since setDialogView reads num.entity directly.
        this.num = num;
        mType = type;
        mDiscussImageFuzzy = discussImageFuzzy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        setCancelable(true);
    }

    public void updateView(int discussImageFuzzy) {
        mDiscussImageFuzzy = discussImageFuzzy;
        // Rebuilding the content is how the label refreshes; the new views replace the old ones
        // and get fresh click handlers.
        setContentView(setDialogView());
        initWindow();
    }

    private void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is the display width less 100 pixels, so 1080 gives 980, leaving a margin
            // around the centered dialog.
            lp.width = (((WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth()) - 100;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//WRAP_CONTENT自适应屏幕高度
            lp.windowAnimations = 0;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_sl_small, null);

        mLinBuy = view.findViewById(R.id.lin_buy_pri);
        mLinSetting = view.findViewById(R.id.lin_setting);
        mTvNum = view.findViewById(R.id.tv_num);
        mTvTitle = view.findViewById(com.nzh.repository.R.id.tv_title);
        mTvCancel = view.findViewById(com.cylavia.core.R.id.tv_btn_cancel);
        mTvSure = view.findViewById(R.id.tv_btn_sure);
        mTvType = view.findViewById(R.id.tv_type);

        // Type 5 reads compositionCorrectionNum, 7 reads questionsCorrectionNum, and any other
        // value reads paperCorrectionNum.
        if (mType == 5) {
            mTvTitle.setText("作文人工批改 剩余 ");
            mTvNum.setText(num.entity.compositionCorrectionNum);
        } else if (mType == 7) {
            mTvTitle.setText("小题人工批改 剩余 ");
            mTvNum.setText(num.entity.questionsCorrectionNum);
        } else {
            mTvTitle.setText("套卷人工批改 剩余 ");
            mTvNum.setText(num.entity.paperCorrectionNum);
        }

        // The check compares the shown text, so only the exact text "0" counts as none left.
        if (mTvNum.getText().toString().equals("0")) {
            mTvSure.setBackgroundResource(R.drawable.omo_progress_bg);
            mTvSure.setClickable(false);
        }else{
            mTvSure.setBackgroundResource(R.drawable.omo_progress_drawable);
            mTvSure.setClickable(true);
        }

        if (mDiscussImageFuzzy == 0) {
            mTvType.setText("公开");
        } else {
            mTvType.setText("隐私");
        }

        mTvCancel.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.cancelClicked();
                dismiss();
            }
        });

        // Setting a click listener makes a view clickable again, so with "0" a tap still arrives
        // here.
        mTvSure.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // With "0" the tap goes to queClick and the dialog stays open; otherwise
                // sureClicked runs and the dialog closes.
                if (mTvNum.getText().toString().equals("0")) {
                    mOnClickListener.queClick();
                }else {
                    mOnClickListener.sureClicked();
                    dismiss();
                }
            }
        });

        mLinBuy.setOnClickListener(v-> {
            if (mOnClickListener != null) {
                mOnClickListener.buyClick();
                dismiss();
            }
        });

        mLinSetting.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // The type label view itself is handed to the listener.
                mOnClickListener.settingClicked(mTvType);
                dismiss();
            }
        });
        return view;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void cancelClicked();
        void sureClicked();
        void queClick();
        void buyClick();
        void settingClicked(TextView textView);
    }
}
