/*
 * Hosts a four-button RadioGroup inflated from a layout and reports tab switches to one registered
 * listener. Construction inflates the layout into this FrameLayout, then waits for the first
 * global layout pass to size the icons, because the bar's height is zero before layout. Checked
 * changes from taps and from setCheck both flow through the group's listener. That listener
 * forwards each new id once and stores it in mCheckId, so the same id is not reported twice in a
 * row.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylavia.academy.R;

public class BottomRadioGroupBar extends FrameLayout {

    private RadioGroup mRadioGroup;

    private RadioButton mRbTestLib;
    private RadioButton mRbStudy;
    private RadioButton mRbRecommend;
    private RadioButton mRbMine;

    private OnBottomBarCheckedChangeListener mOnBottomBarCheckedChangeListener;

    /**
     * Last id forwarded to the listener; -1 means none yet. It is updated only inside the
     * forwarding branch, so changes that arrive while no listener is set are not recorded.
     */
    private int mCheckId = -1;

    public BottomRadioGroupBar(Context context) {
        this(context, null);
    }

    public BottomRadioGroupBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomRadioGroupBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the inflated children are added to this bar and the bar itself is
        // returned, so the lookups below search its subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bottom_radio_group_bar, this, true);

        mRadioGroup = view.findViewById(R.id.rg_home_bottom_bar);
        mRbTestLib = view.findViewById(R.id.rb_testLib);
        mRbStudy = view.findViewById(R.id.rb_study);
        mRbRecommend = view.findViewById(R.id.rb_recommend);
        mRbMine = view.findViewById(R.id.rb_mine);

        // Size the tab icons to 60% of the bar height once it has been laid out
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once; later layout passes leave
                // the icons as they are.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: a bar 100 px tall gives 60 px square icons; the cast truncates, so a 99
                // px bar gives 59.
                int px = (int) (getHeight() * 0.6);

                Drawable classDrawable = getResources().getDrawable(R.drawable.btn_class_bg);
                // setCompoundDrawables uses the bounds set here rather than the drawable's
                // intrinsic size, so each drawable needs bounds before it is attached as the top
                // icon.
                classDrawable.setBounds(0, 0, px, px);
                mRbRecommend.setCompoundDrawables(null, classDrawable, null, null);

                Drawable testLibDrawable = getResources().getDrawable(R.drawable.btn_testlib_bg);
                testLibDrawable.setBounds(0, 0, px, px);
                mRbTestLib.setCompoundDrawables(null, testLibDrawable, null, null);

                Drawable courseDrawable = getResources().getDrawable(R.drawable.btn_course_bg);
                courseDrawable.setBounds(0, 0, px, px);
                mRbStudy.setCompoundDrawables(null, courseDrawable, null, null);

                Drawable mineDrawable = getResources().getDrawable(R.drawable.btn_mine_bg);
                mineDrawable.setBounds(0, 0, px, px);
                mRbMine.setCompoundDrawables(null, mineDrawable, null, null);
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A callback whose id matches the last forwarded one is dropped, so the listener
                // sees each change once.
                if (mOnBottomBarCheckedChangeListener != null && checkedId != mCheckId) {
                    mOnBottomBarCheckedChangeListener.onBottomBarCheckedChange(group, checkedId);
                    mCheckId = checkedId;
                }
            }
        });
    }

    public void setOnBottomBarCheckedChangeListener(OnBottomBarCheckedChangeListener onBottomBarCheckedChangeListener) {
        mOnBottomBarCheckedChangeListener = onBottomBarCheckedChangeListener;
    }

    /**
     * Goes through RadioGroup.check, so a selection made in code reaches the listener by the same
     * path as a tap, unless it equals mCheckId.
     */
    public void setCheck(int checkId) {
        mRadioGroup.check(checkId);
    }

    public interface OnBottomBarCheckedChangeListener {
        void onBottomBarCheckedChange(RadioGroup group, int checkedId);
    }
}
