/*
 * Image view that scales its drawable to cover the view, clips it to a circle, and takes its
 * height from the drawable's aspect ratio when the height spec is zero. Scaling goes through the
 * image matrix, so init forces the MATRIX scale type and onDraw rebuilds the matrix on every draw.
 */
package com.pritanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Description:支持recyclerView，scaleType中MATRIX模式下直接使用无效
 */
public class CircleImageViewForRecycleView extends AppCompatImageView {
    /**
     * Reused by every onDraw call, so drawing allocates no new path, rectangle or matrix.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Matrix matrix = new Matrix();

    public CircleImageViewForRecycleView(Context context) {
        super(context);
        init();
    }

    public CircleImageViewForRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeight = originalHeight;

        // 最终宽度就是原始宽度，不做修改
        int measuredWidth = originalWidth;

        // Only a zero height spec is replaced: a 300-wide view with a 200x100 drawable gets height
        // 300 * (100 / 200) = 150.
        if (getDrawable() != null && originalHeight == 0) {
            // 调整高度
            measuredHeight = (int) (originalWidth * ((float) getDrawable().getIntrinsicHeight() / (float) getDrawable().getIntrinsicWidth()));
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == getDrawable()) {
            return;
        }
        // The circle sits in the top-left square of side min(width, height), so a 300x150 view
        // clips to a circle of radius 75 centered at (75, 75).
        int diameter = Math.min(getWidth(), getHeight());
        rect.set(0f, 0f, diameter, diameter);
        clipPath.reset();
        clipPath.addCircle(rect.centerX(), rect.centerY(), diameter / 2f, Path.Direction.CW);
        canvas.clipPath(clipPath);

        matrix.reset();
        // Takes the larger of width/intrinsicWidth and height/intrinsicHeight, so the drawable
        // covers the view from the top-left corner; a 300x300 view with a 200x100 drawable gets 3,
        // drawing it 600x300.
        float scale = (getDrawable().getIntrinsicWidth() * getHeight() > (getDrawable().getIntrinsicHeight() * getWidth())) == !true ? getWidth() / (getDrawable().getIntrinsicWidth() * 1f) : getHeight() / (getDrawable().getIntrinsicHeight() * 1f);
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);

        super.onDraw(canvas);
    }
}
