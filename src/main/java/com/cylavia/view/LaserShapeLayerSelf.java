/*
 * Transparent overlay that draws one laser-pointer shape, fed both by remote shape updates from
 * the live room and by the local user's touches. setLiveRoom must come first: it registers a
 * receiver on a new shape view model, and each incoming "laser" shape is converted to view pixels,
 * styled as a tinted cursor or the laser bitmap, and shown. While drawing is enabled, touches move
 * the shape locally, send throttled updates while moving and a final one on release, then hide it
 * after five idle seconds. A shared PositionInfo, rebuilt from the view size and open to change by
 * a registered listener, supplies sizes and offsets for both conversions. One timer field holds
 * the single pending redraw or hide, and addObserver ties cleanup to a lifecycle's destroy event.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.baijiayun.bjyutils.kt.UtilsKt;
import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.cylavia.academy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Description :激光笔
 */
public class LaserShapeLayerSelf extends FrameLayout implements LifecycleObserver {

    /**
     * Created in setLiveRoom and set back to null on destroy, so the sending branches of
     * onTouchEvent need a room to have been set.
     */
    private ShapeVM shapeVM;
    /**
     * Starts non-null so that onTouchEvent can move it before any remote shape arrives; a remote
     * update replaces it only when the conversion yields a shape.
     */
    private LaserShape laserShape = new LaserShape(null);
    /**
     * One drawable shared by every remote mouse-type shape, so a stroke colour from one update
     * stays until another update tints it again.
     */
    private VectorDrawableCompat shapeCursorVectorDrawable;
    /**
     * Stays null if decoding or scaling threw in the constructor.
     */
    private Bitmap laserShapeBitmap;
    /**
     * Gates the local touch handling; when false, touches go to the plain FrameLayout handling.
     */
    private boolean isEnableDrawLaser;
    private boolean isSupportScale;
    private String docId = "0";
    private int page;
    /**
     * The listener receives this same instance, so any size or offset it writes is what later
     * conversions in both directions use.
     */
    private LaserShapeLayer.PositionInfo mPositionInfo = new LaserShapeLayer.PositionInfo();
    /**
     * Reused wrapper for every platform touch event, so no new object is made per event.
     */
    private LPMotionEvent lpMotionEvent = new LPMotionEvent();
    /**
     * Holds at most one pending timer; each new schedule disposes the previous one first.
     */
    private Disposable timer;
    /**
     * Reused for every outgoing update, so fields set on release, such as docId and page, are
     * still present on later move updates.
     */
    private LPResRoomShapeSingleModel singleModel = new LPResRoomShapeSingleModel();
    private LaserShapeLayer.OnChangeLaserShapeListener onChangeLaserShapeListener;
    /**
     * Counts move events since the last release and throttles sending.
     */
    private int moveNum;
    private ShapeVM.LPShapeReceiverListener lpShapeReceiverListener;

    public LaserShapeLayerSelf(Context context) {
        this(context, null);
    }

    public LaserShapeLayerSelf(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserShapeLayerSelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default, so without this the laser shape would never be
        // drawn.
        setWillNotDraw(false);
        shapeCursorVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_brush_self, null);

        Bitmap laserShapeOriginalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.live_core_svg_shape_laser_self);
        // Scales the bitmap to fit a 45 by 45 box and keep its aspect ratio: a 90 by 60 source
        // gives scales 0.5 and 0.75, the smaller 0.5 wins, and the result is 45 by 30.
        try {
            int gap = 45;
            int srcWidth = laserShapeOriginalBitmap.getWidth();
            int srcHeight = laserShapeOriginalBitmap.getHeight();
            float widthScale = gap / (float) srcWidth;
            float heightScale = gap / (float) srcHeight;
            float scale = Math.min(widthScale, heightScale);
            laserShapeBitmap = Bitmap.createScaledBitmap(laserShapeOriginalBitmap, (int) (srcWidth * scale), (int) (srcHeight * scale), true);
            laserShapeOriginalBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCreateListener(final LiveRoom liveRoom) {
        LPConstants.LPRoomType roomType = liveRoom.getRoomInfo().roomType;
        // Only this room type derives touch-side sizes from the live view size minus offsets; the
        // others use the last reported PositionInfo as is.
        isSupportScale = roomType == LPConstants.LPRoomType.NewSmallGroup;
        lpShapeReceiverListener = new ShapeVM.LPShapeReceiverListener() {
            @Override
            public void updateShapeInfo(LPResRoomShapeSingleModel singleModel) {
                // Every other shape id is ignored, as are the other receiver callbacks, whose
                // bodies are empty.
                if ("laser".equals(singleModel.shape.id)) {
                    // Refreshes the view size, and lets the listener adjust offsets, before
                    // converting the model into this view's pixel coordinates.
                    updatePositionInfo();
                    LaserShape newShape = (LaserShape) LPShapeConverter.getShapeFromModel(singleModel.shape, mPositionInfo.width, mPositionInfo.height, mPositionInfo.offsetWidth, mPositionInfo.offsetHeight);
                    // A failed conversion keeps the current shape instead of replacing it with
                    // null.
                    if (newShape == null) {
                        return;
                    }
                    laserShape = newShape;
                    if (singleModel.shape.getShapeType() == LPConstants.ShapeType.Mouse) {
                        if (!TextUtils.isEmpty(singleModel.shape.strokeStyle)) {
                            try {
                                // Color.parseColor throws IllegalArgumentException on an unknown
                                // colour string; the catch leaves the previous tint in place.
                                shapeCursorVectorDrawable.setTint(Color.parseColor(singleModel.shape.strokeStyle));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        laserShape.setCursorVectorDrawable(shapeCursorVectorDrawable);
                    } else {
                        laserShape.setShowMouse(laserShapeBitmap);
                    }
                    laserShape.setValid(true);
                    invalidate();
                    // Replaces any pending local hide timer; this one only redraws after three
                    // seconds and does not change validity.
                    RxUtils.dispose(timer);
                    timer = Observable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> invalidate());
                }
            }

            @Override
            public void appendShape(LPResRoomShapeSingleModel singleModel) {

            }

            @Override
            public void updateShape(LPResRoomShapeMultipleModel multiModel) {

            }

            @Override
            public void deleteShape(LPResRoomShapeDelModel model) {
            }

            @Override
            public void deleteAllShape(LPResRoomShapeDelModel model) {
            }

            @Override
            public void deleteAllShape(LPMockClearCacheModel model) {
            }

            @Override
            public void drawAllShape(LPResRoomShapeMultipleModel shapeMultipleModel) {

            }
        };

        // The same listener serves as the receiver of the new view model and as its laser
        // listener; the cast throws ClassCastException if the returned model is not an
        // LPShapeViewModel.
        shapeVM = liveRoom.newShapeVM(lpShapeReceiverListener);
        ((LPShapeViewModel) shapeVM).setLaserShapeListener(lpShapeReceiverListener);
    }

    /**
     * Resets to the full view size with zero offsets, then gives the listener the chance to change
     * them in place.
     */
    private void updatePositionInfo() {
        mPositionInfo.isFull = false;
        mPositionInfo.width = getWidth();
        mPositionInfo.height = getHeight();
        mPositionInfo.offsetWidth = 0;
        mPositionInfo.offsetHeight = 0;
        if (onChangeLaserShapeListener != null) {
            onChangeLaserShapeListener.onLaserShapeInfo(mPositionInfo);
        }
    }

    /**
     * 校正激光笔的位置，向上位移30dp
     */
    private float adjustLaserPosition(float y) {
        return y - UtilsKt.getDp(30);
    }

    public void addObserver(Lifecycle lifecycle) {
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    /**
     * Unregisters the laser listener, drops the references and disposes the timer so no callback
     * runs on a destroyed view.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (shapeVM != null) {
            ((LPShapeViewModel) shapeVM).setLaserShapeListener(null);
            shapeVM = null;
        }
        lpShapeReceiverListener = null;
        onChangeLaserShapeListener = null;
        RxUtils.dispose(timer);
    }

    /**
     * A null room is ignored; each non-null call creates a new shape view model.
     */
    public void setLiveRoom(LiveRoom liveRoom) {
        if (liveRoom != null) {
            onCreateListener(liveRoom);
        }
    }

    public void enableDrawLaser(boolean enable) {
        isEnableDrawLaser = enable;
        // Takes effect at once on the current shape, but a redraw follows only on the next
        // invalidate.
        if (laserShape != null) {
            laserShape.setValid(enable);
        }
    }

    public boolean isEnableDrawLaser() {
        return isEnableDrawLaser;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (laserShape != null && laserShape.isValid()) {
            laserShape.onDraw(canvas, getMatrix());
        }
    }

    public void setDocInfo(String docId, int page) {
        this.docId = docId;
        this.page = page;
    }

    /**
     * When disabled, the event goes to FrameLayout's handling, and a wrapper with no platform
     * event is still reported as consumed.
     */
    public boolean onTouchEvent(LPMotionEvent event) {
        if (!isEnableDrawLaser) {
            if (event.getMotionEvent() != null && !super.onTouchEvent(event.getMotionEvent())) {
                return false;
            }
            return true;
        }
        // With scale support the usable size is the view size minus offsets on both sides: width
        // 1000 and offsetWidth 50 give 900.
        int width = !isSupportScale ? mPositionInfo.width : getWidth() - mPositionInfo.offsetWidth * 2;
        int height = !isSupportScale ? mPositionInfo.height : getHeight() - mPositionInfo.offsetHeight * 2;
        laserShape.setShowMouse(laserShapeBitmap);
        // Negative offsets are clamped to zero so the clamping box never reaches past the view's
        // edges.
        int offsetWidth = Math.max(mPositionInfo.offsetWidth, 0);
        int offsetHeight = Math.max(mPositionInfo.offsetHeight, 0);
        // Clamps into [left + offset, right - offset]: left 0, right 1000, offset 20 and touch x
        // 1010 give 980.
        int x = (int) Math.min(getRight() - offsetWidth, Math.max(getLeft() + offsetWidth, event.getX()));
        int y = (int) Math.min(getBottom() - offsetHeight, Math.max(getTop() + offsetHeight, adjustLaserPosition(event.getY())));
        // A press cancels any pending hide, refreshes the position info, places the shape and
        // makes it valid; nothing is sent on press.
        if (event.isActionDown()) {
            RxUtils.dispose(timer);
            updatePositionInfo();
            x = (int) Math.min(getRight() - offsetWidth, Math.max(getLeft() + offsetWidth, event.getX()));
            y = (int) Math.min(getBottom() - offsetHeight, Math.max(getTop() + offsetHeight, adjustLaserPosition(event.getY())));
            laserShape.moveShapeTo(x, y);
            laserShape.setValid(true);
        } else if (event.isActionMove()) {
            // Every move updates the local shape, but only moves 5, 10, 15 and so on send an
            // update, and those use the unclamped offsets from the position info.
            moveNum++;
            laserShape.moveShapeTo(x, y);
            if (moveNum % 5 == 0) {
                offsetWidth = mPositionInfo.offsetWidth;
                offsetHeight = mPositionInfo.offsetHeight;
                singleModel.shape = LPShapeConverter.getModelFromShape(laserShape, width, height, offsetWidth, offsetHeight, 1);
                shapeVM.requestShapeLaserUpdate(singleModel);
            }
            invalidate();
        } else if (event.isActionUp() || event.isActionLeave()) {
            laserShape.moveShapeTo(x, y);
            singleModel.docId = docId;
            singleModel.page = page;
            singleModel.shape = LPShapeConverter.getModelFromShape(laserShape, width, height, mPositionInfo.offsetWidth, mPositionInfo.offsetHeight, 1);
            shapeVM.requestShapeLaserUpdate(singleModel);
            moveNum = 0;
            RxUtils.dispose(timer);
            timer = Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        laserShape.setValid(false);
                        invalidate();
                    });
        }
        // Consumes every event while enabled, so views below never get the gesture.
        return true;
    }

    /**
     * Wraps the platform event so that touch and remote handling share one code path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lpMotionEvent.setMotionEvent(event);
        return onTouchEvent(lpMotionEvent);
    }

    /**
     * 设置监听激光笔区域
     */
    public void setOnChangeLaserShapeListener(LaserShapeLayer.OnChangeLaserShapeListener onChangeLaserShapeListener) {
        this.onChangeLaserShapeListener = onChangeLaserShapeListener;
    }

    /**
     * 激光笔区域变化监听器
     */
    public interface OnChangeLaserShapeListener {
        void onLaserShapeInfo(LaserShapeLayer.PositionInfo positionInfo);
    }

}
