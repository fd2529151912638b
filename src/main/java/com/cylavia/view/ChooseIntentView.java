/*
 * Shows six image tiles that act as a single-choice selector; the selected tile switches to a
 * checked background. Each tile tap first asks CommonUtils for the login state, and a logged-out
 * user is sent to LoginActivity instead of changing the selection. checkIntent is the single path
 * for both taps and setCheck. It resets the previously selected tile's background, marks the new
 * one and records its index in mPreCheckIndex. It tells the listener only when the change counts
 * as physical. Tile indexes are 0, 1 and 3 to 6; no tile uses 2.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cylavia.academy.LoginActivity;
import com.cylavia.academy.R;
import com.cylavia.utils.CommonUtils;

public class ChooseIntentView extends FrameLayout {

    private View mView;
    private ImageView mIvGwyXc;
    private ImageView mIvGwySl;
    private ImageView mIvSydwGj;
    private ImageView mIvSydwZy;
    private ImageView mIvSydwZh;
    private ImageView mIvInterview;

    private OnCheckChangeListener mOnCheckChangeListener;

    /**
     * Index of the tile currently drawn as checked, or -1 before any selection; getCheck returns
     * it and checkIntent reads it to know which tile to reset.
     */
    private int mPreCheckIndex = -1;

    public ChooseIntentView(Context context) {
        this(context, null);
    }

    public ChooseIntentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseIntentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Kept in mView because the six tile lookups below run against it.
        mView = LayoutInflater.from(context).inflate(R.layout.view_choose_intent, this, true);

        mIvGwyXc = (ImageView) mView.findViewById(R.id.iv_intent_gwy_xc);
        mIvGwySl = (ImageView) mView.findViewById(R.id.iv_intent_gwy_sl);
        mIvSydwGj = (ImageView) mView.findViewById(R.id.iv_intent_sydw_gj);
        mIvSydwZy = (ImageView) mView.findViewById(R.id.iv_intent_sydw_zy);
        mIvSydwZh = (ImageView) mView.findViewById(R.id.iv_intent_sydw_zh);
        mIvInterview = (ImageView) mView.findViewById(R.id.iv_intent_interview);

        // Every tile handler repeats this login check, so the selection never changes while logged
        // out; each passes its tile's fixed index.
        mIvGwyXc.setOnClickListener(v -> {
            if(CommonUtils.INSTANCE.isLogout()) {
                getLogin();
            } else {
                checkIntent(0, true);
            }
        });
        mIvGwySl.setOnClickListener(v -> {
            if(CommonUtils.INSTANCE.isLogout()) {
                getLogin();
            } else {
                checkIntent(1, true);
            }
        });
        mIvSydwGj.setOnClickListener(v -> {
            if(CommonUtils.INSTANCE.isLogout()) {
                getLogin();
            } else {
                // Index 3 follows 1 here; checkIntent's two switches use the same numbers, so a
                // new tile needs a matching case in both.
                checkIntent(3, true);
            }
        });
        mIvSydwZy.setOnClickListener(v -> {
            if(CommonUtils.INSTANCE.isLogout()) {
                getLogin();
            } else {
                checkIntent(4, true);
            }
        });
        mIvSydwZh.setOnClickListener(v -> {
            if(CommonUtils.INSTANCE.isLogout()) {
                getLogin();
            } else {
                checkIntent(5, true);
            }
        });
        mIvInterview.setOnClickListener(v -> {
            if(CommonUtils.INSTANCE.isLogout()) {
                getLogin();
            } else {
                checkIntent(6, true);
            }
        });
    }

    //未登录去登录
    private void getLogin() {
        // Nothing else happens on this path: the tile tap is dropped, not replayed after login.
        Intent loginIntent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(loginIntent);
    }

    /**
     * fromPhysical decides only whether the listener hears about the change; backgrounds and
     * mPreCheckIndex change either way. Example: with tile 1 selected, checkIntent(4, false)
     * resets tile 1, checks tile 4, sets mPreCheckIndex to 4 and calls no listener.
     */
    private void checkIntent(int index, boolean fromPhysical) {
        // Resetting the old tile first means selecting the tile already selected unchecks then
        // rechecks it, so it ends checked; with -1 nothing is reset.
        switch (mPreCheckIndex) {
            case 0:
                mIvGwyXc.setBackgroundResource(R.mipmap.intent_xc_uncheck);
                break;
            case 1:
                mIvGwySl.setBackgroundResource(R.mipmap.intent_sl_uncheck);
                break;
            case 3:
                mIvSydwGj.setBackgroundResource(R.mipmap.intent_gj_uncheck);
                break;
            case 4:
                mIvSydwZy.setBackgroundResource(R.mipmap.intent_zy_uncheck);
                break;
            case 5:
                mIvSydwZh.setBackgroundResource(R.mipmap.intent_zh_uncheck);
                break;
            case 6:
                mIvInterview.setBackgroundResource(R.mipmap.intent_interview_uncheck);
                break;
        }

        // An index with no case, such as 2 or 7, leaves the old tile reset to unchecked while
        // mPreCheckIndex keeps its old value, so no tile appears checked.
        switch (index) {
            case 0:
                mIvGwyXc.setBackgroundResource(R.mipmap.intent_xc_checked);
                mPreCheckIndex = 0;
                if (fromPhysical) {
                    // The listener is also called when the same tile is tapped again, since no
                    // equality check is made.
                    invokeListener(index);
                }
                break;
            case 1:
                mIvGwySl.setBackgroundResource(R.mipmap.intent_sl_checked);
                mPreCheckIndex = 1;
                if (fromPhysical) {
                    invokeListener(index);
                }
                break;
            case 3:
                mIvSydwGj.setBackgroundResource(R.mipmap.intent_gj_checked);
                mPreCheckIndex = 3;
                if (fromPhysical) {
                    invokeListener(index);
                }
                break;
            case 4:
                mIvSydwZy.setBackgroundResource(R.mipmap.intent_zy_checked);
                mPreCheckIndex = 4;
                if (fromPhysical) {
                    invokeListener(index);
                }
                break;
            case 5:
                mIvSydwZh.setBackgroundResource(R.mipmap.intent_zh_checked);
                mPreCheckIndex = 5;
                if (fromPhysical) {
                    invokeListener(index);
                }
                break;
            case 6:
                mIvInterview.setBackgroundResource(R.mipmap.intent_interview_checked);
                mPreCheckIndex = 6;
                if (fromPhysical) {
                    invokeListener(index);
                }
                break;
        }
    }

    private void invokeListener(int index) {
        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onCheckChange(index);
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        mOnCheckChangeListener = onCheckChangeListener;
    }

    /**
     * Public entry to checkIntent; passing false redraws the selection without the listener being
     * called.
     */
    public void setCheck(int index, boolean fromPhysical) {
        checkIntent(index, fromPhysical);
    }

    public int getCheck() {
        return mPreCheckIndex;
    }

    public interface OnCheckChangeListener {
        void onCheckChange(int index);
    }
}
