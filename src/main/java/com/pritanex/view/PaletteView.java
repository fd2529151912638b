package com.pritanex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scratch pad over a test question: finger strokes are drawn with the pen, or wipe earlier strokes
 * in eraser mode; strokes can be undone, redone and cleared.
 */
public class PaletteView extends View {

    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    public enum Mode {
        DRAW,
        ERASER
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> mStrokes = new ArrayList<>();
    private final List<Stroke> mRemoved = new ArrayList<>();
    private Stroke mCurrent;
    private Mode mMode = Mode.DRAW;
    private int mPenColor = Color.BLACK;
    private float mPenRawSize = 10f;
    private float mEraserSize = 40f;
    private Bitmap mBuffer;
    private Canvas mBufferCanvas;
    private Callback mCallback;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The eraser clears pixels, which needs a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void setPenRawSize(float size) {
        mPenRawSize = size;
    }

    public void setEraserSize(float size) {
        mEraserSize = size;
    }

    public boolean canUndo() {
        return !mStrokes.isEmpty();
    }

    public boolean canRedo() {
        return !mRemoved.isEmpty();
    }

    public void undo() {
        if (mStrokes.isEmpty()) return;
        mRemoved.add(mStrokes.remove(mStrokes.size() - 1));
        redrawAll();
    }

    public void redo() {
        if (mRemoved.isEmpty()) return;
        mStrokes.add(mRemoved.remove(mRemoved.size() - 1));
        redrawAll();
    }

    /** Wipes everything, history included. */
    public void clear() {
        mStrokes.clear();
        mRemoved.clear();
        redrawAll();
    }

    private void redrawAll() {
        if (mBufferCanvas != null) {
            mBuffer.eraseColor(Color.TRANSPARENT);
            for (Stroke stroke : mStrokes) {
                mBufferCanvas.drawPath(stroke.path, stroke.paint);
            }
        }
        invalidate();
        if (mCallback != null) {
            mCallback.onUndoRedoStatusChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBuffer);
        redrawAll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBuffer != null) {
            canvas.drawBitmap(mBuffer, 0, 0, null);
        }
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (mMode == Mode.ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(mEraserSize);
        } else {
            paint.setColor(mPenColor);
            paint.setStrokeWidth(mPenRawSize);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing to erase on an empty pad.
                if (mMode == Mode.ERASER && mStrokes.isEmpty()) return false;
                mCurrent = new Stroke(newPaint());
                mCurrent.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent == null) return false;
                mCurrent.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent == null) return false;
                mCurrent.path.lineTo(x, y);
                // A new stroke ends the redo history.
                mStrokes.add(mCurrent);
                mRemoved.clear();
                mCurrent = null;
                redrawAll();
                return true;
            default:
                return false;
        }
        if (mBufferCanvas != null && mCurrent != null) {
            mBuffer.eraseColor(Color.TRANSPARENT);
            for (Stroke stroke : mStrokes) {
                mBufferCanvas.drawPath(stroke.path, stroke.paint);
            }
            mBufferCanvas.drawPath(mCurrent.path, mCurrent.paint);
        }
        invalidate();
        return true;
    }
}
