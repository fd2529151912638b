/*
 * Shows two tabs, "我的网课" (my courses) and "网课订单" (course orders), as pages of a ViewPager. The tab
 * layout is bound to the pager using the same title array. An analytics event is also sent through
 * MobclickAgent each time the screen resumes.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.module.mine.fragment.MyCourseFragment
import com.cylavia.module.mine.fragment.MyCourseOrderFragment
import com.cylavia.view.tab.WeTabLayout

class MyCourseActivity : BaseActivity() {

    private val mFragments = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_course)
        initView()
    }

    private fun initView() {
        // 初始化返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // 初始化切换Tab
        val tabLayout = findViewById<WeTabLayout>(R.id.tl_course_type)
        val viewPager = findViewById<ViewPager>(com.cylavia.core.R.id.viewpager)
        val titles = arrayOf("我的网课", "网课订单")
        // Position 0 builds a MyCourseFragment and every other position builds a
        // MyCourseOrderFragment. The page count comes from titles, so there are exactly two pages.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return if (position == 0) {
                    MyCourseFragment()
                } else {
                    MyCourseOrderFragment()
                }
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        tabLayout.tabContainerGravity = 1
        // Runs after the adapter is set, so each title matches the pager page at the same index.
        tabLayout.attachToViewPager(viewPager, titles)
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .show(fragment)
                .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Reports this event on every resume, not only when the screen is first created.
        MobclickAgent.onEvent(this, "15B")
    }
}
