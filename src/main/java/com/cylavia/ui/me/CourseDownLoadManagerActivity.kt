/*
 * Download-manager screen with a two-page pager and a TabLayout bound to it. Pages are built by
 * CourseDownLoadFragment.newInstance: the video type for position 0 and the paper type for every
 * other position. Tab labels come from the titles array through getPageTitle, and getCount ties
 * the page count to that array. A true comeFromStudy extra selects the second page after setup.
 */
package com.cylavia.ui.me

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity

/**
 * 下载管理: the downloaded videos and papers, one tab each (the practice tab opens on papers).
 */
class CourseDownLoadManagerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_down_load_manager)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val titles = arrayOf("视频", "试卷")
        val viewPager = findViewById<ViewPager>(R.id.vp_down_load_manager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // FragmentPagerAdapter calls getItem only for pages whose fragment it does not already
            // hold.
            override fun getItem(position: Int): Fragment = CourseDownLoadFragment.newInstance(
                if (position == 0) CourseDownLoadFragment.TYPE_VIDEO else CourseDownLoadFragment.TYPE_PAPER
            )

            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // Tabs are created from the adapter's page titles and follow the pager's selection.
        findViewById<TabLayout>(R.id.tl_down_load_manager).setupWithViewPager(viewPager)
        // With the default false, the pager stays on the video page.
        if (intent.getBooleanExtra("comeFromStudy", false)) {
            viewPager.currentItem = 1
        }
    }
}
