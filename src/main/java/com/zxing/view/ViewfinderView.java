/*
 * Draws the overlay anew on every frame. onDraw works out the centred square from the view's
 * current size, paints the four margins around it, outlines it and draws the moving line. It then
 * schedules its own next redraw of the square only, so the line keeps moving as long as the view
 * is drawn.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's overlay: darkens everything outside the centred scan square, outlines the square
 * and moves a line through it while the camera scans.
 */
public class ViewfinderView extends View {
    /** Side of the scan square as a part of the view's shorter side. */
    static final float FRAME_RATIO = 0.7f;
    private static final long ANIMATION_DELAY = 20L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * Starts at -1, which is above any frame top, so the first draw puts the line at the top of
     * the square.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the overlay (called when a new scan round starts). */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080×1920 view the side is 756, so the square spans x 162–918 and y 582–1338.
        int side = (int) (Math.min(width, height) * FRAME_RATIO);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);

        // This also brings the line back after it passes the bottom, or when a resize moves the
        // square. At 6 px per 20 ms frame, a 756 px square takes 126 frames, about 2.5 s, to
        // sweep.
        if (lineTop < frame.top || lineTop >= frame.bottom) {
            lineTop = frame.top;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame.left + 4, lineTop, frame.right - 4, lineTop + 3, paint);
        lineTop += 6;
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
