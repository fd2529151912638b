/*
 * Provides a two- or three-option segmented switch built from an inflated layout with left, right
 * and optional middle TextViews. Styled attributes are read once at construction: index 0 is the
 * initial selection (default 1), index 1 decides whether the middle option shows, and indices 2, 3
 * and 4 hold the left, middle and right texts. A tap on an option restyles all three views through
 * onCheckedChange and then notifies a listener. Left and right report true and false through
 * SwitchCheckedChangeListener, and the middle option fires CheckedMidListener.
 */
package com.pritanex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavia.academy.R;

public class SwitchView extends LinearLayout implements View.OnClickListener {

    private TextView mTextViewLeft;
    private TextView mTextViewRight;
    private TextView mTextViewMid;

    private SwitchCheckedChangeListener mSwitchCheckedChangeListener;

    private CheckedMidListener mCheckedMidListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_switchview, this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);

        // Must run after inflate, because it looks up the three TextViews inside the inflated
        // layout.
        initWidget(array);
    }

    private void initWidget(TypedArray array) {
        mTextViewLeft = findViewById(R.id.tv_switch_left);
        mTextViewRight = findViewById(R.id.tv_switch_right);
        mTextViewMid = findViewById(R.id.tv_switch_mid);

        String leftText = array.getString(2);
        String rightText = array.getString(4);

        // The middle option is GONE unless attribute 1 is true, and its text is only read in that
        // case.
        if (array.getBoolean(1, false)) {
            String midText = array.getString(3);
            mTextViewMid.setVisibility(View.VISIBLE);
            mTextViewMid.setText(midText);
        } else {
            mTextViewMid.setVisibility(View.GONE);
        }


        mTextViewLeft.setText(leftText);
        mTextViewRight.setText(rightText);

        // Selection codes are 1 = left, 2 = right and 3 = middle. The initial state is applied
        // without calling any listener.
        int checkedState = array.getInt(0, 1);

        onCheckedChange(checkedState);

        // Listeners are attached even to a hidden middle view, so showing it later with
        // setShowMidText makes it tappable at once.
        mTextViewLeft.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
        mTextViewMid.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Styling is applied before the callback, so a listener that reads the views sees the new
        // state.
        if (v == mTextViewLeft) {
            onCheckedChange(1);
            if (null != mSwitchCheckedChangeListener) {
                mSwitchCheckedChangeListener.onCheckStatusChanged(true);
            }
        } else if (v == mTextViewRight) {
            onCheckedChange(2);
            if (null != mSwitchCheckedChangeListener) {
                mSwitchCheckedChangeListener.onCheckStatusChanged(false);
            }
        } else if (v == mTextViewMid) {
            onCheckedChange(3);
            if (null != mCheckedMidListener) {
                mCheckedMidListener.onMidChecked();
            }
        }

    }

    /**
     * Calling this from outside changes only the appearance and never notifies a listener. Values
     * other than 1, 2 or 3 change nothing.
     */
    public void onCheckedChange(int position) {
        switch (position) {
            case 1: // 选中左边
                setCheckedStatus(mTextViewLeft, true);
                setUnCheckedStatus(mTextViewRight, false);
                // The middle option is cleared in both side cases, even when hidden, so it never
                // keeps a selected look.
                setMidCheckedStatus(mTextViewMid, false);
                break;
            case 2:// 选中右边
                setCheckedStatus(mTextViewRight, false);
                setUnCheckedStatus(mTextViewLeft, true);
                setMidCheckedStatus(mTextViewMid, false);
                break;
            case 3:// 选中中间
                setUnCheckedStatus(mTextViewRight, false);
                setUnCheckedStatus(mTextViewLeft, false);
                setMidCheckedStatus(mTextViewMid, true);
                break;
            default:
                break;
        }
    }


    /**
     * Selected look: white text over the grey_bg_aii image.
     */
    private void setCheckedStatus(TextView tv, boolean is) {
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.mipmap.grey_bg_aii);
    }
    private void setMidCheckedStatus(TextView tv, boolean is) {

        // The null check guards a layout without the middle view. Selected means white text on the
        // White color, and unselected means grey text on a transparent background.
        if (tv != null) {
            tv.setTextColor(is?0xffffffff:0xff666666);
            tv.setBackgroundColor(getResources().getColor(is ? com.nzh.repository.R.color.White : android.R.color.transparent));
        }

    }

    /**
     * Unselected look: grey 0xff666666 text over the grey_bg_ai image.
     */
    private void setUnCheckedStatus(TextView tv, boolean is) {
        tv.setTextColor(0xff666666);
        tv.setBackgroundResource(R.mipmap.grey_bg_ai);
    }

    public void setSwitchCheckedChangeListener(SwitchCheckedChangeListener listener) {
        mSwitchCheckedChangeListener = listener;
    }
    public void setCheckedMidListener(CheckedMidListener listener) {
        mCheckedMidListener = listener;
    }
    public interface CheckedMidListener {
        void onMidChecked();
    }
    public interface SwitchCheckedChangeListener {
        void onCheckStatusChanged(boolean isChecked);
    }

    // 用于外部设置文字
    public void setTextViewLeftText(String str) {
        if (mTextViewLeft != null) {
            mTextViewLeft.setText(str);
        }
    }
    public void setTextViewRightText(String str) {
        if (mTextViewRight != null) {
            mTextViewRight.setText(str);
        }
    }
    public void setTextViewMidText(String str) {
        if (mTextViewMid != null) {
            mTextViewMid.setText(str);
        }
    }
    /**
     * Only visibility changes here; the current selection styling is kept.
     */
    public void setShowMidText(boolean isShow) {
        if (mTextViewMid != null) {
            mTextViewMid.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Returns the live view, so callers can restyle it, though the next onCheckedChange overwrites
     * its text color and background.
     */
    public TextView getTextViewLeft() {
        return mTextViewLeft;
    }

    public TextView getTextViewRight() {
        return mTextViewRight;
    }

    public TextView getTextViewMid() {
        return mTextViewMid;
    }
}
