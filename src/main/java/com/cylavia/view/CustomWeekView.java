/*
 * Draws each day cell of a single-week strip from the haibin calendar library. The selected day
 * gets a filled circle behind it, and the scheme texts 直播, 排课 and 有任务 get colored dots.
 * onPreviewHook fixes the circle radius, onDrawScheme places the dots from the scheme list, and
 * onDrawText draws the background plus the day number or 今. Cell positions come from the library's
 * mItemWidth, mItemHeight and mTextBaseLine, and the paints are fields reused for every cell.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.nzh.common.R;
import com.cylavia.utils.CommonUtils;

import java.util.List;

public class CustomWeekView extends WeekView {

    private int mRadius;
    private Paint mPointPaint = new Paint();
    private Paint mTextPaint = new Paint();//文本画笔
    private Paint mSelectedTextPaint = new Paint();//文本画笔
    private Paint mSelectedDayBgPaint = new Paint();//选中的背景画笔
    /**
     * Dot radius from dimension x4, truncated to a whole pixel before being stored as a float.
     */
    private float mPointRadius;

    public CustomWeekView(Context context) {
        super(context);

        Resources resources = CommonUtils.INSTANCE.getResources();
        mTextPaint.setTextSize(resources.getDimension(R.dimen.x32));
        mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.TextPlus));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mSelectedTextPaint.setTextSize(resources.getDimension(R.dimen.x32));
        mSelectedTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.nzh.repository.R.color.White));
        mSelectedTextPaint.setAntiAlias(true);
        mSelectedTextPaint.setFakeBoldText(true);
        mSelectedTextPaint.setStyle(Paint.Style.FILL);
        mSelectedTextPaint.setTextAlign(Paint.Align.CENTER);

        mSelectedDayBgPaint.setAntiAlias(true);
        mSelectedDayBgPaint.setStyle(Paint.Style.FILL);
        mSelectedDayBgPaint.setColor(CommonUtils.INSTANCE.getColor(com.nzh.repository.R.color.ColorMain));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);

        mPointRadius = (int) resources.getDimension(R.dimen.x4);

        //设置阴影
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // Blur mask filters are rendered only in software, hence the software layer before the
        // solid blur goes on the library's selected and scheme paints.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        mRadius = 35;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // An empty list matches neither branch and draws nothing.
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // With exactly one scheme, a single centered dot is colored by its text. Any other text
        // keeps whatever color mPointPaint last had, since that paint is shared across cells.
        if (schemes.size() == 1) {
            if (TextUtils.equals(schemes.get(0).getScheme(), "直播")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.RedLite));
            } else if (TextUtils.equals(schemes.get(0).getScheme(), "排课")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.GreenLite));
            } else if (TextUtils.equals(schemes.get(0).getScheme(), "有任务")) {
                mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.greyP));
            }
            // The dot's y is the day number's baseline (mTextBaseLine - mItemHeight/6) moved 10 px
            // down, so it sits just under the number.
            canvas.drawCircle(x + mItemWidth / 2, mTextBaseLine - mItemHeight / 6 + 10, mPointRadius, mPointPaint);
        } else if (schemes.size() >= 2) {
            // With two or more schemes, 直播 goes 10 px left of center while 排课 and 有任务 both go 10
            // px right. When both of those appear, the later one in the list covers the earlier.
            // Unknown texts draw nothing.
            for (Calendar.Scheme scheme : schemes) {
                if (TextUtils.equals(scheme.getScheme(), "直播")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.RedLite));
                    canvas.drawCircle(x + mItemWidth / 2 - 10, mTextBaseLine - mItemHeight / 6 + 10, mPointRadius, mPointPaint);
                } else if (TextUtils.equals(scheme.getScheme(), "排课")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.GreenLite));
                    canvas.drawCircle(x + mItemWidth / 2 + 10, mTextBaseLine - mItemHeight / 6 + 10, mPointRadius, mPointPaint);
                } else if (TextUtils.equals(scheme.getScheme(), "有任务")) {
                    mPointPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.greyP));
                    canvas.drawCircle(x + mItemWidth / 2 + 10, mTextBaseLine - mItemHeight / 6 + 10, mPointRadius, mPointPaint);
                }
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The text is raised by a sixth of the cell height from the library's baseline, the same
        // offset the month view uses.
        int top = -mItemHeight / 6;

        //选中的背景范围
        int y = (int) (mTextBaseLine + top - CommonUtils.INSTANCE.getResources().getDimension(R.dimen.x25) / 2);
        if (calendar.isWeekend()) {
            mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_4));
        } else {
            mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.plan_font_4));
        }
        // Here selection drives both the circle and the white bold text; schemes only add dots.
        if (isSelected) {
            canvas.drawCircle(cx, y, mRadius, mSelectedDayBgPaint);
        }
        canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()),
                cx, mTextBaseLine + top,
                isSelected ? mSelectedTextPaint :
                        mTextPaint);
    }

    /**
     * Returning true without drawing leaves the selection look entirely to onDrawText.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        return true;
    }

}
