/*
 * Draws each day cell of a haibin CalendarView month grid. Each cell shows the day number, or 今
 * for today, with a filled circle behind the selected day and small coloured dots below the number
 * for the day's scheme labels. The constructor builds the paints, and onPreviewHook sets the
 * radius that both drawing methods use. onDrawText places the number and the circle, while
 * onDrawScheme places the dots against the same baseline. onDrawSelected draws nothing and returns
 * true, so the selection mark comes only from onDrawText.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.nzh.common.R;
import com.cylavia.utils.CommonUtils;

import java.util.List;

public class CustomMonthView extends MonthView {

    private Paint mPointPaint = new Paint();
    private Paint mTextPaint;
    //选中的字体
    private Paint mSelectedTextPaint;

    //非当前月份的日期
    private Paint mOutCurrentMonth;
    /**
     * Radius in px of the selected-day circle, set to 42 by onPreviewHook. Both drawing methods
     * also add half of it as a vertical offset, which is 21 after integer division.
     */
    private int mRadius;
    //标记点的半径
    private float mPointRadius;
    //选中的日期背景
    private Paint mSelectedDayBgPaint;


    public CustomMonthView(Context context) {
        super(context);
        Resources res = CommonUtils.INSTANCE.getResources();
        mTextPaint = new Paint();
        mTextPaint.setTextSize(res.getDimension(R.dimen.x32));
        mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.TextPlus));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mSelectedTextPaint = new Paint();
        mSelectedTextPaint.setTextSize(res.getDimension(R.dimen.x32));
        mSelectedTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.nzh.repository.R.color.White));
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
        mSelectedDayBgPaint.setColor(CommonUtils.INSTANCE.getColor(com.nzh.repository.R.color.ColorMain));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);
        // The dimension is truncated to whole pixels before it goes into this float field, so 4.5
        // is stored as 4.0.
        mPointRadius = (int) res.getDimension(R.dimen.x4);

        // Each setLayerType call replaces the layer paint, so after the second call the software
        // layer uses mSchemePaint. Both library paints still get their blur filter.
        setLayerType(LAYER_TYPE_SOFTWARE, mSelectedPaint);
        //虚化处绘制
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        setLayerType(LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        mRadius = 42;
    }

    /**
     * 绘制标记的事件日期
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // An empty list draws nothing. The dot centre, y + mTextBaseLine - mItemHeight / 6 + 10 +
        // mRadius / 2, works out to exactly 10 px below the baseline that onDrawText uses for the
        // number.
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // With one label the dot is centred in the cell. An unrecognised label keeps mPointPaint's
        // last colour, which is red until first set, because one paint is shared by every cell.
        if (schemes.size() == 1) {
            if (TextUtils.equals(schemes.get(0).getScheme(), "直播")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.RedLite));
            } else if (TextUtils.equals(schemes.get(0).getScheme(), "排课")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.GreenLite));
            } else if (TextUtils.equals(schemes.get(0).getScheme(), "有任务")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.greyP));
            }
            // The horizontal centre uses integer division: a cell 151 px wide gives x + 75.
            canvas.drawCircle(x + mItemWidth / 2, y + mTextBaseLine - mItemHeight / 6 + 10 + mRadius / 2,
                    mPointRadius, mPointPaint);
        } else if (schemes.size() >= 2) {

            // With two or more labels, a 直播 dot goes 10 px left of centre, while 排课 and 有任务 dots
            // both go 10 px right. When both of those appear, the one later in the list is painted
            // over the earlier. Other labels draw nothing.
            for (Calendar.Scheme scheme : schemes) {
                if (TextUtils.equals(scheme.getScheme(), "直播")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.RedLite));
                    canvas.drawCircle(x + mItemWidth / 2 - 10, y + mTextBaseLine - mItemHeight / 6 + 10 + mRadius / 2,
                            mPointRadius, mPointPaint);
                } else if (TextUtils.equals(scheme.getScheme(), "排课")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.GreenLite));
                    canvas.drawCircle(x + mItemWidth / 2 + 10, y + mTextBaseLine - mItemHeight / 6 + 10 + mRadius / 2,
                            mPointRadius, mPointPaint);
                } else if (TextUtils.equals(scheme.getScheme(), "有任务")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.greyP));
                    canvas.drawCircle(x + mItemWidth / 2 + 10, y + mTextBaseLine - mItemHeight / 6 + 10 + mRadius / 2,
                            mPointRadius, mPointPaint);
                }
            }

        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Worked example with mItemHeight 120, y 0 and mTextBaseLine 70: cy = -20, cYtmp = -20 +
        // 21 = 1, and the number's baseline lands at 71.
        int cx = x + mItemWidth / 2;
        int cy = y - mItemHeight / 6;
        float cYtmp = cy + mRadius / 2;
        // The circle centre sits half the x25 dimension above the baseline, roughly at the middle
        // of the glyphs. With x25 at 25 px and the baseline at 71, top = (int) 58.5 = 58.
        int top = (int) (cYtmp + mTextBaseLine - CommonUtils.INSTANCE.getResources().getDimension(R.dimen.x25) / 2);

        if (calendar.isWeekend()) {
            mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_4));
        } else {
            mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_4));
        }

        //选中的day日期
        if (isSelected) {
            //绘制选中的日期的圆形背景
            canvas.drawCircle(cx, top, mRadius, mSelectedDayBgPaint);
        }

        // The selected circle is drawn before this text so the white selected text lands on top of
        // it. Only a today inside the current month shows 今. Days outside the month use the grey,
        // smaller x28 paint unless they are selected.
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
     * Returns true without drawing anything, because the selected circle is already drawn in
     * onDrawText.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

}
