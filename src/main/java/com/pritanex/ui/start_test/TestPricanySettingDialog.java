/*
 * Bottom-anchored, full-width dialog for choosing public (0) or private (1) for discussion images.
 * Tapping either option stores the value in mDiscussImageFuzzy and swaps text colors and
 * backgrounds so the chosen one stands out. Sure passes the stored value to the listener and
 * dismisses; cancel just notifies and dismisses. Both buttons act only when a listener is set.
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
import android.widget.TextView;

import com.cylavia.academy.R;

public class TestPricanySettingDialog extends Dialog {

    private TestPricanySettingDialog.OnClickListener mOnClickListener;
    private TextView mTvCancel, mTvSure, mTvPub, mTvPri;
    /**
     * Starts at 0 in each new instance and is not taken from the caller, so a sure tap before any
     * choice reports 0.
     */
    private int mDiscussImageFuzzy;
    private int mType;

    public TestPricanySettingDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private TestPricanySettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate builds the views once for this instance, so a choice lasts while it lives and a
        // new instance starts over.
        setContentView(setDialogView());
        initWindow();
        setCancelable(true);
    }

    private void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width equals the full display width, unlike the centered counts dialog, which
            // subtracts 100.
            lp.width = (((WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//WRAP_CONTENT自适应屏幕高度
            lp.windowAnimations = 0;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_dialog_bom_sl_choose, null);
        mTvCancel = view.findViewById(com.nzh.repository.R.id.tv_cancel);
        mTvSure = view.findViewById(R.id.tv_sure);
        mTvPub = view.findViewById(R.id.tv_public);
        mTvPri = view.findViewById(R.id.tv_private);

        // Public sets 0 and gives the public option the main color and the highlighted background,
        // greying the private option.
        mTvPub.setOnClickListener(v -> {
            mDiscussImageFuzzy = 0;
            mTvPri.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.Gray_999));
            mTvPub.setTextColor(getContext().getResources()
                    .getColor(com.nzh.repository.R.color.ColorMain));
            mTvPub.setBackgroundResource(com.nzh.common.R.drawable.ai_download);
            mTvPri.setBackgroundResource(R.drawable.grey_bg);
        });

        // Mirror image of the public handler, setting 1.
        mTvPri.setOnClickListener(v -> {
            mDiscussImageFuzzy = 1;
            mTvPub.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.Gray_999));
            mTvPri.setTextColor(getContext().getResources().getColor(com.nzh.repository.R.color.ColorMain));
            mTvPri.setBackgroundResource(com.nzh.common.R.drawable.ai_download);
            mTvPub.setBackgroundResource(R.drawable.grey_bg);
        });

        mTvCancel.setOnClickListener(v -> {//取消
            if (mOnClickListener != null) {
                mOnClickListener.cancelClicked();
                dismiss();
            }
        });

        mTvSure.setOnClickListener(v -> {//确认
            if (mOnClickListener != null) {
                // Reports the last choice made, read at the moment sure is tapped.
                mOnClickListener.sureClicked(mDiscussImageFuzzy);
                dismiss();
            }
        });
        return view;
    }

    public void setOnClickListener(TestPricanySettingDialog.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void cancelClicked();

        void sureClicked(int mDiscussImageFuzzy);
    }

}
