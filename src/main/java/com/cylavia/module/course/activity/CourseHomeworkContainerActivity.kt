/*
 * Hosts a homework screen that either starts a test or shows a test report, chosen by the KEY_TYPE
 * extra and built from the other KEY_ extras. onCreate sets the orientation, sets the layout,
 * loads the root fragment and then registers a local broadcast receiver. Any local broadcast with
 * the INTENT_FILTER_FINISH_HOMEWORK action finishes every instance that is registered. onDestroy
 * unregisters the receiver, so registerFinishReceiver must have run before onDestroy, or the
 * lateinit fields are unset.
 */
package com.cylavia.module.course.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pritanex.constant.Subject
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.ui.test_report.TestReportDelegate
import com.pritanex.utils.TestUtils
import com.cylavia.core.R
import com.cylavia.core.proxy.ProxyActivity

class CourseHomeworkContainerActivity : ProxyActivity() {


    /**
     * Set in registerFinishReceiver and used again in onDestroy to unregister the same receiver.
     */
    private lateinit var localBroadcastManager: LocalBroadcastManager

    private lateinit var finishReceiver: BroadcastReceiver

    companion object {

        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_CATEGORY = "KEY_CATEGORY"
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_COURSE_ID = "KEY_COURSE_ID"
        const val KEY_COURSE_NAME = "KEY_COURSE_NAME"
        const val KEY_CHAPTER_ID = "KEY_CHAPTER_ID"
        const val KEY_CHAPTER_NAME ="KEY_CHAPTER_NAME"
        const val KEY_TEACHER_ID = "KEY_TEACHER_ID"
        const val KEY_TEACHER_NAME = "KEY_TEACHER_NAME"

        const val TYPE_START_TEST = 0   //开始做题
        const val TYPE_LOOK_PARSER = 1  //查看报告

        /**
         * Action that other screens send through LocalBroadcastManager to close this container.
         */
        const val INTENT_FILTER_FINISH_HOMEWORK = "INTENT_FILTER_FINISH_HOMEWORK"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tablets may rotate freely, while phones are locked to portrait.
        if (resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            //不使用横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(com.cylavia.academy.R.layout.activity_course_homework_container)
        initPaperType(savedInstanceState)
        // The receiver is registered after the fragment is loaded, so it is active for the rest of
        // the activity's life.
        registerFinishReceiver()
    }

    private fun registerFinishReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        finishReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }
        localBroadcastManager.registerReceiver(finishReceiver, IntentFilter().apply {
            addAction(INTENT_FILTER_FINISH_HOMEWORK)
        })
    }

    private fun initPaperType(savedInstanceState: Bundle?) {
        // Fragments are added only on first creation; when the activity is recreated, the saved
        // state is left to bring back the existing fragment, so a second root fragment is not
        // added.
        if (null == savedInstanceState) {
            // A missing KEY_TYPE means TYPE_START_TEST; any other unknown value loads no fragment.
            when (intent.getIntExtra(KEY_TYPE, TYPE_START_TEST)) {
                TYPE_START_TEST -> {
                    // Missing numeric extras become 0, and missing string extras become empty
                    // strings.
                    val paperId = intent.getIntExtra(KEY_PAPER_ID, 0)
                    val courseId = intent.getIntExtra(KEY_COURSE_ID, 0)
                    val courseName = intent.getStringExtra(KEY_COURSE_NAME) ?: ""
                    val chapterId = intent.getIntExtra(KEY_CHAPTER_ID, 0)
                    val chapterName = intent.getStringExtra(KEY_CHAPTER_NAME) ?: ""
                    val teacherId = intent.getIntExtra(KEY_TEACHER_ID, 0)
                    val teacherName = intent.getStringExtra(KEY_TEACHER_NAME) ?: ""
                    loadRootFragment(
                        com.cylavia.academy.R.id.container_frameLayout, StartTestDelegate.newInstance(
                            Subject.TEST_HOMEWORK,
                            paperId,
                            courseId,
                            courseName,
                            chapterId,
                            chapterName,
                            teacherId,
                            teacherName
                        )
                    )
                }
                TYPE_LOOK_PARSER -> {
                    val recordId = intent.getIntExtra(KEY_RECORD_ID, 0)
                    // The category code is turned into a paper subject with
                    // TestUtils.getPaperSubjectByCode before it is passed to the report fragment.
                    val category = intent.getIntExtra(KEY_CATEGORY, 0)

                    loadRootFragment(
                        com.cylavia.academy.R.id.container_frameLayout, TestReportDelegate.newInstance(
                            false, -1, -1,
                            recordId, TestUtils.getPaperSubjectByCode(category), Subject.TEST_HOMEWORK, false, false, false, true
                        )
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so the receiver is not kept alive after the
        // activity is destroyed.
        localBroadcastManager.unregisterReceiver(finishReceiver)
    }
}
