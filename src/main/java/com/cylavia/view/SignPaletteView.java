package com.cylavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名画板：手指划出的笔迹按当前画笔颜色和粗细画出，buildBitmap 把整块画板（含背景）画成一张图。
 */
public class SignPaletteView extends View {

    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> mStrokes = new ArrayList<>();
    private Stroke mCurrent;
    private int mPenColor = Color.BLACK;
    private float mPenRawSize = 20f;
    private Callback mCallback;

    public SignPaletteView(Context context) {
        this(context, null);
    }

    public SignPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void setPenRawSize(float size) {
        mPenRawSize = size;
    }

    public Bitmap buildBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(mPenColor);
                paint.setStrokeWidth(mPenRawSize);
                mCurrent = new Stroke(paint);
                mCurrent.path.moveTo(x, y);
                mStrokes.add(mCurrent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                if (mCallback != null) {
                    mCallback.onUndoRedoStatusChanged();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
