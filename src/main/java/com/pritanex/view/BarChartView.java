/*
 * setChartData copies the titles and values and triggers a redraw. onMeasure fixes the height
 * unless it is given exactly, and onDraw scales every bar against the largest value. The height is
 * split into a text band on top for the value labels, the bar area, and a text band at the bottom
 * for the titles. Only as many bars are drawn as the shorter of the two lists holds.
 */
package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart of one value per title (used instead of PColumn when there are many entries): the
 * bars share the width, each with its value above it (followed by the unit, or "%" when percent
 * is set) and its title below.
 */
public class BarChartView extends View {
    private final List<String> mTitles = new ArrayList<>();
    private final List<Float> mValues = new ArrayList<>();
    private boolean mIsPercent;
    private String mUnit = "";
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(Color.parseColor("#4A90E2"));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp, so the labels follow the user's font size setting.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The lists are copied, so later changes to the caller's lists don't show until this is called
     * again. A null unit shows as nothing.
     */
    public void setChartData(List<String> titles, List<Float> values, boolean isPercent, String unit) {
        mTitles.clear();
        mTitles.addAll(titles);
        mValues.clear();
        mValues.addAll(values);
        mIsPercent = isPercent;
        mUnit = unit == null ? "" : unit;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height not given exactly, such as wrap_content, becomes 200dp, while the width
        // always takes the size offered.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Titles or values beyond the shorter list are ignored, and with none at all nothing is
        // drawn.
        int count = Math.min(mTitles.size(), mValues.size());
        if (count == 0) {
            return;
        }
        // max starts at 0, so all-zero or all-negative values leave it at 0.
        float max = 0f;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, mValues.get(i));
        }
        // Bands 1.5 times the text size above and below keep the value and title text inside the
        // view.
        float textHeight = mTextPaint.getTextSize() * 1.5f;
        float chartTop = textHeight;
        float chartBottom = getHeight() - textHeight;
        float slot = (float) getWidth() / count;
        for (int i = 0; i < count; i++) {
            float value = mValues.get(i);
            // Bar height is proportional to value/max. With max 80, value 20 and a 200px bar area,
            // the bar rises 50px above chartBottom. When max is 0 or less, every bar lies flat at
            // the bottom.
            float barTop = max <= 0 ? chartBottom : chartBottom - (chartBottom - chartTop) * value / max;
            float center = slot * i + slot / 2;
            // Each bar is half its slot wide and centred in it: a 100px slot gives a bar from 25
            // to 75.
            canvas.drawRect(center - slot / 4, barTop, center + slot / 4, chartBottom, mBarPaint);
            // The float is printed as Java formats it, so 12 shows as "12.0" followed by "%" or
            // the unit.
            canvas.drawText(value + (mIsPercent ? "%" : mUnit), center, barTop - 4, mTextPaint);
            canvas.drawText(mTitles.get(i), center, getHeight() - textHeight / 4, mTextPaint);
        }
    }
}
