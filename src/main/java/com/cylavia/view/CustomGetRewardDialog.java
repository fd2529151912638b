/*
 * Shows the points earned from a check-in, and how many more days earn how many extra points this
 * month. The three numbers come in through the constructor and are read once in setDialogView,
 * which builds the title. When both next values are positive, it adds two lines with the numbers
 * colored orange. Otherwise it says this month's check-ins are over. The single button forwards to
 * an optional listener.
 */
package com.cylavia.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;
import com.cylavia.utils.CommonUtils;

/*
 *
 * 签到领奖弹窗
 *
 * */

public class CustomGetRewardDialog extends CustomBaseDialog {

    private TextView mTvTitle;
    private TextView mTvContent1;
    private TextView mTvContent2;
    private TextView mTvSubmit;

    private View mView;

    private int mGetScore;
    private int mNextDay;
    /**
     * The follow-up lines appear only when both mNextDay and mNextScore are above zero; zero or a
     * negative value in either switches to the month-over text.
     */
    private int mNextScore;

    private OnButtonClickListener mOnButtonClickListener;

    public CustomGetRewardDialog(Context context, int getScore, int nextDay, int nextScore) {
        super(context);
        mGetScore = getScore;
        mNextDay = nextDay;
        mNextScore = nextScore;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        int width = windowManager.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (width * 0.7);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward, null);

        mTvTitle = mView.findViewById(R.id.tv_dialog_title);
        mTvContent1 = mView.findViewById(R.id.tv_dialog_content_1);
        mTvContent2 = mView.findViewById(R.id.tv_dialog_content_2);

        mTvTitle.setText("恭喜你获得" + mGetScore + "积分");

        if (mNextDay > 0 && mNextScore > 0) {
            SpannableString s1 = new SpannableString("本月再签到" + mNextDay + "天");
            // The span starts after the 5-character prefix and covers the number's digits.
            // Example: mNextDay 12 gives "本月再签到12天" with a span from 5 to 7, coloring "12".
            s1.setSpan(new ForegroundColorSpan(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.Orange)), 5, 5 + (mNextDay + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvContent1.setText(s1);


            SpannableString s2 = new SpannableString("可以额外获得" + mNextScore + "积分");
            // Same rule with a 6-character prefix: mNextScore 100 colors indices 6 to 9.
            s2.setSpan(new ForegroundColorSpan(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.Orange)), 6, 6 + (mNextScore + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvContent2.setText(s2);
        } else {
            mTvContent1.setText("本月签到已结束");
            mTvContent2.setText("下月请再接再厉");
        }

        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        mTvSubmit.setTextColor(CommonUtils.INSTANCE.getColor(R.color.ColorMain));
        mTvSubmit.setText("我知道了");
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onSubmitClick();
                }
            }
        });

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        // Unlike the other dialogs here, this one reports itself as cancelable.
        return true;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onSubmitClick();
    }

}
