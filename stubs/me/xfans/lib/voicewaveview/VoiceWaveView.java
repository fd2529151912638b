// Replacement of VoiceWaveView (me.xfans.lib.voicewaveview, served by no registry this build reaches): written from the app's calls.
package me.xfans.lib.voicewaveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording wave: a row of vertical bars centred on the middle line. The header and footer bars
 * keep their heights; while started, the body bars swing between a fifth of their height and
 * their full height, each a little later than the one before. Heights are percent of the view's
 * height.
 */
public class VoiceWaveView extends View {
    private final List<Integer> headers = new ArrayList<>();
    private final List<Integer> bodies = new ArrayList<>();
    private final List<Integer> footers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float lineSpace;
    private ValueAnimator animator;
    private float phase;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 2 * density;
        lineSpace = 2 * density;
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void addHeader(int height) {
        headers.add(height);
        invalidate();
    }

    public void addBody(int height) {
        bodies.add(height);
        invalidate();
    }

    public void addFooter(int height) {
        footers.add(height);
        invalidate();
    }

    /** Starts the body bars moving (again from the start). */
    public void start() {
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Stops the bars; they stay where they are. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = headers.size() + bodies.size() + footers.size();
        if (count == 0) return;
        float total = count * lineWidth + (count - 1) * lineSpace;
        float x = (getWidth() - total) / 2 + lineWidth / 2;
        float centerY = getHeight() / 2f;
        int index = 0;
        for (int h : headers) {
            drawBar(canvas, x + index++ * (lineWidth + lineSpace), centerY, h);
        }
        for (int i = 0; i < bodies.size(); i++) {
            float scale = 1f;
            if (animator != null) {
                double wave = Math.sin(2 * Math.PI * (phase + (float) i / bodies.size()));
                scale = 0.2f + 0.8f * (float) (wave + 1) / 2;
            }
            drawBar(canvas, x + index++ * (lineWidth + lineSpace), centerY, bodies.get(i) * scale);
        }
        for (int h : footers) {
            drawBar(canvas, x + index++ * (lineWidth + lineSpace), centerY, h);
        }
    }

    private void drawBar(Canvas canvas, float x, float centerY, float percent) {
        float half = Math.max(lineWidth / 2, getHeight() * Math.min(100f, percent) / 100f / 2);
        canvas.drawLine(x, centerY - half, x, centerY + half, paint);
    }
}
