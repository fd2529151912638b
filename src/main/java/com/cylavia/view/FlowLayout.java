/*
 * Measures the visible children into wrapped lines in onMeasure, then places them from those lines
 * in onLayout. The two passes share mLines and mLineHeights, so onLayout relies on a measure pass
 * having run first. Each child, margins included, joins the current line until it would pass the
 * width left after padding. A new line then opens, unless the line limit is already full, which
 * ends the loop and leaves the rest unplaced. The height is the padding plus each line's tallest
 * child, and the listener gets the counts so callers can tell whether children were cut off.
 */
package com.cylavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps them onto new lines, keeping at most
 * {@link #setMaxLineCount} lines; children that would need a further line are not shown.
 */
public class FlowLayout extends ViewGroup {
    /** Each kept line: its children in order. */
    private final List<List<View>> mLines = new ArrayList<>();
    /**
     * Height of the entry of mLines at the same index: the tallest margin-inclusive child height
     * on that line.
     */
    private final List<Integer> mLineHeights = new ArrayList<>();
    /**
     * Integer.MAX_VALUE stands for no limit, so in practice the line-count check in onMeasure does
     * not end the loop.
     */
    private int mMaxLineCount = Integer.MAX_VALUE;
    private OnAddViewFinishListener mOnAddViewFinishListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Zero or a negative value means no limit. */
    public void setMaxLineCount(int maxLineCount) {
        // Example: 3 keeps three lines, while 0 and -2 both become Integer.MAX_VALUE; the value is
        // only stored and is read at the next measure.
        mMaxLineCount = maxLineCount > 0 ? maxLineCount : Integer.MAX_VALUE;
    }

    /** Sets the limit and lays the children out again with it. */
    public void refreshMaxLineCount(int maxLineCount) {
        setMaxLineCount(maxLineCount);
        // The limit is read only in onMeasure, so without requestLayout a new value changes
        // nothing on screen until some other measure pass.
        requestLayout();
    }

    public void setOnAddViewFinishListener(OnAddViewFinishListener listener) {
        mOnAddViewFinishListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lines are rebuilt on every measure, so onLayout always works from the latest pass.
        mLines.clear();
        mLineHeights.clear();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width the limit is Integer.MAX_VALUE, so in practice everything
        // stays on one line; otherwise horizontal padding is taken off the width.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int count = getChildCount();
        int placed = 0;
        int usedWidth = 0;
        int widest = 0;
        List<View> line = null;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are neither measured nor put on a line, so they take no space and are
            // not counted in placed.
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new line starts for the first child, or when adding this child would pass
            // maxLineWidth. Example: maxLineWidth 300, usedWidth 250 and childWidth 80 give 330 >
            // 300, so a new line opens. A child wider than the whole line still goes alone on its
            // own line.
            if (line == null || (!line.isEmpty() && usedWidth + childWidth > maxLineWidth)) {
                // Once the limit is full, this child and every later one stay out of mLines and
                // placed, even a later one that would have fit.
                if (mLines.size() == mMaxLineCount) break;
                line = new ArrayList<>();
                mLines.add(line);
                mLineHeights.add(0);
                usedWidth = 0;
            }
            line.add(child);
            usedWidth += childWidth;
            widest = Math.max(widest, usedWidth);
            int last = mLines.size() - 1;
            mLineHeights.set(last, Math.max(mLineHeights.get(last), childHeight));
            placed++;
        }

        int height = getPaddingTop() + getPaddingBottom();
        for (int h : mLineHeights) height += h;
        // EXACTLY takes the given width. AT_MOST takes the widest line plus padding, capped at the
        // given width, so widest 200 with padding 10 + 10 under AT_MOST 180 gives 180. UNSPECIFIED
        // takes the widest line plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widest + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));

        if (mOnAddViewFinishListener != null) {
            // count includes GONE children, so count minus placed is more than just the children
            // cut off by the limit.
            mOnAddViewFinishListener.onAddViewFinish(count, placed, mMaxLineCount, mLines.size());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children left out by the line limit get an empty frame so that nothing of them shows.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, 0, 0);
        }
        // Lines stack down from the top padding, each as tall as its tallest child, so shorter
        // children sit at the top of their line.
        int top = getPaddingTop();
        for (int i = 0; i < mLines.size(); i++) {
            int left = getPaddingLeft();
            for (View child : mLines.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child starts after the previous child's right margin plus its own left
                // margin, the same widths summed in onMeasure.
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            }
            top += mLineHeights.get(i);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get margin params, so the MarginLayoutParams casts in
        // onMeasure and onLayout hold.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params without margins fail this check, so ViewGroup converts them through
        // generateLayoutParams, which keeps existing margins and starts plain params at zero.
        return p instanceof MarginLayoutParams;
    }

    public interface OnAddViewFinishListener {
        /**
         * Called after each measure with the number of children, the number shown, the line
         * limit (Integer.MAX_VALUE for none) and the number of lines shown.
         */
        void onAddViewFinish(int childCount, int shownCount, int maxLineCount, int lineCount);
    }
}
