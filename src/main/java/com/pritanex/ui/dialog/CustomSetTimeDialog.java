/*
 * Lets the user pick an hour, and a minute in half-hour steps, with plus and minus buttons, and
 * returns the result as a "HH:mm"-style string. The constructor keeps the initial time, and
 * setDialogView parses it into mHour and mMinute. Every button changes one of those values and
 * redraws its text view. refreshTime then rebuilds mTime from the two displayed texts, so the text
 * views are the real source of the returned string. Confirm passes mTime to the listener without
 * closing the dialog.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavia.academy.R;

public class CustomSetTimeDialog extends CustomBaseDialog {
    private ImageView mIvHourPlus;
    private ImageView mIvHourSub;
    private ImageView mIvMinutePlus;
    private ImageView mIvMinuteSub;
    private ImageView mIvConfirm;

    private TextView mTvHour;
    private TextView mTvMinute;

    /**
     * Starts as the caller's initial time. After setDialogView, refreshTime overwrites it on every
     * change, so it matches the two text views.
     */
    private String mTime;

    private View mView;

    private OnBtnClickListener mOnBtnClickListener;

    private int mHour;
    private int mMinute;

    /**
     * Minute step size. The minute buttons move in steps of this size or jump to 0.
     */
    private final int mMinuteDivide = 30;

    public interface OnBtnClickListener {
        abstract void onSubmitClick(String time);
    }

    public CustomSetTimeDialog(Context context, String initialTime) {
        super(context);
        mTime = initialTime;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_set_time, null);
        mIvHourPlus = mView.findViewById(R.id.iv_h_plus);
        mIvHourSub = mView.findViewById(R.id.iv_h_sub);
        mTvHour = mView.findViewById(R.id.tv_hour);
        mIvMinutePlus = mView.findViewById(R.id.iv_m_plus);
        mIvMinuteSub = mView.findViewById(R.id.iv_m_sub);
        mTvMinute = mView.findViewById(R.id.tv_minute);
        mIvConfirm = mView.findViewById(R.id.iv_confirm);

        // Expects "H:M" text; for example "08:30" gives hour 8 and minute 30.
        String[] splitTimes = mTime.split(":");

        try {
            mHour = Integer.valueOf(splitTimes[0]);
            mMinute = Integer.valueOf(splitTimes[1]);
        } catch (Exception e) {
            e.printStackTrace();
            mHour = 9;
            mMinute = 0;
        }

        // Both refreshes are needed in this order. The first builds mTime from the minute text the
        // layout still holds, and the second replaces that with the parsed minute.
        refreshHour();
        refreshMinute();

        mIvHourPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around, so 23 goes to 0.
                if (mHour < 23) {
                    mHour++;
                } else {
                    mHour = 0;
                }
                refreshHour();
            }
        });

        mIvHourSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around, so 0 goes to 23.
                if (mHour > 0) {
                    mHour--;
                } else {
                    mHour = 23;
                }
                refreshHour();
            }
        });

        mIvMinutePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds 30 below 30 (0 → 30, 15 → 45). At 30 or more the value goes back to 0.
                if (mMinute < mMinuteDivide) {
                    mMinute = mMinute + mMinuteDivide;
                } else {
                    mMinute = 0;
                }

                refreshMinute();
            }
        });

        mIvMinuteSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above 30 the value steps down by 30 (45 → 15). At 30 or less, including 15, it
                // goes straight to 0.
                if (mMinute > mMinuteDivide) {
                    mMinute = mMinute - mMinuteDivide;
                } else {
                    mMinute = 0;
                }

                refreshMinute();
            }
        });

        mIvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the last string built by refreshTime. The dialog stays open, so the
                // listener decides whether to dismiss it.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onSubmitClick(mTime);
                }
            }
        });

        return mView;
    }

    /**
     * Pads one-digit values, so 7 shows as "07", then rebuilds mTime.
     */
    private void refreshHour() {
        if (mHour < 10) {
            mTvHour.setText("0" + mHour);
        } else {
            mTvHour.setText("" + mHour);
        }
        refreshTime();
    }

    private void refreshMinute() {
        if (mMinute < 10) {
            mTvMinute.setText("0" + mMinute);
        } else {
            mTvMinute.setText("" + mMinute);
        }
        refreshTime();
    }

    /**
     * Joins the displayed texts; for example "07" and "30" give "07:30".
     */
    private void refreshTime() {
        mTime = mTvHour.getText().toString() + ":" + mTvMinute.getText().toString();
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    /**
     * Returns false, so this dialog reports itself to CustomBaseDialog as not cancelable.
     */
    @Override
    public boolean setDialogCancelable() {
        return false;
    }

}
