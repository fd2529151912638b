/*
 * Base for screens. onCreate sets the orientation, sets the content view from initLayout, runs
 * initView and then initData, and adds the activity to ActivityStack; onDestroy removes it again.
 * It also starts the push agent and reports resume and pause to the analytics agent. It offers
 * ImmersionBar status-bar styling and a helper that hides the keyboard.
 */
package cpm.nzh.core.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.nzh.common.R
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import cpm.nzh.core.manager.ActivityStack

/**
 * desc   : Activity基类
 */

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //平板不限制方向，手机竖屏使用
        if (resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Subclasses can rely on this order: the content view exists when initView runs, and
        // initData runs after initView.
        setContentView(initLayout())
        initView() //View相关初始化
        initData() //数据请求及处理
        ActivityStack.getInstance().addActivity(this)
        //PushAgent实例
        val mPushAgent = PushAgent.getInstance(this)
        mPushAgent.onAppStart()

    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }


    /**
     * 效果为设置沉浸式状态栏，并且内容区域不顶在状态栏后面
     * @param colorID 状态栏颜色
     * @param isDack 状态栏文字是暗色调false为亮色调true
     * @param transMode 0为普通沉浸式、1为状态栏透明化，导航栏根据colorID决定颜色、2为状态栏和导航栏都透明化
     * @param fits 是否自适应，true状态栏与内容区域不重叠
     */
    open fun setStatusBar(
        colorID: Int = R.color.White,
        isDack: Boolean = true,
        transMode: Int = 0,
        fits: Boolean = true
    ) {
        // With the defaults, the status bar is white with dark font in normal mode and keeps
        // content out from under it. Any transMode other than 0, 1 or 2 matches no branch and
        // leaves the bars unchanged.
        when (transMode) {
            0 -> {
                ImmersionBar.with(this)
                    .barColor(colorID)
                    .statusBarDarkFont(isDack)
                    .fitsSystemWindows(fits) //使用该属性,必须指定状态栏颜色
                    .init()
            }
            1 -> {
                ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏，不写默认透明色
                    .navigationBarColor(colorID) //导航栏颜色，不写默认黑色
                    .statusBarDarkFont(isDack)
                    .fitsSystemWindows(fits)
                    .init()
            }
            2 -> {
                ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏，不写默认透明色
                    .transparentNavigationBar()
                    .statusBarDarkFont(isDack)
                    .fitsSystemWindows(fits)
                    .init()
            }
        }


    }

    override fun onResume() {
        // The analytics agent is told about resume and pause before the superclass call in both
        // callbacks.
        MobclickAgent.onResume(this)
        super.onResume()
    }

    override fun onPause() {
        MobclickAgent.onPause(this)
        super.onPause()
    }

    //获取布局
    abstract fun initLayout(): Int

    //子类View初始化相关操作
    abstract fun initView()

    // 初始化数据相关操作
    open fun initData() {

    }

    /**
     * 隐藏打开的系统键盘
     */
    fun hideInput() {
        try {
            val inputMethodManager =
                getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden only while the input method is active. With no focused view,
            // a null window token is passed. An Exception here is printed rather than thrown to
            // the caller.
            if (inputMethodManager.isActive) {
                inputMethodManager.hideSoftInputFromWindow(
                    currentFocus?.windowToken,
                    0
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
