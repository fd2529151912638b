/*
 * Shows the user's orders in two swipeable pages, online course orders and offline class orders,
 * under a WeTabLayout bound to a ViewPager. onCreate inflates the layout, then initView wires the
 * back button, reads the starting tab from the launching intent, builds the pager adapter,
 * attaches the tabs and selects the starting tab.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.module.mine.fragment.MyClassOrderFragment
import com.cylavia.module.mine.fragment.MyCourseOrderFragment
import com.cylavia.view.tab.WeTabLayout
import android.widget.ImageView

/**
 * 我的订单（网课订单&面授订单）
 */
class MyOrderActivity : BaseActivity() {

    /**
     * Tab to open first, read from the "checkPosition" intent extra in initView; it defaults to 0
     * when the extra is absent, and only 1 selects the second tab, so a value of 2 still opens the
     * first.
     */
    var checkPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        checkPosition = getIntent().getIntExtra("checkPosition", 0)
        val tl_course_type = findViewById<WeTabLayout>(R.id.tl_course_type)
        val viewpager = findViewById<ViewPager>(com.cylavia.core.R.id.viewpager)
        val titles = arrayOf("网课订单", "面授订单")
        // The adapter creates a new fragment each time the pager asks for a position, and its page
        // count comes from titles, so a new tab needs both a title and a branch in getItem.
        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Position 0 is the online course orders and every other position the offline
                // class orders; this order must match the titles.
                return if (position == 0) {
                    MyCourseOrderFragment()
                }else {
                    MyClassOrderFragment()
                }
            }

            override fun getCount(): Int {
                return titles.size
            }

        }
        tl_course_type.tabContainerGravity = 1
        tl_course_type.attachToViewPager(viewpager, titles)

        if(checkPosition == 1){
            tl_course_type.currentTab = 1
        }else{
            tl_course_type.currentTab = 0
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(this, "15B")
    }
}
