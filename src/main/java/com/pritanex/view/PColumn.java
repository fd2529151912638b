/*
 * Draws a scrollable bar chart with five labelled grid lines from 100 at the top down to 0, then
 * one gradient-filled bar per value, with its name below and its value above. The value and name
 * lists are static, so setData or the list constructor replace them for every instance and request
 * a redraw. onSizeChanged must supply width and plot height before onDraw lays anything out.
 * onDraw also recomputes maxOffset, which bounds horizontal dragging in onTouchEvent and the
 * release fling that computeScroll animates.
 */
package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.cylavia.academy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PColumn extends View {


    /**
     * Kept by the first constructor so the list constructor can chain to it with the most recently
     * seen context and attributes.
     */
    private static Context context;

    private static AttributeSet attributeSet;

    /**
     * Each value is a percentage of the plot height, since a bar's height is height / 100 * value;
     * the static block starts it with four sample values.
     */
    private static List<Float> mData;

    private static List<String> mNames;

    /**
     * weight holds the full view width and height holds 80% of the view height, both set in
     * onSizeChanged.
     */
    private float weight;
    private float height;

    private Paint mLinePaint;
    private Paint mGreenPaint;
    private Paint mTextPaint;
    private Context mContext;

    /**
     * Label i is drawn at column_height * i, so "100" sits on the top line and "0" on the
     * baseline.
     */
    private String[] y_title = new String[]{"100", "75", "50", "25", "0"};
    /**
     * Scales text size (2 * 8 + 8 = 24) and the vertical offsets in onDraw.
     */
    private float mScale;


    static {
        mData = new ArrayList<>(Arrays.asList(10F, 20F, 30F, 20F));
        mNames = new ArrayList<>(Arrays.asList("1L", "2L", "3L", "4L"));
    }

    public PColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        PColumn.context = context.getApplicationContext();
        PColumn.attributeSet = attrs;
        this.mContext = context;
        this.mLinePaint = new Paint();
        this.mGreenPaint = new Paint();
        this.mTextPaint = new Paint();
        mLinePaint.setARGB(255, 223, 233, 231);
        mTextPaint.setARGB(255, 153, 153, 153);
        mGreenPaint.setColor(context.getResources().getColor(R.color.TextColorAnswer));
        mGreenPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mGreenPaint.setAntiAlias(true);
        mLinePaint.setAntiAlias(true);
        mScale = 2f;
        scroller = new Scroller(getContext());

    }

    /**
     * Chains to the first constructor, then replaces the shared lists for all instances.
     */
    public PColumn(List<Float> mData, List<String> mNames) {
        this(context, attributeSet);
        PColumn.mData = mData;
        PColumn.mNames = mNames;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.weight = w;
        this.height = h * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // vertical distance between two grid lines
        float column_height = height / (y_title.length - 1);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setTextSize((mScale * 8) + 8);
        mTextPaint.setColor(context.getResources().getColor(com.cylavia.core.R.color.FFA2));
        Rect t_rect = new Rect();
        mTextPaint.getTextBounds(y_title[0], 0, y_title[0].length(), t_rect);
        // label_width is used as the left inset, while label_height, the text height plus 30, is
        // used as the vertical offset.
        int label_width = t_rect.width();
        int label_height = t_rect.height() + 30;

        // Runs from the baseline (i = 4) upward, drawing the baseline darker than the other lines.
        // Each line sits at column_height * i + label_height * mScale - label_height / 2, so with
        // label_height 50 every line is 75 px lower than its grid step.
        for (int i = y_title.length - 1; i >= 0; i--) {
            if (i == y_title.length - 1) {
                mLinePaint.setARGB(255, 131, 148, 144);
            } else {
                mLinePaint.setARGB(255, 223, 233, 231);
            }
            canvas.drawLine(label_width + 10, column_height * (i) +
                    label_height * mScale - label_height / 2, weight
                    , column_height * (i) + label_height * mScale - label_height / 2, mLinePaint);
            canvas.drawText(y_title[i], label_width, column_height * (i) + (label_height * mScale) - 23, mTextPaint);
        }

        // Slot width for each bar: 800 px of width and four values give 200.
        float left_pdd = weight / mData.size();

        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // With a 200 px slot, image_left_pdd is 100 and the bar width data_weight is 40.
        int image_left_pdd = (int) (left_pdd / 2f);
        int data_weight = (int) (left_pdd / 5f);

        for (int i = 0; i < mData.size(); i++) {

            // The bar's left edge is the slot start plus slot / count: label_width 30 and i = 1
            // give 30 + 200 + 50 = 280.
            int left = (int) (label_width + (i) * left_pdd + left_pdd / mData.size()) ;
            int right = left + data_weight;
            // The same y as the baseline drawn when i = 4.
            int bottomY = (int) (label_height * mScale - label_height / 2 + column_height * (y_title.length - 1));
            // The bar top: a value of 30 with height 400 lies 4 * 30 = 120 px above bottomY.
            int target_leftX = bottomY - (int) (height / 100 * mData.get(i));
            // The gradient runs vertically along the bar's centre, from white at the bottom to the
            // answer colour at the top, and is clamped beyond those points.
            LinearGradient linearGradient = new LinearGradient(left + ((right - left) / 2)

                    , bottomY

                    , left + ((right - left) / 2)
                    , target_leftX
                    , Color.WHITE
                    , context.getResources().getColor(R.color.TextColorAnswer)
                    , Shader.TileMode.CLAMP);

            mGreenPaint.setShader(linearGradient);
            // Shifted right by image_left_pdd / 2 - data_weight / 2, which is 50 - 20 = 30 px in
            // the example above.
            canvas.drawRect(new RectF(left + (image_left_pdd / 2) - data_weight / 2
                    , target_leftX
                    , right + (image_left_pdd / 2) - data_weight / 2
                    , bottomY)
                    , mGreenPaint);

            //底部
            mTextPaint.setColor(context.getResources().getColor(R.color.color_666666));
            canvas.drawText(mNames.get(i), left + (left_pdd / 4), bottomY + 20 * mScale
                    , mTextPaint);
            //顶部
            mTextPaint.setColor(context.getResources().getColor(R.color.color_333333));
            // Concatenating a Float prints its decimal form, such as "30.0".
            canvas.drawText(mData.get(i) + "", left + (left_pdd / 5f), target_leftX - 10 * mScale
                    , mTextPaint);



        }
        // Bar width times count minus the measured width, floored at 0: 40 * 4 - 800 is negative,
        // so dragging is locked.
        maxOffset = data_weight * mData.size() - getMeasuredWidth();
        if (maxOffset < 0) {
            maxOffset = 0;
        }
    }

//获取数据
    public void setData(List<Float> mData, List<String> mNames) {
        // The fields are static, so this changes the data shown by every PColumn.
        this.mData = mData;
        this.mNames = mNames;
        invalidate();
    }

    private float lastX;
    private int maxOffset;
    private VelocityTracker tracker;
    private Scroller scroller;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tracker is only created on the first MOVE, so the DOWN event is never added to
                // it.
                if (tracker != null) {
                    tracker.clear();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracker == null) {
                    tracker = VelocityTracker.obtain();
                }
                if (tracker != null) {
                    tracker.addMovement(event);
                }

                // Adds the finger's movement to the current scroll, then clamps it into the range
                // -maxOffset to 0.
                int moveX = (int) (getScrollX() + (event.getX() - lastX));
                int scrollX = Math.max(Math.min(0, moveX), -maxOffset);
                scrollTo(scrollX, 0);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTracker();
                break;
        }
        // Returning true consumes every event, so MOVE and UP keep arriving after DOWN.
        invalidate();
        return true;
    }

    private void setTracker() {
        if (tracker != null) {
            // Measures velocity in pixels per second and flings at half that speed, within
            // -maxOffset to 0 horizontally with y fixed at 0. The tracker is then recycled and
            // nulled so that the next drag obtains a fresh one.
            tracker.computeCurrentVelocity(1000);
            scroller.forceFinished(true);
            scroller.fling(getScrollX(), 0, (int) (tracker.getXVelocity() * 0.5),
                    0, -maxOffset, 0, 0, 0);
            tracker.recycle();
        }
        tracker = null;
    }


    @Override
    public void computeScroll() {
        // While the fling is running, each pass applies the scroller's position and posts another
        // redraw, which keeps the animation going.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

}
