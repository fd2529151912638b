/*
 * Draws filled circles around the centre that grow and fade, forming a repeating ripple. mRadius
 * and mAlphas are index-aligned lists: each ValueAnimator writes one slot and invalidates, and
 * onDraw paints every slot. startAnimator begins a Handler chain that, every mSpeed ms, adds a
 * slot and an endlessly repeating animator, up to mCountCircle of them. stopAnimator, which also
 * runs on detach, clears pending posts and cancels the animators.
 */
package com.cylavia.ui.tiku.tikudaylive.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Handler
import android.util.AttributeSet
import android.view.View

/**
 * 波纹控件
 */
class RippleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0) :
    View(context, attributeSet, defStyleAttr) {

    //画笔
    private val circlePaint = Paint()

    //波纹数量
    private var mCountCircle: Int = 3

    //波纹半径
    private var mRadius = ArrayList<Float>()

    //波纹透明度
    private var mAlphas = ArrayList<Int>()

    /**
     * Counts the ripples started so far. It is also the slot the next animator drives, and while
     * it is non-zero it blocks startAnimator.
     */
    private var index: Int = 0

    private var valueAnimators = ArrayList<ValueAnimator>()

    /**
     * It is created without a Looper argument, so it posts to the looper of the thread that
     * constructs the view.
     */
    private val mHandler = Handler()

    //创建新的波纹间隔。
    private var mSpeed = 700L

    //单个波纹动画时长（毫秒）
    private var mDuration = 2500L

    //认为创建的波纹可以设置颜色。 起始色
    private var mColorStart: Int = 0xFFFF0000.toInt()
    private var mColorEnd: Int = 0xFFFF0000.toInt()

    /**
     * Seeds slot 0 for the first animator. Each tick then appends another pair, so the lists stay
     * one longer than the animators and the newest pair rests at radius 0.
     */
    init {
        circlePaint.color = 0xFFFF0000.toInt()
        //设置是否使用抗锯齿功能，会消耗较大资源，绘制图形速度会变慢。
        circlePaint.isAntiAlias = false
        //设置绘制的样式,Fill : 实心
        circlePaint.style = Paint.Style.FILL
        //开始创建波纹
        mRadius.add(0.0f)
        mAlphas.add(255)
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        // 使用线性渐变。由起点和末端坐标组成。
        /**
         * x0 The x-coordinate for the start of the gradient line（开始渐变线x坐标）
         * y0 The y-coordinate for the start of the gradient line（开始渐变线的y坐标）
         * x1 The x-coordinate for the end of the gradient line（结束渐变线的x坐标）
         * y1 The y-coordinate for the end of the gradient line（结束渐变线的y坐标）
         * color0 The color at the start of the gradient line（开始渐变线的颜色）
         * color1 The color at the end of the gradient line（结束渐变线的颜色）
         * tile `<code>TileMode`</code> to use 平铺模式，选择渐变
         */
        circlePaint.shader = LinearGradient(
            l.toFloat(),
            b / 2f,
            r.toFloat(),
            b / 2f,
            intArrayOf(mColorStart, mColorEnd), null, Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until mRadius.size) {
            //获取半径和透明度
            circlePaint.alpha = mAlphas[i]
            //开始画圆 X轴中心点
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                mRadius[i],
                circlePaint
            ) //中点
        }
    }

    private fun createRippleAnimator(index: Int): ValueAnimator {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = mDuration
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        //动画的监听
        valueAnimator.addUpdateListener {
            val curValue = it.animatedValue as Float
            // Alpha falls as the radius grows. At animatedValue 0.4, alpha is (1 - 0.4) * 255 =
            // 153, and for a view 200 px wide the radius is 100 * 0.4 = 40.
            mAlphas[index] = ((1 - curValue) * 255).toInt()
            mRadius[index] = (width / 2f) * (it.animatedValue as Float)
            //刷新本页面
            invalidate()
        }
        return valueAnimator
    }

    private fun start() {
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                // With mCountCircle 3 and mSpeed 700, ripples start at 700, 1400 and 2100 ms. The
                // fourth run finds index 3 and returns without reposting, which ends the chain.
                if (index >= mCountCircle) {
                    return
                }
                mAlphas.add(255)
                mRadius.add(0.0f)
                val valueAnimator = createRippleAnimator(index)
                valueAnimator.start()
                valueAnimators.add(valueAnimator)
                index++
                mHandler.postDelayed(this, mSpeed)
            }
        }, mSpeed)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimator()
    }

    fun startAnimator() {
        if (index != 0) {
            return
        }
        start()
    }

    fun stopAnimator() {
        // A null token removes every pending Runnable of this Handler, cutting the chain.
        // Resetting index lets startAnimator run again.
        mHandler.removeCallbacksAndMessages(null)
        index = 0
        for (valueAnimator in valueAnimators) {
            valueAnimator.cancel()
        }
    }
}
