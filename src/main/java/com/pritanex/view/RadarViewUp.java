/*
 * Draws a radar (spider) chart made of concentric polygons, spokes, a title and a tappable status
 * pill at each vertex, and a translucent polygon of the values, and it reports which pill was
 * tapped. onSizeChanged fixes the center and the outer radius. onDraw then runs four passes in a
 * fixed order. setData supplies the titles, values, statuses, maximum and callback, and it updates
 * dataCount and angle, which every pass reads. drawText rebuilds clickRectfs on every frame and
 * onTouchEvent reads it on ACTION_UP, so a tap is matched against the rectangles of the last drawn
 * frame.
 */
package com.pritanex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylavia.academy.R;

import cpm.nzh.core.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Angles are in radians with y growing downward. Vertex i sits at angle*i - PI/2, so vertex 0
 * points straight up and the following vertices go clockwise, e.g. vertex 1 of five lies at -18
 * degrees, right of and slightly above the center.
 */
public class RadarViewUp extends View {

    /**
     * Spacing in raw pixels, not scaled by density. It offsets titles from the spokes, places the
     * status pills and pads the pills' click rectangles.
     */
    int margin = 8;//判断字的间距

    /**
     * 数据个数
     */
    private int dataCount = 5;

    /**
     * 半径
     */
    private float radius = (float) (Math.PI * 2 / 5);

    /**
     * 中心X坐标
     */
    private int centerX;


    /**
     * 中心Y坐标
     */
    private int centerY;

    /**
     * 每个蜘蛛丝之间的夹角度数
     */
    private float angle;

    /**
     * 边界颜色,
     */
    private Paint mainPaint;

    /**
     * 边界颜色
     */
    private Paint mainPaint2;
    /**
     * 边界颜色
     */
    private Paint mainPaint3;

    /**
     * 文字的画笔
     */
    private Paint textPaint;

    /**
     * 值对应的填充画笔
     */
    private Paint valuePaint;
    /**
     * 值对应的顶点画笔
     */
    private Paint valuePaint2;

    /**
     * 数据
     */
    private float data[] = new float[]{10, 30, 50, 70, 90};

    /**
     * 标题
     */
    private String titles[] = new String[]{"A", "B", "C", "D", "E"};
    /**
     * 状态标签的文字
     */
    private String[] statusJudge = new String[]{"已掌握", "点击强化"};

    /**
     * 每个标题对应的状态, 用作statusJudge的下标
     */
    private int[] status = new int[]{0, 0, 0, 0, 0, 0};

    /**
     * 状态标签的点击区域
     */
    private List<RectF> clickRectfs = new ArrayList<>();

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 颜色
     */
    private int color;

    /**
     * 最大值
     */
    private float maxValue = 100 ;

    /**
     * 状态标签的点击回调
     */
    private RadarViewInterFace mCliskInterFace = null;

    /**
     * Receives the index of the tapped pill. This equals the data index because drawText adds
     * exactly one rectangle per vertex, in vertex order.
     */
    public interface RadarViewInterFace {
        void clickRectView(int poisiton);
    }


    public RadarViewUp(Context context) {
        this(context, null);
    }

    public RadarViewUp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarViewUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Styleable index 0 is read as the value color (default cyan) and index 1 as the text size
        // (default 12sp in pixels). The array is recycled right after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadarView, 0, 0);
        color = typedArray.getColor(0, Color.CYAN);
        textSize = typedArray.getDimension(1, DensityUtil.sp2px(context, 12));
        typedArray.recycle();

        // Angle between neighboring spokes. With the default five items it is 2*PI/5, i.e. 72
        // degrees, and setData recomputes it whenever the count changes.
        angle = (float) (Math.PI * 2 / dataCount);

        mainPaint = new Paint();
        mainPaint.setColor(getContext().getResources().getColor(R.color.color_fill));
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeWidth(1);
        mainPaint.setAntiAlias(true);

        // drawPolygon overwrites this paint's color and style, so these settings only hold until
        // the first draw.
        mainPaint2 = new Paint();
        mainPaint2.setColor(Color.DKGRAY);
        mainPaint2.setStyle(Paint.Style.STROKE);
        mainPaint2.setStrokeWidth(1);
        mainPaint2.setAntiAlias(true);

        mainPaint3 = new Paint();
        mainPaint3.setColor(getContext().getResources().getColor(R.color.color_fill));
        mainPaint3.setStyle(Paint.Style.STROKE);
        mainPaint3.setStrokeWidth(1);
        mainPaint3.setAntiAlias(true);
        mainPaint3.setColor(Color.BLACK);


        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(color);
        valuePaint.setAntiAlias(true);

        // Stroke paint for the vertex dots and the outline of the value polygon; it shares the
        // fill color.
        valuePaint2 = new Paint();
        valuePaint2.setStyle(Paint.Style.STROKE);
        valuePaint2.setColor(color);
        valuePaint2.setAntiAlias(true);
        valuePaint2.setStrokeWidth(3);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Outer radius is 80% of a third of the smaller side. Math.min(w, h) / 3 is integer
        // division, so w=1000, h=1200 gives 333 * 0.8 = 266.4 px.
        radius = Math.min(w, h) / 3 * 0.8f;
        centerX = w / 2;
        centerY = h / 2;

        // Requests a redraw so the next frame uses the new center and radius.
        postInvalidate();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: grid rings, spokes, titles and pills, then the value polygon, so the
        // translucent values paint over everything drawn before them.
        drawPolygon(canvas);
        drawLine(canvas);
        drawText(canvas);
        drawValueRegion(canvas);
    }
    private void drawButton() {
    }

    /**
     * 绘制正n边形
     *
     * @param canvas
     */
    private void drawPolygon(Canvas canvas) {
        //计算半径的单位长度
        float r = radius / 5;
        // Five rings are built at multiples of radius/5, e.g. radius 240 gives 48, 96, 144, 192
        // and 240 px. Each is outlined with mainPaint and kept for the band fills below.
        List<Path> ringPaths = new ArrayList<>(); //每一层多边形的路径
        //计算每个点的坐标
        for (int i = 1; i < 6; i++) {
            //当前蜘蛛网半径
            float curR = r * i;
            Path path = new Path();
            //起始位置
            path.reset(); //清除当前图形
            //依次连接各个顶点
            for (int j = 0; j < dataCount; j++) {
                // Vertex 0 lies at -PI/2, directly above the center, so it is placed without
                // trigonometry. The other vertices use the same formula as the spokes.
                if (j == 0) { //第一条边是垂直向上的
                    path.moveTo(centerX, centerY - curR);
                } else {
                    float x = (float) (centerX + curR * Math.cos(angle * (float) j - Math.PI / 2));
                    float y = (float) (centerY + curR * Math.sin(angle * (float) j - Math.PI / 2));
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, mainPaint);
            ringPaths.add(path);
        }
        int[] COLOR_ARRAY = {getContext().getResources().getColor(android.R.color.transparent),
                getContext().getResources().getColor(R.color.color_fill_line),
                getContext().getResources().getColor(android.R.color.transparent),
                getContext().getResources().getColor(R.color.color_fill_line),
                getContext().getResources().getColor(android.R.color.transparent),
                getContext().getResources().getColor(R.color.color_fill_line)
        };
        if (ringPaths.size() > 4) {
                mainPaint2.setColor(COLOR_ARRAY[0]);
                mainPaint2.setStyle(Paint.Style.FILL);
                canvas.drawPath(ringPaths.get(0), mainPaint2);
                mainPaint2.setColor(COLOR_ARRAY[1]);
                // Path.op replaces the receiving path with the result, so each difference is taken
                // against the previous result, not the original smaller ring. Traced through, ring
                // 1 becomes the band between rings 0 and 1, and ring 3 becomes that band plus the
                // band between rings 2 and 3. The transparent fills leave no mark, so
                // color_fill_line shows in those two bands.
                ringPaths.get(1).op(ringPaths.get(0), Path.Op.DIFFERENCE);
                canvas.drawPath(ringPaths.get(1), mainPaint2);
                mainPaint2.setColor(COLOR_ARRAY[2]);
                ringPaths.get(2).op(ringPaths.get(1), Path.Op.DIFFERENCE);
                canvas.drawPath(ringPaths.get(2), mainPaint2);
                mainPaint2.setColor(COLOR_ARRAY[3]);
                ringPaths.get(3).op(ringPaths.get(2), Path.Op.DIFFERENCE);
                canvas.drawPath(ringPaths.get(3), mainPaint2);
                mainPaint2.setColor(COLOR_ARRAY[4]);
                ringPaths.get(4).op(ringPaths.get(3), Path.Op.DIFFERENCE);
                // This last path is stroked with mainPaint instead of filled, so it only traces
                // ring edges again.
                canvas.drawPath(ringPaths.get(4), mainPaint);
        }

    }

    /**
     * 绘制蜘蛛丝
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        Path path = new Path();
        // Each spoke runs from the center to the outer vertex at the same angle as the polygon
        // vertices. One Path is reset and reused for every spoke.
        for (int i = 0; i < dataCount; i++) {
            path.reset();
            path.moveTo(centerX, centerY);
            //每个蜘蛛丝最长为radius
            float x = (float) (centerX + radius * Math.cos(angle * (float) i - Math.PI / 2));
            float y = (float) (centerY + radius * Math.sin(angle * (float) i - Math.PI / 2));
            path.lineTo(x, y);
            canvas.drawPath(path, mainPaint);
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // Rectangles are rebuilt from scratch each frame so that index i in onTouchEvent matches
        // title i; every branch below adds exactly one.
        clickRectfs.clear();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height from ascent to descent. Titles are anchored half of this height beyond
        // the outer ring.
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        for (int i = 0; i < dataCount; i++) {
            //每个蜘蛛丝最长为radius
            float x = (float) (centerX + (radius + fontHeight / 2) * Math.cos(angle * (float) i - Math.PI / 2));
            float y = (float) (centerY + (radius + fontHeight / 2) * Math.sin(angle * (float) i - Math.PI / 2));

            // Compared with exact float equality below. Vertex 0 yields exactly (float) -PI/2 and
            // always takes the upward branch, and only an angle that rounds to exactly (float)
            // PI/2 takes the downward one.
            float curAd = (float) (angle * (float) i - Math.PI / 2);

            //计算标题的位置坐标
            float fontLength = textPaint.measureText(titles[i]); //标题长度

            // status[i] indexes statusJudge, so each status must be 0 or 1, and status needs at
            // least dataCount entries.
            float statusJudgetLength = textPaint.measureText(statusJudge[status[i]]);//第2个字长度

            if (curAd == (float) (-Math.PI / 2)) { //垂直向上的文字
                // textPaint is left white by the previous pill, so each branch resets it to black
                // before drawing the title.
                textPaint.setColor(Color.BLACK);
                canvas.drawText(titles[i], x - fontLength / 2, y, textPaint);
                // The top vertex gets its pill above the title, and every other vertex gets it
                // below.
                if (i == 0) {
                    //状态标签的点击区域
                    drawTextBackgroundSize(canvas, x - statusJudgetLength / 2, y - fontHeight - margin * 4, status[i],textPaint);
                }else {
                    drawTextBackgroundSize(canvas, x - statusJudgetLength / 2, y + fontHeight + margin * 4, status[i],textPaint);
                }
            } else if (curAd == (float) (Math.PI / 2)) { //垂直向下的文字
                //偏移量,字体高度的一半
                textPaint.setColor(Color.BLACK);
                // The baseline is lowered by half the font height so a title under the bottom
                // vertex clears the ring.
                canvas.drawText(titles[i], x - fontLength / 2, y + fontHeight / 2, textPaint);
                if (i == 0) {
                    //状态标签的点击区域
                    drawTextBackgroundSize(canvas, x - statusJudgetLength / 2, y - fontHeight - margin * 2 + fontHeight / 2, status[i],textPaint);
                }else {
                    drawTextBackgroundSize(canvas, x - statusJudgetLength / 2, y + fontHeight + margin * 2 + fontHeight / 2, status[i],textPaint);
                }
            } else if (curAd > (float) (-Math.PI / 2) && curAd < (float) (Math.PI / 2)) { //在右半边
                // Right half (strictly between -PI/2 and PI/2): the title starts margin px right
                // of the anchor, so it grows away from the chart.
                textPaint.setColor(Color.BLACK);
                canvas.drawText(titles[i], margin + x, y, textPaint);
                if (i == 0) {
                    //状态标签的点击区域
                    drawTextBackgroundSize(canvas, x + margin, y - fontHeight - margin * 2, status[i],textPaint);
                }else {
                    drawTextBackgroundSize(canvas, x + margin,y + fontHeight + margin * 2,status[i],textPaint);
                }

            } else { //在左半边
                // Remaining angles are on the left half: the title and the pill end margin px left
                // of the anchor by subtracting their measured widths.
                textPaint.setColor(Color.BLACK);
                canvas.drawText(titles[i], x - fontLength - margin, y, textPaint);
                if (i == 0) {
                    //状态标签的点击区域
                    drawTextBackgroundSize(canvas, x - statusJudgetLength - margin, y - fontHeight - margin * 2, status[i], textPaint);
                }else {
                    drawTextBackgroundSize(canvas, x - statusJudgetLength - margin, y + fontHeight + margin * 2, status[i], textPaint);
                }
            }

        }
    }

    /**
     * 绘制状态标签并记录其点击区域
     */
    private void drawTextBackgroundSize(Canvas canvas,float x, float y, int status,Paint paint) {
        // Status 0 gets the TextColorAnswer background and any other value the YellowThree one.
        // The same value also indexes statusJudge.
        if (status == 0) {
               paint.setColor(getContext().getResources().getColor(R.color.TextColorAnswer));
        }else{
               paint.setColor(getContext().getResources().getColor(R.color.YellowThree));
        }
        Paint.FontMetrics instrument = paint.getFontMetrics();
        float top = instrument.top;
        float bottom = instrument.bottom;

        // FontMetrics top is negative and bottom positive, so the rectangle spans the glyphs
        // around baseline y, padded by margin vertically and 2*margin horizontally. For example,
        // margin 8, x 100 and text width 48 give left 84 and right 164.
        RectF rect = new RectF(x - margin * 2, y + top - margin, x + paint.measureText(statusJudge[status]) + margin * 2, y + bottom + margin);
        // Recorded before drawing, one rectangle per call, which keeps the list index equal to the
        // caller's vertex index.
        clickRectfs.add(rect);
        // Corner radii of 90 px give the pill its rounded ends.
        canvas.drawRoundRect(rect, 90, 90, paint);
        // The paint passed in is textPaint, so it stays white after this call until the next title
        // resets it.
        paint.setColor(Color.WHITE);
        canvas.drawText(statusJudge[status], x, y, paint);
    }

    /**
     * 绘制值区域
     *
     * @param canvas
     */
    private void drawValueRegion(Canvas canvas) {
        Path path = new Path();
        valuePaint.setAlpha(255);
        for (int i = 0; i < dataCount; i++) {
            // The value as a fraction of maxValue: 50 of 100 gives 0.5, so the point lands halfway
            // along its spoke. Values above maxValue fall outside the outer ring, and a maxValue
            // of 0 gives infinite or NaN coordinates because this is floating-point division.
            double percent = data[i] / maxValue;
            float x = (float) (centerX + radius * percent * Math.cos(angle * i - Math.PI / 2));
            float y = (float) (centerY + radius * percent * Math.sin(angle * i - Math.PI / 2));
            if (i == 0) { //将画笔移动到起始位置
                path.moveTo(x, y);
            } else { //依次将点连线
                path.lineTo(x, y);
            }
            //绘制小圆点
            canvas.drawCircle(x, y, 2, valuePaint2);
        }
        path.close();
        // The fill uses alpha 80 of 255 (about 31%) so the grid shows through. The outline is then
        // stroked over it in valuePaint2.
        valuePaint.setAlpha(80);
        //绘制填充区域
        canvas.drawPath(path, valuePaint);
        canvas.drawPath(path, valuePaint2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are in this view's own space, the same space in which the rectangles were
        // recorded.
        float eventX = event.getX();
        float evemtY = event.getY();
        //判断是否点中了状态标签
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Every rectangle that contains the point fires, so overlapping pills would report
            // more than one index.
            for (int i = 0; i < clickRectfs.size(); i++) {
                RectF rectF = clickRectfs.get(i);
                if (eventX >= rectF.left && eventX <= rectF.right && evemtY >= rectF.top && evemtY <= rectF.bottom) {

                    if (mCliskInterFace != null) {
                        mCliskInterFace.clickRectView(i);
                    }
                }
            }
        }
        // Returning true for every action, including ACTION_DOWN, is what lets this view receive
        // the later ACTION_UP.
        return true;
    }

    /**
     * 赋值
     *
     * @param datas
     */
    public void setData(String[] titles, float[] datas, int[] status,float maxValue , RadarViewInterFace mCliskInterFace) {
        // Only titles and datas are checked against each other. status must also have at least
        // that many entries, each 0 or 1, or drawText throws.
        if (titles.length != datas.length) {
            throw new IllegalArgumentException("Titles length and datas length must be consistent");
        }
        // The arrays are stored as given, so later changes the caller makes to them appear on the
        // next redraw.
        this.dataCount = titles.length;
        this.titles = titles;
        this.status = status;
        this.data = datas;
        this.maxValue = maxValue;
        this.mCliskInterFace = mCliskInterFace;
        // Spoke spacing follows the new count, e.g. 6 titles give PI/3 (60 degrees).
        angle = (float) (Math.PI * 2 / dataCount);
        // Only a redraw is needed, because radius and center depend on the size, not on the data.
        invalidate();
    }

    /**
     * 设置颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.color = color;
        valuePaint.setColor(this.color);
        valuePaint2.setColor(this.color);
        invalidate();
    }

    /**
     * 设置字体大小
     *
     * @param textSize
     */
    public void setTextSize(float textSize) {
        // The size is truncated to int before sp conversion, so 12.5 becomes 12sp. Only a redraw
        // is requested, not a new layout.
        this.textSize = DensityUtil.sp2px(getContext(), (int) textSize);
        textPaint.setTextSize(this.textSize);
        invalidate();
    }
}
