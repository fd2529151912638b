// Replacement of SmartCropper (me.pqpo.smartcropperlib) for this build: written from the app's calls.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap with a four-corner crop frame (top-left, top-right, bottom-right, bottom-left,
 * in bitmap pixels) whose corners the user drags. {@link #crop()} straightens the framed
 * quadrilateral into a rectangle (perspective correction). A new image starts with the frame on
 * the whole image.
 */
public class CropImageView extends AppCompatImageView {

    private static final float TOUCH_RADIUS_DP = 24f;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private Bitmap mBitmap;
    private Point[] mPoints;
    private int mDragIndex = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        mLinePaint.setColor(Color.parseColor("#00BFFF"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.FILL);
        mShadePaint.setColor(0x88000000);
    }

    public void setImageToCrop(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        mPoints = bitmap == null ? null : fullImagePoints(bitmap);
        invalidate();
    }

    /** @param points four corners in bitmap pixels: top-left, top-right, bottom-right, bottom-left */
    public void setCropPoints(Point[] points) {
        if (mBitmap == null) {
            return;
        }
        if (points == null || points.length != 4) {
            mPoints = fullImagePoints(mBitmap);
        } else {
            mPoints = new Point[4];
            for (int i = 0; i < 4; i++) {
                mPoints[i] = new Point(clamp(points[i].x, mBitmap.getWidth()), clamp(points[i].y, mBitmap.getHeight()));
            }
        }
        invalidate();
    }

    /** Whether the frame is a convex quadrilateral that can be cropped. */
    public boolean canRightCrop() {
        if (mBitmap == null || mPoints == null) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = mPoints[i];
            Point b = mPoints[(i + 1) % 4];
            Point c = mPoints[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            if (cross == 0) {
                return false;
            }
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    /**
     * The framed area mapped onto a rectangle as wide as the longer of the top and bottom edges
     * and as high as the longer of the left and right edges. Null when there is nothing to crop.
     * Safe to call off the main thread.
     */
    public Bitmap crop() {
        Bitmap source = mBitmap;
        Point[] p = mPoints;
        if (source == null || p == null || !canRightCrop()) {
            return null;
        }
        int width = (int) Math.max(distance(p[0], p[1]), distance(p[3], p[2]));
        int height = (int) Math.max(distance(p[0], p[3]), distance(p[1], p[2]));
        if (width <= 0 || height <= 0) {
            return null;
        }
        float[] src = {p[0].x, p[0].y, p[1].x, p[1].y, p[2].x, p[2].y, p[3].x, p[3].y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mPoints == null) {
            return;
        }
        float[] v = viewPoints();
        Path frame = new Path();
        frame.moveTo(v[0], v[1]);
        for (int i = 1; i < 4; i++) {
            frame.lineTo(v[2 * i], v[2 * i + 1]);
        }
        frame.close();
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addPath(frame);
        // Only the shade, the frame and the corner dots are drawn; SmartCropper also draws guide
        // lines and, while a corner is being dragged, a magnifier.
        canvas.drawPath(shade, mShadePaint);
        canvas.drawPath(frame, mLinePaint);
        float radius = 8 * mDensity;
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(v[2 * i], v[2 * i + 1], radius, mCornerPaint);
            canvas.drawCircle(v[2 * i], v[2 * i + 1], radius, mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mPoints == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragIndex = nearestCorner(event.getX(), event.getY());
                if (mDragIndex >= 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragIndex >= 0) {
                    float[] point = {event.getX(), event.getY()};
                    Matrix inverse = new Matrix();
                    if (drawMatrix().invert(inverse)) {
                        inverse.mapPoints(point);
                        mPoints[mDragIndex] = new Point(clamp(Math.round(point[0]), mBitmap.getWidth()), clamp(Math.round(point[1]), mBitmap.getHeight()));
                        invalidate();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = mDragIndex >= 0;
                mDragIndex = -1;
                return dragged;
            default:
                return mDragIndex >= 0;
        }
    }

    private int nearestCorner(float x, float y) {
        float[] v = viewPoints();
        float limit = TOUCH_RADIUS_DP * mDensity;
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(v[2 * i] - x, v[2 * i + 1] - y);
            if (d <= limit && d < bestDistance) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Corner positions in view coordinates. */
    private float[] viewPoints() {
        float[] v = new float[8];
        for (int i = 0; i < 4; i++) {
            v[2 * i] = mPoints[i].x;
            v[2 * i + 1] = mPoints[i].y;
        }
        drawMatrix().mapPoints(v);
        return v;
    }

    private Matrix drawMatrix() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private static Point[] fullImagePoints(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
