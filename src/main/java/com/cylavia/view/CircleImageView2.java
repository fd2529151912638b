/*
 * Draws its drawable clipped to a circle whose diameter is the view's width. The image is scaled
 * to cover that width-by-width square and centred, like a centre crop. On each draw, onDraw
 * rebuilds the clip path and image matrix in the reused Path and Matrix fields, then lets the base
 * ImageView draw through the clip.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView2 extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private final Matrix matrix = new Matrix();

    private float drawableRatio = 1f; // 初始宽高比为1:1

    public CircleImageView2(Context context) {
        super(context);
        init();
    }

    public CircleImageView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The MATRIX scale type is needed so that setImageMatrix in onDraw is honoured; with other
        // scale types ImageView computes its own matrix.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        // 计算圆的中心点和半径
        float centerX = getWidth() / 2f;
        // The height is taken from the width as well, so the circle and the fitted square are both
        // width by width. On a taller view, anything below that square is clipped away.
        float centerY = getWidth() / 2f;
        float radius  = getWidth() / 2f;
        // 设置剪切路径为圆形
        clipRect.set(0, 0, getWidth(), getWidth());
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // 重置变换矩阵
        matrix.reset();
        // 获取ImageView的宽度和高度
        int viewWidth = getWidth();
        int viewHeight = getWidth();
        // 获取图片的intrinsic宽度和高度（原始宽度和高度）
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        // 计算缩放比例
        float scale = Math.max(viewWidth / (float)drawableWidth, viewHeight / (float)drawableHeight); // max 是使用最大缩放比例保证图像可以完全填充 ImageView ，使得多余的部分被剪切掉
        // 设置缩放比例
        matrix.setScale(scale, scale);
        // 计算平移量
        float dx = (viewWidth - drawableWidth * scale) / 2;
        // Example: a 200 px wide view and a 100x50 drawable give scale = max(2, 4) = 4, so the
        // image becomes 400x200. Then dx = (200-400)/2 = -100 and dy = 0, and 100 px on each side
        // fall outside the circle.
        float dy = (viewHeight - drawableHeight * scale) / 2;
        // 设置平移
        matrix.postTranslate(dx, dy);
        // 应用变换
        setImageMatrix(matrix);
        // 绘制剪切后的图片
        super.onDraw(canvas);
    }
}
