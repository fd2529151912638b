/*
 * Draws each day cell of a month grid from the haibin calendar library. Days that carry any scheme
 * get a small icon near the bottom of the cell and a filled circle behind the day number. The
 * library supplies the cell origin and the shared sizes mItemWidth, mItemHeight and mTextBaseLine.
 * onPreviewHook fixes the circle radius, onDrawScheme paints the marks, and onDrawText picks the
 * number's paint from the same scheme check. onDrawSelected draws nothing, so selection itself
 * adds no mark.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.nzh.common.R;
import com.cylavia.utils.CommonUtils;

import java.util.List;

public class CustomSignMonthView extends MonthView {

    /**
     * Radius of the circle behind marked day numbers; it is set in onPreviewHook and read by
     * onDrawScheme.
     */
    private int mRadius;
    private Paint mPointPaint = new Paint();
    private Paint mTextPaint = new Paint();//文本画笔
    private Paint mSelectedTextPaint = new Paint();//文本画笔
    private Paint mSelectedDayBgPaint = new Paint();//选中的背景画笔
    /**
     * Half the side of the square icon drawn on marked days, taken from dimension x10;
     * onDrawScheme also uses it to center that icon.
     */
    private int mPointRadius;

    public CustomSignMonthView(Context context) {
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
        mSelectedDayBgPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.YellowPlus));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);

        mPointRadius = (int) resources.getDimension(R.dimen.x10);

        //设置阴影
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // BlurMaskFilter is rendered only in software, so the view is moved to a software layer
        // before the library's selected and scheme paints get a solid blur; the second
        // setLayerType call replaces the layer paint set by the first.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        mRadius = 42;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // A null or empty scheme list leaves the cell untouched. Any non-empty list gets the same
        // marks, whatever its scheme text.
        if (calendar.getSchemes() != null && calendar.getSchemes().size() > 0) {
            // Subtracting the radius centers the 2r-wide icon in the cell. With x=0,
            // mItemWidth=100 and mPointRadius=10, cx=40, so the icon spans 40..60 around the
            // center at 50. With y=0 and mItemHeight=120, cy=70, so the icon spans 70..90.
            int cx = x - mPointRadius + mItemWidth / 2;
            int cy = y - mPointRadius + mItemHeight - 40;

            Drawable drawable = getContext().getDrawable(com.cylavia.academy.R.mipmap.data_select);
            int iconWidth = mPointRadius * 2;
            int iconHeight = mPointRadius * 2;
            // The drawable is rendered into a fresh 2r by 2r bitmap on every call, and that bitmap
            // is then drawn at (cx, cy).
            Bitmap bm = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
            Canvas iconCanvas = new Canvas(bm);
            drawable.setBounds(0, 0, mPointRadius * 2, mPointRadius * 2);
            drawable.draw(iconCanvas);
            canvas.drawBitmap(bm, cx, cy, null);

            int circleX = mItemWidth / 2;
            int circleY = mItemHeight / 6;
            circleX = x + mItemWidth / 2;
            // The center follows onDrawText, whose baseline is y - mItemHeight/6 + mTextBaseLine.
            // Half of dimension x25 is subtracted to lift the circle from the baseline toward the
            // middle of the glyphs.
            circleY = (int) (y - mItemHeight / 6 + mTextBaseLine - CommonUtils.INSTANCE.getResources().getDimension(R.dimen.x25) / 2);
            canvas.drawCircle(circleX, circleY, mRadius, mSelectedDayBgPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = y - mItemHeight / 6;

        // mTextPaint is shared by all cells, so its color is reset on every call: red for
        // weekends, the normal text color otherwise.
        if (calendar.isWeekend()) {
            mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.core.R.color.Red));
        } else {
            mTextPaint.setColor(CommonUtils.INSTANCE.getColor(com.cylavia.academy.R.color.TextPlus));
        }
        List<Calendar.Scheme> list = calendar.getSchemes();
        // The current day shows 今 in place of its number. In both branches, days with schemes use
        // the white bold paint so they read on the circle from onDrawScheme, regardless of
        // isSelected.
        if (!calendar.isCurrentDay()) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, mTextBaseLine + top,
                    list != null && list.size() > 0 ? mSelectedTextPaint :
                                    mTextPaint);
        } else {
            canvas.drawText("今",
                    cx, mTextBaseLine + top,
                    list != null && list.size() > 0 ? mSelectedTextPaint :
                                    mTextPaint);
        }
    }

    /**
     * Returning true without drawing leaves selected days with no background of their own.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

}
