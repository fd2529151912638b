// Replacement of the slider library (com.example.sliderlibrary) for this build: written from the app's calls.
package com.example.sliderlibrary.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.sliderlibrary.Tricks.InfinitePagerAdapter;

/** One dot per page of a slider; the current page's dot is white, the others grey. */
public class PagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private PagerAdapter mObservedAdapter;
    private int mSelected;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Follows the pager from now on (SliderLayout calls this). */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mObserver);
            mObservedAdapter = null;
        }
        mPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            mObservedAdapter = pager.getAdapter();
            if (mObservedAdapter != null) {
                mObservedAdapter.registerDataSetObserver(mObserver);
            }
        }
        rebuild();
    }

    private int realCount() {
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private void rebuild() {
        removeAllViews();
        int count = realCount();
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        mSelected = mPager == null || count == 0 ? 0 : mPager.getCurrentItem() % count;
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mSelected ? Color.WHITE : 0x88CCCCCC);
            getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = realCount();
        if (count > 0) {
            mSelected = position % count;
            paint();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
