/*
 * Draws each day cell of a week row in the calendar library's WeekView. Every paint is configured
 * once in the constructor, and the draw hooks reuse them. onPreviewHook fixes the circle radius
 * before drawing. onDrawText paints a filled circle behind days that have schemes and behind the
 * selected day, then draws the day number, or "今" for today. onDrawScheme adds small coloured dots
 * near the bottom of the cell, one for each recognised scheme label. onDrawSelected draws nothing,
 * so the selected look comes only from onDrawText.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.nzh.common.R;
import com.cylavia.utils.CommonUtils;

import java.util.List;

public class CustomPlanWeekView extends WeekView {

    /**
     * Shared dot paint whose colour is overwritten before each dot in onDrawScheme; red is only
     * the starting colour.
     */
    private final Paint mPointPaint = new Paint();
    private final Paint mTextPaint = new Paint();

    /**
     * selected day text paint
     */
    private final Paint mSelectedTextPaint = new Paint();
    /**
     * selected day background paint
     */
    private final Paint mSelectedDayBgPaint = new Paint();


    private final Paint mHasTaskPaint = new Paint();

    /**
     * Fill for the circle behind any day that carries at least one scheme.
     */
    private final Paint mHasDayBgPaint = new Paint();


    /**
     * Held as a float, but the constructor stores a truncated whole-pixel value.
     */
    private float mPointRadius;

    /**
     * circle radius
     */
    private int mRadius;


    public CustomPlanWeekView(Context context) {
        super(context);
        Resources resources = CommonUtils.INSTANCE.getResources();
        //普通日期的字体
        mTextPaint.setTextSize(resources.getDimension(R.dimen.x32));
        mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.TextPlus));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        //选中时的字体
        mSelectedTextPaint.setTextSize(resources.getDimension(R.dimen.x32));
        mSelectedTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_1));
        mSelectedTextPaint.setAntiAlias(true);
        mSelectedTextPaint.setFakeBoldText(true);
        mSelectedTextPaint.setStyle(Paint.Style.FILL);
        mSelectedTextPaint.setTextAlign(Paint.Align.CENTER);

        mSelectedDayBgPaint.setAntiAlias(true);
        mSelectedDayBgPaint.setStyle(Paint.Style.FILL);
        mSelectedDayBgPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.TextPlus));

        //有任务的字体
        mHasTaskPaint.setTextSize(resources.getDimension(R.dimen.x32));
        mHasTaskPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_1));
        mHasTaskPaint.setAntiAlias(true);
        mHasTaskPaint.setFakeBoldText(true);
        mHasTaskPaint.setStyle(Paint.Style.FILL);
        mHasTaskPaint.setTextAlign(Paint.Align.CENTER);

        mHasDayBgPaint.setAntiAlias(true);
        mHasDayBgPaint.setStyle(Paint.Style.FILL);
        mHasDayBgPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_5));


        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xffff0000);

        mPointRadius = (int) resources.getDimension(R.dimen.x4);
        // BlurMaskFilter is not drawn under hardware acceleration, so the view is switched to a
        // software layer before the base-class selected and scheme paints get their blur filters.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        // Fixed pixel radius that does not scale with screen density; onDrawText uses it for both
        // background circles.
        mRadius = 42;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // With no schemes, neither branch runs and no dot is drawn.
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes.size() == 1) {
            // An unrecognised label leaves the colour from the previous dot on the shared paint,
            // and the dot is still drawn.
            if (TextUtils.equals(schemes.get(0).getScheme(), "直播")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.RedLite));
            } else if (TextUtils.equals(schemes.get(0).getScheme(), "排课")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.GreenLite));
            } else if (TextUtils.equals(schemes.get(0).getScheme(), "有任务")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.greyP));
            }
            // Centred dot 50 px above the cell bottom, for example x = 0, mItemWidth = 100,
            // mItemHeight = 120 gives centre (50, 70); mItemWidth / 2 is integer division.
            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - 50, mPointRadius, mPointPaint);
        } else if (schemes.size() >= 2) {
            // With two or more schemes, "直播" sits 10 px left of centre and the other two labels 10
            // px right, so "排课" and "有任务" share one spot and the later one in the list covers the
            // other.
            for (Calendar.Scheme scheme : schemes) {
                if (TextUtils.equals(scheme.getScheme(), "直播")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.RedLite));
                    canvas.drawCircle(x + mItemWidth / 2 - 10, mItemHeight - 50, mPointRadius, mPointPaint);
                } else if (TextUtils.equals(scheme.getScheme(), "排课")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.GreenLite));
                    canvas.drawCircle(x + mItemWidth / 2 + 10, mItemHeight - 50, mPointRadius, mPointPaint);
                } else if (TextUtils.equals(scheme.getScheme(), "有任务")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.greyP));
                    canvas.drawCircle(x + mItemWidth / 2 + 10, mItemHeight - 50, mPointRadius, mPointPaint);
                }
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Integer division happens before the float conversion: mItemHeight = 120 gives -20,
        // lifting the text above the library's baseline.
        float baseLineY = -mItemHeight / 6;
        // Circle centre sits half an x25 dimension above the raised baseline, for example baseline
        // 70, offset -20, x25 = 25 gives (int)37.5 = 37.
        int top = (int) (mTextBaseLine + baseLineY - CommonUtils.INSTANCE.getResources().getDimension(R.dimen.x25)/2);
        // Both branches set the same colour, so weekends look like weekdays.
        if (calendar.isWeekend()) {
            mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.TextPlus));
        } else {
            mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.TextPlus));
        }
        if (hasScheme) {
            canvas.drawCircle(cx, top, mRadius, mHasDayBgPaint);
        }
        // Drawn after the scheme circle, so on a selected scheme day the selected fill covers it.
        if (isSelected){
            canvas.drawCircle(cx, top, mRadius, mSelectedDayBgPaint);

        }

        // Today shows "今" instead of its number; only the selected state switches to the bold
        // paint.
        String curCalendarDay = calendar.isCurrentDay()? "今":String.valueOf(calendar.getDay());
        canvas.drawText(String.valueOf(curCalendarDay  ), cx, mTextBaseLine  + baseLineY,
                isSelected ? mSelectedTextPaint : mTextPaint);
    }

}
