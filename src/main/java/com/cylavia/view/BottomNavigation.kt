/*
 * Builds a bottom tab bar by inflating a fixed five-slot layout and wiring either four slots (the
 * third hidden) or all five, depending on the shared mode. initView gathers the visible frames,
 * icons and labels into parallel lists in display order, so a list index is the tab position used
 * everywhere else. A click on a frame first reports its position to the registered
 * OnViewChangeListener, then calls setViewSelect, which recolors the labels and swaps each icon
 * between its default and selected resource. Position 0 is selected once, at the end of setup.
 */
package com.cylavia.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cylavia.academy.R

class BottomNavigation : FrameLayout {

    /**
     * mode lives in the companion, so every instance shares it; initView and setViewSelect both
     * read it and must see the same value, or the lists built and the slot mapping would disagree.
     */
    companion object {
        /**
         * 四个基础的
         */
        const val MODE_BASE_FOUR = 1
        /**
         * 5个基础的
         */
        const val MODE_BASE_FIVE = 2
        /**
         * 五个设置有中间图片的
         */
        const val MODE_CENTER_FIVE = 3
        /**
         * 有一个背景图
         */
        const val BIG_IMG_INDEX = -1
        /**
         * 默认样式
         */
        private var mode = MODE_BASE_FOUR
    }

    /**
     * These properties are set right after the superclass constructor and before any secondary
     * constructor body runs, so they are ready when initView uses them.
     */
    val FONT_COLOR_DEFAULT = resources.getColor(R.color.textColorLieDay)    //默认字体颜色
    val FONT_COLOR_SELECT = resources.getColor(R.color.text_blue)           //选中时字体颜色
    val FONT_COLOR_CENTER = resources.getColor(com.cylavia.core.R.color.Yellow)              //中间字体颜色

    /**
     * Indexed by layout slot (0 for img_1 through 4 for img_5), not by tab position; slots 2 and 3
     * use the same icon in both arrays.
     */
    val DEFULT_IMG = arrayOf(R.mipmap.icon_a_0,                             //默认图标
            R.mipmap.icon_b_0,
            R.mipmap.icon_c_0,
            R.mipmap.icon_c_0,
            R.mipmap.icon_d_0)

    val SELECT_IMG = arrayOf(R.mipmap.icon_a_1,                             //选中时图标
            R.mipmap.icon_b_1,
            R.mipmap.icon_c_1,
            R.mipmap.icon_c_1,
            R.mipmap.icon_d_1)

    val IMG_H_DEFULT = resources.getDimension(com.nzh.common.R.dimen.x45).toInt()          //普通图片
    val IMG_H_BIG_IMG = resources.getDimension(com.nzh.common.R.dimen.x72).toInt()         //中间大图片

    private var mOnViewChangeListener: OnViewChangeListener? = null          //定义控件切换监听器
    /**
     * Entry i of each list belongs to tab position i; in four-item mode position 2 is frame_4,
     * img_4 and tv_4.
     */
    private val mFrames = ArrayList<FrameLayout>()
    private val mImageViews = ArrayList<ImageView>()
    private val mTextViews = ArrayList<TextView>()


    constructor(mContext: Context) : super(mContext) {
        initView()
    }

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        initView()
    }

    constructor(mContext: Context, attrs: AttributeSet, defStyleAttr: Int) : super(mContext, attrs,
            defStyleAttr) {
        initView()
    }


    /**
     * 初始化布局
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation, this, true)
        if (mode == MODE_BASE_FOUR) {
            //设置四个选项的默认模式
            findViewById<FrameLayout>(R.id.frame_3).visibility = View.GONE
            mFrames.add(findViewById(R.id.frame_1))
            mFrames.add(findViewById(R.id.frame_2))
            mFrames.add(findViewById(R.id.frame_4))
            mFrames.add(findViewById(R.id.frame_5))
            mImageViews.add(findViewById(R.id.img_1))
            mImageViews.add(findViewById(R.id.img_2))
            mImageViews.add(findViewById(R.id.img_4))
            mImageViews.add(findViewById(R.id.img_5))
            mTextViews.add(findViewById(R.id.tv_1))
            mTextViews.add(findViewById(R.id.tv_2))
            mTextViews.add(findViewById(R.id.tv_4))
            mTextViews.add(findViewById(R.id.tv_5))
        } else {
            //设置五个选项的默认模式
            findViewById<FrameLayout>(R.id.frame_3).visibility = View.VISIBLE
            mFrames.add(findViewById(R.id.frame_1))
            mFrames.add(findViewById(R.id.frame_2))
            mFrames.add(findViewById(R.id.frame_3))
            mFrames.add(findViewById(R.id.frame_4))
            mFrames.add(findViewById(R.id.frame_5))
            mImageViews.add(findViewById(R.id.img_1))
            mImageViews.add(findViewById(R.id.img_2))
            mImageViews.add(findViewById(R.id.img_3))
            mImageViews.add(findViewById(R.id.img_4))
            mImageViews.add(findViewById(R.id.img_5))
            mTextViews.add(findViewById(R.id.tv_1))
            mTextViews.add(findViewById(R.id.tv_2))
            mTextViews.add(findViewById(R.id.tv_3))
            mTextViews.add(findViewById(R.id.tv_4))
            mTextViews.add(findViewById(R.id.tv_5))
            if (mode == MODE_CENTER_FIVE) {
                //设置中间文字颜色
                findViewById<TextView>(R.id.tv_3).setTextColor(FONT_COLOR_CENTER)
            }
        }


        // tempSelect is copied into finalV for each frame so every listener keeps its own position
        // instead of the counter's final value; with four frames the listeners get 0, 1, 2 and 3.
        var tempSelect = 0
        mFrames.forEach { temp ->
            val finalV = tempSelect
            temp.setOnClickListener {
                // This fires on every click, including one on the tab that is already selected,
                // and runs before the icons change.
                mOnViewChangeListener?.change(finalV)
                setViewSelect(finalV)
            }
            tempSelect++
        }

        // No listener is called for this initial selection.
        setViewSelect(0)
    }

    /**
     * 设置选中时的效果
     */
    fun setViewSelect(position: Int) {
        var tempFont = 0
        mTextViews.forEach {
            // In center-five mode the label at index 2 (tv_3) is skipped, so it keeps the
            // FONT_COLOR_CENTER set in initView and its color never changes.
            if (!(mode == MODE_CENTER_FIVE && tempFont == 2)) {
                if (tempFont == position) {
                    it.setTextColor(FONT_COLOR_SELECT)
                } else {
                    it.setTextColor(FONT_COLOR_DEFAULT)
                }

                // tempFont starts at 0 and only grows, so it never equals BIG_IMG_INDEX (-1), and
                // every label reached here is made visible.
                if (tempFont == BIG_IMG_INDEX && position == BIG_IMG_INDEX) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                }
            }
            tempFont++
        }

        // These translate a tab position into a layout slot for the branches below: in four-item
        // mode position 2 maps to img_4 and 3 to img_5, and SELECT_INDEX_1 is 100, which no click
        // produces because positions run from 0 to 3; five-item modes map 2, 3 and 4 straight
        // through.
        val SELECT_INDEX_1: Int
        val SELECT_INDEX_2: Int
        val SELECT_INDEX_3: Int
        if (mode == MODE_BASE_FOUR) {
            //四个选项时没有中间项，后两项的下标前移
            SELECT_INDEX_1 = 100
            SELECT_INDEX_2 = 2
            SELECT_INDEX_3 = 3
        } else {
            //五个选项
            SELECT_INDEX_1 = 2
            SELECT_INDEX_2 = 3
            SELECT_INDEX_3 = 4
        }

        // Each branch resets all icons, using the selected resource for at most one slot. In
        // center-five mode img_3 is never touched and keeps its image from the layout. A position
        // that matches no branch, such as 5, leaves the icons as they were, while the labels still
        // revert to the default color.
        if (position == 0) {
            findViewById<ImageView>(R.id.img_1).setImageResource(SELECT_IMG[0])
            findViewById<ImageView>(R.id.img_2).setImageResource(DEFULT_IMG[1])
            if (mode != MODE_CENTER_FIVE) {
                findViewById<ImageView>(R.id.img_3).setImageResource(DEFULT_IMG[2])
            }
            findViewById<ImageView>(R.id.img_4).setImageResource(DEFULT_IMG[3])
            findViewById<ImageView>(R.id.img_5).setImageResource(DEFULT_IMG[4])
        } else if (position == 1) {
            findViewById<ImageView>(R.id.img_1).setImageResource(DEFULT_IMG[0])
            findViewById<ImageView>(R.id.img_2).setImageResource(SELECT_IMG[1])
            if (mode != MODE_CENTER_FIVE) {
                findViewById<ImageView>(R.id.img_3).setImageResource(DEFULT_IMG[2])
            }
            findViewById<ImageView>(R.id.img_4).setImageResource(DEFULT_IMG[3])
            findViewById<ImageView>(R.id.img_5).setImageResource(DEFULT_IMG[4])
        } else if (position == SELECT_INDEX_1) {
            findViewById<ImageView>(R.id.img_1).setImageResource(DEFULT_IMG[0])
            findViewById<ImageView>(R.id.img_2).setImageResource(DEFULT_IMG[1])
            if (mode != MODE_CENTER_FIVE) {
                findViewById<ImageView>(R.id.img_3).setImageResource(DEFULT_IMG[2])
            }
            findViewById<ImageView>(R.id.img_4).setImageResource(DEFULT_IMG[3])
            findViewById<ImageView>(R.id.img_5).setImageResource(DEFULT_IMG[4])
        } else if (position == SELECT_INDEX_2) {

            findViewById<ImageView>(R.id.img_1).setImageResource(DEFULT_IMG[0])
            findViewById<ImageView>(R.id.img_2).setImageResource(DEFULT_IMG[1])
            if (mode != MODE_CENTER_FIVE) {
                findViewById<ImageView>(R.id.img_3).setImageResource(DEFULT_IMG[2])
            }
            findViewById<ImageView>(R.id.img_4).setImageResource(SELECT_IMG[3])
            findViewById<ImageView>(R.id.img_5).setImageResource(DEFULT_IMG[4])
        } else if (position == SELECT_INDEX_3) {
            findViewById<ImageView>(R.id.img_1).setImageResource(DEFULT_IMG[0])
            findViewById<ImageView>(R.id.img_2).setImageResource(DEFULT_IMG[1])
            if (mode != MODE_CENTER_FIVE) {
                findViewById<ImageView>(R.id.img_3).setImageResource(DEFULT_IMG[2])
            }
            findViewById<ImageView>(R.id.img_4).setImageResource(DEFULT_IMG[3])
            findViewById<ImageView>(R.id.img_5).setImageResource(SELECT_IMG[4])
        }
    }

    /**
     * 定义一个接口用于监听控件切换情况的监听器
     */
    interface OnViewChangeListener {

        /**
         * 回掉选中的index
         */
        fun change(position: Int)
    }

    /**
     * 设置自定义的接口
     */
    fun setOnViewChangeListener(mOnViewChangeListener: OnViewChangeListener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.mOnViewChangeListener = mOnViewChangeListener
    }
}
