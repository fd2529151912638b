/*
 * Records finger strokes as paths, each with its own paint, and replays them in order on every
 * draw. A touch-down starts a stroke and lists it at once, moves extend it, and lift or cancel
 * closes it and tells the callback. Undo and redo move the last stroke between the stroke list and
 * the removed list, so both act as stacks. A new stroke empties the removed list.
 */
package com.pritanex.view;

import android.content.Context;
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
 * Finger-drawing board: strokes in pen colour/size, or erased with the eraser size; strokes can be
 * undone and redone, and the callback is told whenever undo/redo availability may have changed.
 */
public class PaletteView extends View {

    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    public enum Mode {
        DRAW,
        ERASER
    }

    /**
     * One drawn or erased line. The path grows while the finger moves, but the paint is fixed when
     * the stroke starts, so later pen or eraser changes leave old strokes as they were.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * Strokes in drawing order; undo takes the last one.
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    /**
     * Undone strokes, the most recently undone last, so redo restores them in the reverse order of
     * undoing.
     */
    private final List<Stroke> mRemoved = new ArrayList<>();
    /**
     * The stroke the finger is drawing now. It is null between touches, and moves are ignored
     * while it is null.
     */
    private Stroke mCurrent;
    private Mode mMode = Mode.DRAW;
    private int mPenColor = Color.BLACK;
    private float mPenRawSize = 5;
    private int mEraserSize = 20;
    private Callback mCallback;
    /** A touch without a move leaves a dot. */
    protected boolean mDotOnTap = true;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the eraser clears pixels of an offscreen layer, not of the window behind it
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void setPenRawSize(float size) {
        mPenRawSize = size;
    }

    public void setEraserSize(int size) {
        mEraserSize = size;
    }

    public boolean canUndo() {
        return !mStrokes.isEmpty();
    }

    public boolean canRedo() {
        return !mRemoved.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            mRemoved.add(mStrokes.remove(mStrokes.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (canRedo()) {
            mStrokes.add(mRemoved.remove(mRemoved.size() - 1));
            changed();
        }
    }

    public void clear() {
        mStrokes.clear();
        mRemoved.clear();
        mCurrent = null;
        changed();
    }

    /**
     * Every change to the stroke lists ends here, so the view redraws and the callback can read
     * canUndo and canRedo again.
     */
    private void changed() {
        invalidate();
        if (mCallback != null) {
            mCallback.onUndoRedoStatusChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The eraser's CLEAR paint wipes pixels to transparent only within this layer. Erased
        // parts of earlier strokes therefore show whatever lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new paint per stroke keeps each stroke's colour, width and mode. The eraser
                // paint gets no colour, since CLEAR ignores it.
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
                mCurrent = new Stroke(paint);
                mCurrent.path.moveTo(x, y);
                if (mDotOnTap) {
                    // A path from a point to itself draws nothing. A tap therefore gets a segment
                    // a tenth of a pixel long, which the round cap turns into a dot as wide as the
                    // stroke.
                    mCurrent.path.lineTo(x + 0.1f, y);
                }
                // The stroke is listed before it is finished so that onDraw shows it while the
                // finger moves. The callback hears of it only on lift.
                mStrokes.add(mCurrent);
                // a new stroke ends the redo history
                mRemoved.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent != null) {
                    mCurrent = null;
                    changed();
                }
                // No invalidate is needed here, because changed() has already redrawn when a
                // stroke was open.
                return true;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
