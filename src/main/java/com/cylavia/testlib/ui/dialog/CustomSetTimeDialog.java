/*
 * Lets the user pick a time of day. Hour buttons step through 0 to 23 with wraparound, and minute
 * buttons move in 30-minute steps. The starting time is parsed from "H:M" text. Each change
 * updates the text views, and mTime is then rebuilt from those views as zero-padded "HH:MM". The
 * confirm button hands that string to OnBtnClickListener, and the dialog cannot be cancelled.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavia.testlib.R;

public class CustomSetTimeDialog extends CustomBaseDialog {

    private View mView;
    private ImageView mIvHourPlus;
    private ImageView mIvHourSub;
    private TextView mTvHour;
    private ImageView mIvMinutePlus;
    private ImageView mIvMinuteSub;
    private TextView mTvMinute;
    private ImageView mIvConfirm;

    /**
     * Holds the picked hour and minute. The refresh methods render them into the text views, which
     * are the source mTime is built from.
     */
    private int mHour;
    private int mMinute;
    /**
     * Starts as the text passed in. After the first refresh it always holds the shown pick, for
     * example "07:30".
     */
    private String mTime;
    /**
     * The minute step used by both minute buttons.
     */
    private final int mMinuteDivide = 30;

    private CustomSetTimeDialog.OnBtnClickListener mOnBtnClickListener;

    public CustomSetTimeDialog(Context context, String time) {
        super(context);
        this.mTime = time;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_set_time,null);
        mIvHourPlus = mView.findViewById(R.id.iv_h_plus);
        mIvHourSub = mView.findViewById(R.id.iv_h_sub);
        mTvHour = mView.findViewById(R.id.tv_hour);
        mIvMinutePlus = mView.findViewById(R.id.iv_m_plus);
        mIvMinuteSub = mView.findViewById(R.id.iv_m_sub);
        mTvMinute = mView.findViewById(R.id.tv_minute);
        mIvConfirm = mView.findViewById(R.id.iv_confirm);

        // "8:15" gives 8 and 15, shown as "08:15". Text with no colon or with non-numeric parts
        // throws, and the catch falls back to 09:00. Parsed values are not range-checked.
        String[] split = mTime.split(":");
        try {
            mHour = Integer.valueOf(split[0]);
            mMinute = Integer.valueOf(split[1]);
        } catch (Exception e){
            e.printStackTrace();
            mHour = 9;
            mMinute = 0;
        }
        // Both refresh calls also rewrite mTime, so it holds the padded form even if the user
        // confirms without changing anything.
        refreshHour();
        refreshMinute();

        mIvHourPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps forward, so 23 becomes 0.
                if (mHour < 23) {
                    mHour ++;
                } else {
                    mHour = 0;
                }
                refreshHour();
            }
        });
        mIvHourSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps backward, so 0 becomes 23.
                if (mHour > 0) {
                    mHour --;
                } else {
                    mHour = 23;
                }
                refreshHour();
            }
        });
        mIvMinutePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minutes below 30 go up one step, and anything at 30 or above resets to 0. So 0
                // goes to 30 and then to 0, and 15 goes to 45 and then to 0.
                if (mMinute < mMinuteDivide) {
                    mMinute += mMinuteDivide;
                } else {
                    mMinute = 0;
                }
                refreshMinute();
            }
        });
        mIvMinuteSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only minutes above 30 go down a step, and 30 or less drop to 0. So 45 goes to 15
                // and then to 0, and 30 goes to 0.
                if (mMinute > mMinuteDivide) {
                    mMinute -= mMinuteDivide;
                } else {
                    mMinute = 0;
                }
                refreshMinute();
            }
        });

        mIvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current mTime. This handler does not dismiss the dialog.
                if (mOnBtnClickListener != null){
                    mOnBtnClickListener.onSubmitClick(mTime);
                }
            }
        });

        return mView;
    }

    /**
     * Values below 10 get a leading zero, so 7 shows as "07" and 12 as "12". refreshTime then
     * picks up the new text.
     */
    private void refreshHour(){
        if (mHour < 10) {
            mTvHour.setText("0" + mHour);
        } else {
            mTvHour.setText("" + mHour);
        }
        refreshTime();
    }

    private void refreshMinute(){
        if (mMinute < 10) {
            mTvMinute.setText("0" + mMinute);
        } else {
            mTvMinute.setText("" + mMinute);
        }
        refreshTime();
    }

    /**
     * Reads the text views rather than the ints, so mTime always uses the padded form shown on
     * screen.
     */
    private void refreshTime(){
        mTime = mTvHour.getText().toString() + ":" + mTvMinute.getText().toString();
    }

    public void setOnBtnClickListener(CustomSetTimeDialog.OnBtnClickListener listener){
        mOnBtnClickListener = listener;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    public interface OnBtnClickListener{
        void onSubmitClick(String time);
    }

}
