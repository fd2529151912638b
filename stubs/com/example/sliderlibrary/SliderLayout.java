// Replacement of the slider library (com.example.sliderlibrary) for this build: written from the app's calls.
package com.example.sliderlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.example.sliderlibrary.Indicators.PagerIndicator;
import com.example.sliderlibrary.SliderTypes.BaseSliderView;
import com.example.sliderlibrary.Tricks.InfinitePagerAdapter;
import com.example.sliderlibrary.Tricks.InfiniteViewPager;

/**
 * A banner: pages ({@link BaseSliderView}s) in an endless pager that turns by itself every
 * {@link #setDuration} ms (3 s unless set) until {@link #stopAutoCycle()}; touching it pauses the
 * turning. Dots show the page, in the built-in indicator or one set with
 * {@link #setCustomIndicator}.
 */
public class SliderLayout extends FrameLayout {

    public enum Transformer {
        /** The page moving away shrinks and fades. */
        ZoomOutSlide
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final InfiniteViewPager mViewPager;
    private final SliderAdapter mSliderAdapter = new SliderAdapter();
    private final PagerIndicator mPresetIndicator;
    private PagerIndicator mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDuration = 3000;
    private boolean mAutoCycle = true;
    private boolean mCycling;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            mCycling = false;
            if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(next < mViewPager.getAdapter().getCount() ? next : 0, true);
            }
            scheduleNext();
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new InfiniteViewPager(context);
        mViewPager.setAdapter(new InfinitePagerAdapter(mSliderAdapter));
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPresetIndicator = new PagerIndicator(context);
        int margin = Math.round(8 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.bottomMargin = margin;
        addView(mPresetIndicator, lp);
        setIndicator(mPresetIndicator);
    }

    public void addSlider(BaseSliderView slider) {
        mSliderAdapter.addSlider(slider);
        int real = mSliderAdapter.getCount();
        if (real > 1 && mViewPager.getAdapter() instanceof InfinitePagerAdapter) {
            // Start in the middle so the banner can also be swiped backwards.
            int middle = mViewPager.getAdapter().getCount() / 2;
            mViewPager.setCurrentItem(middle - middle % real, false);
        }
        scheduleNext();
    }

    public void removeAllSliders() {
        mSliderAdapter.removeAllSliders();
        mViewPager.setCurrentItem(0, false);
    }

    /** Dots shown in {@code indicator} (placed elsewhere in the layout) instead of the built-in ones. */
    public void setCustomIndicator(PagerIndicator indicator) {
        if (indicator == null) {
            return;
        }
        mPresetIndicator.setVisibility(GONE);
        setIndicator(indicator);
    }

    /** Back to the built-in dots, at the bottom centre. */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        mPresetIndicator.setVisibility(VISIBLE);
        setIndicator(mPresetIndicator);
    }

    private void setIndicator(PagerIndicator indicator) {
        if (mIndicator != null && mIndicator != indicator) {
            mIndicator.setViewPager(null);
        }
        mIndicator = indicator;
        indicator.setViewPager(mViewPager);
    }

    public void setPresetTransformer(Transformer transformer) {
        mViewPager.setPageTransformer(false, (page, position) -> {
            if (position <= -1f || position >= 1f) {
                page.setAlpha(0f);
                return;
            }
            float scale = Math.max(0.85f, 1f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
        });
    }

    /** Time each page stays, in milliseconds. */
    public void setDuration(long duration) {
        mDuration = Math.max(500, duration);
        if (mCycling) {
            mHandler.removeCallbacks(mNextPage);
            mCycling = false;
            scheduleNext();
        }
    }

    public void startAutoCycle() {
        mAutoCycle = true;
        scheduleNext();
    }

    public void stopAutoCycle() {
        mAutoCycle = false;
        mHandler.removeCallbacks(mNextPage);
        mCycling = false;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    private void scheduleNext() {
        if (mAutoCycle && !mCycling && isAttachedToWindow()) {
            mCycling = true;
            mHandler.postDelayed(mNextPage, mDuration);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mNextPage);
            mCycling = false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNextPage);
        mCycling = false;
        super.onDetachedFromWindow();
    }
}
