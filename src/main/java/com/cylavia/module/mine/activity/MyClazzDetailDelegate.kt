/*
 * Shows one class's detail screen as a set of tabbed child fragments, chosen by flags passed in
 * through the arguments bundle. newInstance packs those flags under the KEY_ constants, and
 * initData reads them back to build matching lists of fragments and tab titles. Every fragment is
 * stacked into one container at once, and switching tabs hides them all and shows the one whose
 * title matches the tab. The back arrow pops this delegate, or finishes the activity when there is
 * no previous fragment.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.mine.fragment.ClassCommentFragment
import com.cylavia.module.mine.fragment.ClassInterviewTestFragment
import com.cylavia.module.mine.fragment.ClassPracticeFragment
import com.cylavia.module.mine.fragment.ClassScheduleFragment
import com.cylavia.module.mine.fragment.ClassTeacherFragment
import com.cylavia.utils.CommonUtils

class MyClazzDetailDelegate : BaseDelegate() {

    companion object {
        const val KEY_STUDENT_ID = "KEY_STUDENT_ID"
        const val KEY_CLASS_ID = "KEY_CLASS_ID"
        const val KEY_SCHEDULE_ID = "KEY_SCHEDULE_ID"
        const val KEY_CLASS_NAME = "KEY_CLASS_NAME"
        const val KEY_HAS_HOMEWORK = "KEY_HAS_HOMEWORK"
        const val KEY_HAS_CORRECT = "KEY_HAS_CORRECT"
        const val KEY_HAS_TIMETABLE = "KEY_HAS_TIMETABLE"
        const val KEY_FROM_COURSE = "KEY_FROM_COURSE"

        /**
         * Keys written here must match the ones initData reads, or the flags come back at their
         * defaults.
         */
        fun newInstance(
            studentId: Int,
            classId: Int,
            scheduleId: Int,
            className: String,
            hasHomeWork: Boolean,
            hasCorrect: Boolean,
            hasTimetable: Boolean,
            fromCourse: Boolean
        ): MyClazzDetailDelegate {
            val args = Bundle()
            args.putInt(KEY_STUDENT_ID, studentId)
            args.putInt(KEY_CLASS_ID, classId)
            args.putInt(KEY_SCHEDULE_ID, scheduleId)
            args.putString(KEY_CLASS_NAME, className)
            args.putBoolean(KEY_HAS_HOMEWORK, hasHomeWork)
            args.putBoolean(KEY_HAS_CORRECT, hasCorrect)
            args.putBoolean(KEY_HAS_TIMETABLE, hasTimetable)
            args.putBoolean(KEY_FROM_COURSE, fromCourse)

            val fragment = MyClazzDetailDelegate()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * mFragments, mTitles and the tabs are filled in the same order, so one index refers to the
     * same page in all three.
     */
    private val mFragments = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()
    /**
     * Number of pages added so far. While building, it is also the index of the title being given
     * to the next tab.
     */
    private var mPageCount: Int = 0
    private var mStudentId: Int = 0
    private var mClassId: Int = 0
    private var mScheduleId: Int = 0
    private var mHasHomeWork = true
    private var mHasCorrect = true
    private var mHasTimetable = true
    private var mFromCourse = true


    override fun setContentView(): Any {
        return R.layout.delegate_my_clazz_detail
    }

    /**
     * The back arrow pops this delegate when one is below it in the stack; otherwise it closes the
     * hosting activity.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }

        }
    }

    /**
     * Bundle.getBoolean without a default returns false for a missing key, so the ?: true fallback
     * applies only when there is no arguments bundle at all.
     */
    override fun initData() {
        mStudentId = arguments?.getInt(KEY_STUDENT_ID, 0) ?: 0
        mClassId = arguments?.getInt(KEY_CLASS_ID, 0) ?: 0
        mScheduleId = arguments?.getInt(KEY_SCHEDULE_ID, 0) ?: 0
        mHasHomeWork = arguments?.getBoolean(KEY_HAS_HOMEWORK) ?: true
        mHasCorrect = arguments?.getBoolean(KEY_HAS_CORRECT) ?: true
        mHasTimetable = arguments?.getBoolean(KEY_HAS_TIMETABLE) ?: true
        mFromCourse = arguments?.getBoolean(KEY_FROM_COURSE) ?: true
        contentView.findViewById<TabLayout>(R.id.tl_clazz_type).tabMode = TabLayout.MODE_FIXED

        // When opened from a course, only the 评价 page is offered. The homework and correction
        // flags add no tabs in this branch.
        if (mFromCourse) {
            if (mHasTimetable) {
                val commentFragment =
                        ClassCommentFragment.newInstance(mStudentId, mClassId, mScheduleId)
                mFragments.add(commentFragment)
                mTitles.add("评价")
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type)
                        .addTab(contentView.findViewById<TabLayout>(R.id.tl_clazz_type).newTab()
                                .apply { text = mTitles[mPageCount] })
                mPageCount++
            }
        } else {
            // Outside a course the tab order is 课表, 练习, 批改, 老师, 评价. The timetable flag controls
            // three of these pages; for example, with homework only, there is a single 练习 page.
            if (mHasTimetable) {
                val fragment = ClassScheduleFragment.newInstance(mClassId, mScheduleId)
                mFragments.add(fragment)
                mTitles.add("课表")
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type)
                        .addTab(contentView.findViewById<TabLayout>(R.id.tl_clazz_type).newTab()
                                .apply { text = mTitles[mPageCount] })
                mPageCount++
            }

            if (mHasHomeWork) {
                val fragment = ClassPracticeFragment.newInstance(mClassId)
                mFragments.add(fragment)
                mTitles.add("练习")
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type)
                        .addTab(contentView.findViewById<TabLayout>(R.id.tl_clazz_type).newTab()
                                .apply { text = mTitles[mPageCount] })
                mPageCount++
            }

            if (mHasCorrect) {
                val fragment = ClassInterviewTestFragment.newInstance(mClassId)
                mFragments.add(fragment)
                mTitles.add("批改")
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type)
                        .addTab(contentView.findViewById<TabLayout>(R.id.tl_clazz_type).newTab()
                                .apply { text = mTitles[mPageCount] })
                mPageCount++
            }

            if (mHasTimetable) {
                val fragment = ClassTeacherFragment.newInstance(mClassId, mScheduleId)
                mFragments.add(fragment)
                mTitles.add("老师")
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type)
                        .addTab(contentView.findViewById<TabLayout>(R.id.tl_clazz_type).newTab()
                                .apply { text = mTitles[mPageCount] })
                mPageCount++
            }

            if (mHasTimetable) {

                val fragment = ClassCommentFragment.newInstance(mStudentId, mClassId, mScheduleId)
                mFragments.add(fragment)
                mTitles.add("评价")
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type)
                        .addTab(contentView.findViewById<TabLayout>(R.id.tl_clazz_type).newTab()
                                .apply { text = mTitles[mPageCount] })
                mPageCount++
            }
        }

        // Zero pages shows a toast and pops. It returns before any transaction is built, so
        // nothing is added to the container.
        when (mPageCount) {
            0 -> {
                ToastUtils.showToast("班级未排课")
                pop()
                return
            }
            1 -> {
                // With a single page the tab bar is hidden and the title names that page. If both
                // flags are true, the homework line runs second and its title wins.
                if (mHasCorrect) contentView.findViewById<TextView>(R.id.tv_title).text = "面试批改"
                if (mHasHomeWork) contentView.findViewById<TextView>(R.id.tv_title).text = "班级练习"
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type).visibility = View.GONE
            }
            else -> {
                // With several pages the title falls back to the class name passed in newInstance.
                contentView.findViewById<TextView>(R.id.tv_title).text =
                        arguments?.getString(KEY_CLASS_NAME)
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type).visibility = View.VISIBLE
                contentView.findViewById<TabLayout>(R.id.tl_clazz_type).apply {
                    CommonUtils.setIndicator(
                            this,
                            resources.getDimension(com.nzh.common.R.dimen.x30).toInt(),
                            resources.getDimension(com.nzh.common.R.dimen.x30).toInt()
                    )
                }
            }
        }

        // Fragments are added last-to-first, so the first page is added last and sits on top. For
        // [课表, 练习, 老师] the add order is 老师, 练习, 课表, and 课表 is visible at start, since nothing is
        // hidden yet.
        childFragmentManager.beginTransaction().apply {
            for (i in mPageCount - 1 downTo 0) {
                add(R.id.fl_class_detail_container, mFragments[i])
            }
            commitAllowingStateLoss()
            val clazzTab = contentView.findViewById<TabLayout>(R.id.tl_clazz_type)
            // The listener is attached after the tabs already exist. The first page therefore
            // appears through the add order above, not through onTabSelected.
            clazzTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // The fragment is found by the tab's text, so titles must be unique within one
                    // screen. With duplicates, indexOf would always return the first match.
                    showFragment(mFragments[mTitles.indexOf(tab.text.toString())])
                }
            })
        }
    }

    /**
     * Hides every page, then shows the chosen one in the same transaction, so exactly one page is
     * visible after the commit.
     */
    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            for (i in 0 until mPageCount) {
                hide(mFragments[i])
            }
            show(fragment)
            commitAllowingStateLoss()
        }
    }

    /**
     * Does nothing until the view exists and homework is enabled. Otherwise it forwards the
     * refresh to any practice page in the list.
     */
    fun refreshHomeworkData() {
        if (mIsViewCreated && mHasHomeWork) {
            mFragments.forEach {
                if (it is ClassPracticeFragment) {
                    it.refreshData()
                }
            }
        }
    }
}
