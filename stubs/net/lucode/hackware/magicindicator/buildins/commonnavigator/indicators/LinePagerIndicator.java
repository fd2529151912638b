// Replacement of MagicIndicator (net.lucode.hackware.magicindicator) for this build: written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line under the selected tab that slides to the next tab as the pager scrolls. The line is as
 * wide as the tab, or {@link #getLineWidth()} in {@link #MODE_EXACTLY}. Sizes are in pixels.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line has the fixed width lineWidth, centred under the tab. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();
    private List<Rect> mTabs = new ArrayList<>();
    private List<Integer> mColors = new ArrayList<>();
    private int mMode;
    private float mLineWidth;
    private float mLineHeight;
    private float mRoundRadius;
    /**
     * The library's indicator also has an x offset that pulls both ends of the line inward; this
     * stub has only this y offset.
     */
    private float mYOffset;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /** Distance of the line from the bottom edge. */
    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    /** Paces the line's leading edge while sliding. */
    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        mStartInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    /** Paces the line's trailing edge while sliding. */
    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        mEndInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    /** One colour, or one per tab (repeated), blended while sliding. */
    public void setColors(Integer... colors) {
        mColors = new ArrayList<>(Arrays.asList(colors));
        invalidate();
    }

    @Override
    public void onTabBoundsChanged(List<Rect> tabBounds) {
        mTabs = tabBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mOffset == 0f) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTabs.isEmpty()) {
            return;
        }
        int current = Math.max(0, Math.min(mPosition, mTabs.size() - 1));
        int next = Math.min(current + 1, mTabs.size() - 1);
        float left = lerp(left(current), left(next), mStartInterpolator.getInterpolation(mOffset));
        float right = lerp(right(current), right(next), mEndInterpolator.getInterpolation(mOffset));
        float bottom = getHeight() - mYOffset;
        mLine.set(left, bottom - mLineHeight, right, bottom);
        mPaint.setColor(color(current, next));
        canvas.drawRoundRect(mLine, mRoundRadius, mRoundRadius, mPaint);
    }

    private float left(int index) {
        Rect tab = mTabs.get(index);
        // Any mode other than MODE_EXACTLY spans the whole tab here, so the library's
        // MODE_WRAP_CONTENT, which fits the line to the content an IMeasurablePagerTitleView
        // reports, comes out the same as its MODE_MATCH_EDGE.
        return mMode == MODE_EXACTLY ? tab.exactCenterX() - mLineWidth / 2f : tab.left;
    }

    private float right(int index) {
        Rect tab = mTabs.get(index);
        return mMode == MODE_EXACTLY ? tab.exactCenterX() + mLineWidth / 2f : tab.right;
    }

    private int color(int current, int next) {
        if (mColors.isEmpty()) {
            return Color.BLACK;
        }
        int from = mColors.get(current % mColors.size());
        int to = mColors.get(next % mColors.size());
        return blend(from, to, mOffset);
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    /** Colour between {@code from} and {@code to}, channel by channel. */
    static int blend(int from, int to, float fraction) {
        return Color.argb(
                Math.round(lerp(Color.alpha(from), Color.alpha(to), fraction)),
                Math.round(lerp(Color.red(from), Color.red(to), fraction)),
                Math.round(lerp(Color.green(from), Color.green(to), fraction)),
                Math.round(lerp(Color.blue(from), Color.blue(to), fraction)));
    }
}
