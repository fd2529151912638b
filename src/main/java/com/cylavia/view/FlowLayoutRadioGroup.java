/*
 * Arranges the RadioGroup's children into rows that wrap when the next child no longer fits the
 * width left after padding. onMeasure measures every child, groups them into Line objects kept in
 * mLines and sums row heights plus vertical spacing; onLayout then walks the same mLines, so it
 * relies on the preceding measure pass. A row can be capped by a per-row count (children then get
 * equal widths) and the number of rows by setMaxLineCount. A listener receives the counts after
 * each measure.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.cylavia.academy.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutRadioGroup extends RadioGroup {
    private List<Line> mLines;
    private int mMaxWidth;
    private Line mCurrentLine;
    private float horizontal_space, vertical_space;
    private int mMaxLineCount;
    private int mMaxCountInLine;//每行Children项上限，=0则无上限

    private OnAddViewFinishListener mOnAddViewFinishListener;//添加View完成后的监听接口

    public FlowLayoutRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLines = new ArrayList<>();
        mMaxLineCount = Integer.MAX_VALUE;
        mMaxCountInLine = 0;

        // The styleable indices 5, 0 and 4 feed horizontal spacing, vertical spacing and the
        // per-row cap; missing values fall back to 0.
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.FlowLayout);
        horizontal_space=a.getDimension(5,0);
        vertical_space=a.getDimension(0,0);
        mMaxCountInLine=a.getInt(4,0);
        a.recycle();
    }

    public FlowLayoutRadioGroup(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt from scratch on every measure, so stale rows from an earlier width
        // never survive.
        mLines.clear();
        mCurrentLine = null;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        mMaxWidth = widthSize - getPaddingLeft() - getPaddingRight();
        final int count = getChildCount();

        int numberOfChlids = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (mCurrentLine == null) {
                mCurrentLine = new Line(mMaxWidth, horizontal_space);
                mCurrentLine.addView(child);
                numberOfChlids++;
                mLines.add(mCurrentLine);
            } else {
                if (mCurrentLine.canAddView(child)) {
                    mCurrentLine.addView(child);
                    numberOfChlids++;
                } else {
                    mCurrentLine = new Line(mMaxWidth, horizontal_space);
                    mCurrentLine.addView(child);
                    numberOfChlids++;
                    mLines.add(mCurrentLine);

                    // Once a new row would exceed the row limit it is dropped and measuring stops,
                    // so later children get no row and are not laid out.
                    if (mLines.size() > mMaxLineCount) {
                        mLines.remove(mCurrentLine);
                        break;
                    }

                }
            }
        }
        int mHegiht = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < mLines.size(); i++) {
            mHegiht += mLines.get(i).height;
        }

        // One vertical gap sits between each pair of rows: paddings 10+10, rows 40 and 50, gap 8
        // give 20+90+8 = 118.
        mHegiht = (int) (mHegiht + (mLines.size() - 1) * vertical_space);

        setMeasuredDimension(widthSize, mHegiht);

        //统计ChildView的总数和成功集合进LineList的数量，供外部回调使用
        if (mOnAddViewFinishListener != null) {
            mOnAddViewFinishListener.onAddViewFinish(count,numberOfChlids,mMaxLineCount,mLines.size());
        }


    }

    /**
     * 默认无上限
     */
    public void setMaxLineCount(int maxLineCount) {
        if (maxLineCount > 0)
            this.mMaxLineCount = maxLineCount;
        else
            this.mMaxLineCount = Integer.MAX_VALUE;
    }

    /**
     * setMaxLineCount alone does not re-measure; this variant also requests a new layout so the
     * limit takes effect.
     */
    public void refreshMaxLineCount(int maxLineCount) {
        setMaxLineCount(maxLineCount);
        requestLayout();
    }

    public void setOnAddViewFinishListener(OnAddViewFinishListener onAddViewFinishListener) {
        this.mOnAddViewFinishListener = onAddViewFinishListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();

        // Rows are stacked downward from the top padding, adding the vertical gap after every row
        // but the last.
        for (int i = 0; i < mLines.size(); i++) {
            Line line = mLines.get(i);
            line.layout(top, left);
            top += line.height;
            if (i != mLines.size() - 1)
                top = (int) (top + vertical_space);
        }
    }

    /**
     * Holds the children of one row, the width they use including gaps, and the tallest child's
     * height.
     */
    public class Line {
        private List<View> views = new ArrayList<>();
        private int height;
        private int usedWidth;
        private int maxWidth;
        private float space;

        public Line(int maxWidth, float hspace) {
            this.maxWidth = maxWidth;
            this.space = hspace;
        }


        public void addView(View child) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (mMaxCountInLine > 0) {
                //由于在计算Line时候,childView已经onMeasured过了，所以这里要重新修改子View的size
                //只修改了属性值
                childWidth = (int) ((maxWidth - space - horizontal_space) / mMaxCountInLine);
                child.getLayoutParams().width=childWidth;
            }
            // The first child is always accepted; if it is wider than the row, its recorded width
            // is clipped to maxWidth.
            if (views.size() == 0) {
                if (childWidth > maxWidth) {
                    //如果child宽度大于Line的宽度
                    childWidth = maxWidth;
                    usedWidth = childWidth;
                    height = childHeight;
                } else {
                    usedWidth = childWidth;
                    height = childHeight;
                }
            } else {
                //实际占用的宽度计入一个空格
                usedWidth = (int) (usedWidth + (childWidth + space));
                height = childHeight <= height ? height : childHeight;
            }
            views.add(child);
        }

        /**
         * Returns false when the per-row cap is reached or the child's measured width exceeds the
         * remaining width minus one gap, e.g. 300 wide, 200 used, gap 10 admits children up to 90.
         */
        public boolean canAddView(View child) {
            if (mMaxCountInLine > 0 && views.size() >= mMaxCountInLine)
                return false;
            if (views.size() == 0)
                return true;
            if ((child.getMeasuredWidth() > maxWidth - usedWidth - space)) {
                //计算剩余宽度是否至少能容纳一个子view
                return false;
            } else {
                return true;
            }
        }


        public void layout(int top, int left) {
            // Without a per-row cap, leftover width is shared evenly, e.g. 300 wide, 240 used,
            // three views gives 20 extra each; every Line holds at least one view, so the division
            // is safe.
            int padding = mMaxCountInLine > 0 ? 0 : (maxWidth - usedWidth) / views.size();
            for (View view : views) {
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                // Children are re-measured at their widened size with EXACTLY specs before being
                // placed.
                view.measure(MeasureSpec.makeMeasureSpec(width + padding, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                width = view.getMeasuredWidth();
                view.layout(left, top, left + width, top + height);
                left = (int) (left + (width + space));
            }
        }
    }

    /**
     * Receives the total child count, the number of children placed in rows, the row limit and the
     * resulting row count.
     */
    public interface OnAddViewFinishListener {
        void onAddViewFinish(int addedincount, int addedoutcout, int maxlinecount, int clineSize);
    }
}
