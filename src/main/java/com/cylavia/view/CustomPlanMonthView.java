/*
 * Draws each day cell of a haibin CalendarView month grid for a plan view. It paints a filled
 * circle behind days that have schemes, another circle in a different colour behind the selected
 * day, and the day number or 今 on top. The constructor builds the paints, onPreviewHook sets the
 * circle radius, and onDrawText does all of the drawing. onDrawScheme and onDrawSelected draw
 * nothing, so marks for schemed and selected days come only from onDrawText's hasScheme and
 * isSelected flags.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.nzh.common.R;
import com.cylavia.utils.CommonUtils;

public class CustomPlanMonthView extends MonthView {

    private Paint mPointPaint = new Paint();
    private Paint mTextPaint;
    //选中的字体
    private Paint mSelectedTextPaint;

    //选中的日期背景
    private Paint mSelectedDayBgPaint;

    //非当前月份的日期
    private Paint mOutCurrentMonth;
    //有任务的日期背景
    private Paint mHasDayBgPaint;
    //有任务的字体
    private Paint mHasTaskPaint;
    /**
     * Radius in px shared by the scheme-day circle and the selected-day circle; onPreviewHook sets
     * it to 28.
     */
    private int mRadius;
    //标记点的半径
    private float mPointRadius;


    public CustomPlanMonthView(Context context) {
        super(context);

        Resources res = CommonUtils.INSTANCE.getResources();
        mTextPaint = new Paint();
        mTextPaint.setTextSize(res.getDimension(R.dimen.x28));
        mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_4));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mSelectedTextPaint = new Paint();
        mSelectedTextPaint.setTextSize(res.getDimension(R.dimen.x28));
        mSelectedTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_1));
        mSelectedTextPaint.setAntiAlias(true);
        mSelectedTextPaint.setFakeBoldText(true);
        mSelectedTextPaint.setStyle(Paint.Style.FILL);
        mSelectedTextPaint.setTextAlign(Paint.Align.CENTER);

        mOutCurrentMonth = new Paint();
        mOutCurrentMonth.setTextSize(res.getDimension(R.dimen.x28));
        mOutCurrentMonth.setColor(Color.parseColor("#AEB6C1"));
        mOutCurrentMonth.setAntiAlias(true);
        mOutCurrentMonth.setStyle(Paint.Style.FILL);
        mOutCurrentMonth.setTextAlign(Paint.Align.CENTER);

        mSelectedDayBgPaint = new Paint();
        mSelectedDayBgPaint.setAntiAlias(true);
        mSelectedDayBgPaint.setStyle(Paint.Style.FILL);
        mSelectedDayBgPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_4));
        mSelectedDayBgPaint.setStrokeWidth(20);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);

        mHasTaskPaint = new Paint();
        mHasTaskPaint.setTextSize(res.getDimension(R.dimen.x28));
        mHasTaskPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_1));
        mHasTaskPaint.setAntiAlias(true);
        mHasTaskPaint.setFakeBoldText(true);
        mHasTaskPaint.setStyle(Paint.Style.FILL);
        mHasTaskPaint.setTextAlign(Paint.Align.CENTER);


        mHasDayBgPaint = new Paint();
        mHasDayBgPaint.setAntiAlias(true);
        mHasDayBgPaint.setStyle(Paint.Style.FILL);
        mHasDayBgPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_5));


        mPointRadius = (int) res.getDimension(R.dimen.x4);

        // Each setLayerType call replaces the layer paint, so the software layer ends up with
        // mSchemePaint. Both library paints still get their blur filter.
        setLayerType(LAYER_TYPE_SOFTWARE, mSelectedPaint);
        //虚化处绘制
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        setLayerType(LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        mRadius = 28;
    }

    /**
     * Reads the schemes but draws nothing. Days with schemes get their mark only from the
     * background circle in onDrawText.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        calendar.getSchemes();
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The centre is shifted right of the cell middle by a sixth of the cell height: width 150
        // and height 120 give cx = x + 75 + 20 = x + 95.
        int cx = x + mItemWidth / 2 + mItemHeight / 6;
        // There is no upward shift as in CustomMonthView, so the number's baseline is simply y +
        // mTextBaseLine.
        float cYtmp = y;
        // The circle centre sits half the x25 dimension above the baseline. With mTextBaseLine 70
        // and x25 at 25 px, top = (int) (y + 57.5), which is y + 57 for a whole y.
        int top = (int) (cYtmp + mTextBaseLine - CommonUtils.INSTANCE.getResources().getDimension(R.dimen.x25) / 2);

        // This colour is set on every call, so it is the one normal day numbers show, not the
        // colour set in the constructor.
        mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.TextPlus));
        if (hasScheme) {
            //绘制有任务日期的圆形背景
            canvas.drawCircle(cx, top, mRadius, mHasDayBgPaint);
        }

        // Drawn after the scheme background with the same centre and radius, so a selected day
        // with schemes shows only the selected circle.
        if (isSelected) {
            //绘制选中的日期的圆形背景
            canvas.drawCircle(cx, top, mRadius, mSelectedDayBgPaint);
        }

        // Only a today inside the current month shows 今. Days outside the month use the grey paint
        // unless they are selected, in which case they use the selected paint like any other day.
        if (calendar.isCurrentMonth()) {
            if (calendar.isCurrentDay()) {
                canvas.drawText("今", cx, cYtmp + mTextBaseLine, isSelected ? mSelectedTextPaint : mTextPaint);

            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cYtmp + mTextBaseLine, isSelected ? mSelectedTextPaint : mTextPaint);
            }
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cYtmp + mTextBaseLine, isSelected ? mSelectedTextPaint : mOutCurrentMonth);
        }
    }

    /**
     * Returns true without drawing anything, since the selected circle is already painted in
     * onDrawText.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {


        return true;
    }

}
