/*
 * A scratch card: a white bitmap with the prize text centered sits under an opaque mask bitmap,
 * and finger strokes erase the mask with a round CLEAR-mode stroke so the prize shows through.
 * onSizeChanged builds both bitmaps and the padded text region, so strokes and scans do nothing
 * until the view has a size. When a stroke ends, sampled mask pixels are counted on a background
 * dispatcher. If enough of the text region is clear, completion fires at once; otherwise an
 * estimated whole-mask ratio is reported and compared with threshold. isTextRevealed keeps
 * onComplete to one call until reset.
 */
package com.cylavia.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.cylavia.academy.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScratchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    // Bitmap to store the current scraping state
    private var maskBitmap: Bitmap? = null
    /**
     * The cover drawable stretched to the view size; it is replaced on every size change and
     * painted over the gray fill by drawInitialMask.
     */
    private var scaledMaskImage: Bitmap? = null
    private var maskCanvas: Canvas? = null
    private var contentBitmap: Bitmap? = null
    /**
     * Holds the whole current stroke from ACTION_DOWN on, so each move redraws every earlier
     * segment as well.
     */
    private val path = Path()
    private val maskPaint = Paint().apply {
        color = Color.GRAY
        style = Paint.Style.FILL
    }
    private val clearPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // CLEAR sets every pixel under the stroke to 0, which is exactly the value both progress
        // scans count as scratched.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    
    private var lastX = 0f
    private var lastY = 0f
    private var initialX = 0f
    private var initialY = 0f
    /**
     * Minimum movement on either axis, in pixels, before a segment is added; at density 2 this is
     * 6px.
     */
    private val touchTolerance = dpToPx(3f)
    private val touchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
    private var isMoving = false
    private var isScrolling = false // Track if scrolling vs scratching
    /**
     * Written only on the main thread; it blocks a second onComplete and is cleared only by reset.
     */
    private var isTextRevealed = false
    private val textBounds = Rect() // Text 的实际边界
    /**
     * Fraction of sampled pixels inside textBounds that must be clear; it is checked before the
     * whole-mask threshold.
     */
    private var textThreshold = 0.6f // Text 区域达到此百分比时直接完成
    
    var listener: ScratchListener? = null
    
    // Default values, can be overridden by attributes
    private var brushSize = dpToPx(40f)
    private var threshold = 0.7f // Threshold to reveal everything
    private var showText: String = "恭喜中奖！¥1000"

    /**
     * SupervisorJob keeps a failed scan from cancelling the scope; scans run as children of this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        // Read custom attributes
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.ScratchView, 0, 0
        )
        // getDimension returns pixels already, so only the default needs dpToPx.
        brushSize = typedArray.getDimension(R.styleable.ScratchView_brushSize, brushSize)
        threshold = typedArray.getFloat(R.styleable.ScratchView_threshold, threshold)
        typedArray.getString(R.styleable.ScratchView_showText)?.let { showText = it }
        typedArray.recycle()
        // Set after the attributes are read, because the paint was created before brushSize was
        // known.
        clearPaint.strokeWidth = brushSize
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        
        // Create content bitmap (Prize)
        contentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bitmap ->
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            val textPaint = Paint().apply {
                color = Color.BLACK
                textSize = 48f
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT_BOLD
            }
            // Center the text
            canvas.drawText(showText, w / 2f, h / 2f, textPaint)
        }

        // Create mask bitmap (The cover)
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // This gray fill is painted again by drawInitialMask; it shows only where the cover image
        // is transparent.
        maskCanvas = Canvas(maskBitmap!!).apply {
            // Default cover color
            drawRect(0f, 0f, w.toFloat(), h.toFloat(), maskPaint)
        }
        
        // Load the cover image scaled to the view size
        loadMaskImage(w, h)
        
        // Reset mask for the initial state (if image loaded, draw it now)
        drawInitialMask()
        
        // 计算 Text 的实际边界
        calculateTextRegion(w, h)
    }

    private fun loadMaskImage(w: Int, h: Int) {
        scaledMaskImage?.recycle()
        val resId = R.drawable.interview_scratch_card_bg 
        
        val originalBmp = BitmapFactory.decodeResource(context.resources, resId)
        // Scales to exactly w by h, so the aspect ratio of the drawable is not kept.
        scaledMaskImage = Bitmap.createScaledBitmap(originalBmp, w, h, true)
        originalBmp.recycle()
    }

    private fun drawInitialMask() {
        maskCanvas?.apply {
             // Inside apply, width and height resolve to the canvas, i.e. the mask bitmap size,
             // and the full redraw wipes all earlier scratches.
             drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
             scaledMaskImage?.let { drawBitmap(it, 0f, 0f, null) }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Content goes first; where mask pixels are transparent the content below shows.
        contentBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        maskBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        // ACTION_MASK strips the pointer index; extra-pointer actions fall through to the final
        // return and are ignored.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                initialX = x
                initialY = y
                path.reset()
                path.moveTo(x, y)
                isMoving = true
                isScrolling = false // Reset flag
                // Stops a scrolling parent from taking the gesture while the user scratches.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves that arrive after UP or CANCEL, before a new DOWN, are ignored.
                if (!isMoving) return true

                val dx = Math.abs(x - lastX)
                val dy = Math.abs(y - lastY)

                if (dx >= touchTolerance || dy >= touchTolerance) {
                    // The last point is the control point and the midpoint is the end; from
                    // (10,10) to (20,30) the curve ends at (15,20).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                    maskCanvas?.drawPath(path, clearPaint)
                    invalidate()
                    lastX = x
                    lastY = y
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isMoving = false
                isScrolling = false
                parent.requestDisallowInterceptTouchEvent(false)
                // Progress is computed once per stroke, not on each move.
                calculateProgress()
                return true
            }
        }
        return true
    }

    // 计算 Text 的实际边界（居中位置）
    private fun calculateTextRegion(w: Int, h: Int) {
        val textPaint = Paint().apply {
            textSize = 48f
            textAlign = Paint.Align.CENTER
        }
        
        // 测量 Text
        textPaint.getTextBounds(showText, 0, showText.length, textBounds)
        
        // 设置 Text 在居中位置的区域
        val centerX = w / 2
        val centerY = h / 2
        
        // Text 的边界（左、上、右、下）
        textBounds.set(
            centerX - textBounds.width() / 2 - 80,
            centerY - textBounds.height() / 2 - 70,
            centerX + textBounds.width() / 2 + 80,
            centerY + textBounds.height() / 2 + 70
        )
    }
    
    // 计算 Text 区域的刮开进度
    private fun calculateTextAreaProgress(): Float {
        // Before the first size change there is no mask, so the text progress is 0.
        val bitmap = maskBitmap ?: return 0f
        
        val width = bitmap.width
        val height = bitmap.height
        
        // 确保边界在 View 范围内
        val left = textBounds.left.coerceAtLeast(0)
        val top = textBounds.top.coerceAtLeast(0)
        val right = textBounds.right.coerceAtMost(width)
        val bottom = textBounds.bottom.coerceAtMost(height)
        
        var transparentPixels = 0
        var totalPixels = 0
        
        // 只计算 Text 区域的像素
        val pixels = IntArray(width)
        var y = top
        while (y < bottom) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1)
            
            var x = left
            while (x < right) {
                totalPixels++
                if (pixels[x] == 0) { // Transparent
                    transparentPixels++
                }
                // Every 3rd column of every 5th row is sampled, and the ratio is taken over those
                // samples only.
                x += 3 // 采样优化
            }
            
            y += 5 // 采样优化
        }
        
        // An empty region after clamping reports 0 instead of dividing by zero.
        return if (totalPixels > 0) {
            transparentPixels.toFloat() / totalPixels.toFloat()
        } else {
            0f
        }
    }

    private fun calculateProgress() {
        val bitmap = maskBitmap ?: return
        
        // Runs when a stroke ends, not per move. The pixel scan runs off the main thread and its
        // results come back on Main. Canceled in onDetachedFromWindow, so no callbacks
        // arrive after detach.
        scope.launch {
            withContext(Dispatchers.Default) {
                // 首先检查 Text 区域的刮开进度
                val textProgress = calculateTextAreaProgress()
                
                // 如果 Text 区域达到 textThreshold，直接完成
                if (textProgress >= textThreshold) {
                    // The flag and listener calls run on Main, matching reset and the touch
                    // handlers.
                    withContext(Dispatchers.Main) {
                        if (!isTextRevealed) {
                            isTextRevealed = true
                            listener?.onProgress(1f)
                            listener?.onComplete()
                        }
                    }
                    // Leaves the background block early, so the whole-mask scan and its onProgress
                    // are skipped.
                    return@withContext
                }
                
                // Optimized calculation: Sampling
                val width = bitmap.width
                val height = bitmap.height
                val totalPixels = width * height
                val pixels = IntArray(width)
                var transparentPixels = 0
                
                var y = 0
                while (y < height) {
                    bitmap.getPixels(pixels, 0, width, 0, y, width, 1)
                    var x = 0
                    while (x < width) {
                         if (pixels[x] == 0) transparentPixels++ // Transparent
                         x += 5 
                    }
                    y += 10 
                }
                
                // One pixel in 50 is sampled (every 5th column of every 10th row)
                val sampledCount = (totalPixels / 50)
                // Example: 500x400 gives 200000/50 = 4000 samples, exactly the 100 columns times
                // 40 rows scanned; 2800 clear samples give 0.7, which meets the default threshold.
                val progress = transparentPixels.toFloat() / sampledCount
                
                withContext(Dispatchers.Main) {
                    // Reported after every stroke, even once completion has fired.
                    listener?.onProgress(progress)
                    if (progress >= threshold && !isTextRevealed) {
                        isTextRevealed = true
                        listener?.onComplete()
                    }
                }
            }
        }
    }
    
    fun reset() {
        // Only the flag and the cover are restored; the content bitmap and the brush settings stay
        // as they are.
        isTextRevealed = false
        // Restore basic state
        drawInitialMask()
        invalidate()
    }
    
    /**
     * Takes dp, unlike the brushSize attribute, which arrives in pixels.
     */
    fun setBrushSize(sizeDp: Float) {
        brushSize = dpToPx(sizeDp)
        clearPaint.strokeWidth = brushSize
    }
    
    // 设置 Text 完成的阈值
    fun setTextThreshold(threshold: Float) {
        // Compared with a 0 to 1 fraction; it applies from the next stroke end on.
        textThreshold = threshold
    }

    /**
     * Both callbacks are invoked on the main thread.
     */
    interface ScratchListener {
        fun onProgress(progress: Float)
        fun onComplete()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the children are cancelled, so the scope stays usable if the view is attached
        // again.
        scope.coroutineContext.cancelChildren()
    }

    private fun dpToPx(dp: Float): Float {
         // Pixels equal dp times density, for example 40dp at density 3 is 120px.
         return dp * resources.displayMetrics.density
    }
}
