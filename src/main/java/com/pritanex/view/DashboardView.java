/*
 * Extends RingProgressView but keeps mProgress on a 0–100 scale and does its own geometry in
 * onDraw. It draws a background arc, a progress arc, a needle from the centre to the arc's end,
 * and two text lines below the centre. setPercent clamps the value, rewrites a "minutes seconds"
 * time and redraws.
 */
package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Accuracy dashboard of an AI-robot test report: a 240° dial with a coloured arc and a needle at
 * the percentage of right answers, the percentage in the middle and the answering time below.
 */
public class DashboardView extends RingProgressView {
    /**
     * Angles are degrees clockwise from 3 o'clock, as Canvas uses them. 150° is lower left, and
     * 150 + 240 = 390 ends at 30°, lower right, leaving a gap at the bottom.
     */
    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;

    private final Paint mNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = textPaint(24, "#333333");
    private final Paint mTextPaint = textPaint(12, "#999999");
    private String mText = "";

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs, 12, "#EEEEEE");
        // BUTT ends keep the arc from running past its end angle by half a stroke.
        mArcPaint.setStrokeCap(Paint.Cap.BUTT);
        mNeedlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mNeedlePaint.setStrokeCap(Paint.Cap.ROUND);
        mNeedlePaint.setColor(Color.parseColor("#FF7E3E"));
    }

    /**
     * Shows the accuracy (0–100, clamped) and the time line under it; a time given as minutes and
     * seconds joined by a space ("3 25") is shown as "作答时间：3分25秒".
     */
    public void setPercent(float percent, String text) {
        // NaN becomes 0, and out-of-range values are clamped: 120 shows as 100 and −5 as 0.
        mProgress = Float.isNaN(percent) ? 0 : Math.max(0, Math.min(100, percent));
        String time = text == null ? "" : text.trim();
        // Only two runs of digits joined by one space match after trimming. Anything else, such as
        // "3:25", is shown unchanged.
        if (time.matches("\\d+ \\d+")) {
            String[] parts = time.split(" ");
            time = "作答时间：" + parts[0] + "分" + parts[1] + "秒";
        }
        mText = time;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mArcPaint.getStrokeWidth();
        // The dial is a square fitted to the smaller side and shrunk by one stroke so the stroke
        // stays inside. For example, 300×200 with a 36px stroke gives a 164 square, centred
        // horizontally, with its top at 18.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = stroke / 2;
        mOval.set(left, top, left + size, top + size);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mBgPaint);
        // For example, 75% sweeps 180°, so the arc ends at 330°.
        float sweep = SWEEP_ANGLE * mProgress / 100;
        canvas.drawArc(mOval, START_ANGLE, sweep, false, mArcPaint);

        float cx = mOval.centerX();
        float cy = mOval.centerY();
        // The needle points at the arc's end. It uses the cosine and sine of the end angle in
        // radians, with y growing downward as it does on the canvas.
        double angle = Math.toRadians(START_ANGLE + sweep);
        // The needle stops two strokes short of the radius, so its tip stays inside the arc.
        float needle = size / 2 - 2 * stroke;
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)), mNeedlePaint);
        canvas.drawCircle(cx, cy, mNeedlePaint.getStrokeWidth() * 2, mNeedlePaint);

        // Two decimals and a percent sign: 87.5 shows "87.50%". Locale.CHINA fixes the decimal
        // point as ".".
        canvas.drawText(String.format(java.util.Locale.CHINA, "%.2f%%", mProgress), cx, cy + size / 4, mValuePaint);
        // Placed two text heights below the value line.
        canvas.drawText(mText, cx, cy + size / 4 + mTextPaint.getTextSize() * 2, mTextPaint);
    }
}
