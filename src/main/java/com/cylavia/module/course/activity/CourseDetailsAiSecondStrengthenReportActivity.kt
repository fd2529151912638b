/*
 * Shows the test report for one answer record. startAction puts the record id into the intent, and
 * onCreate reads it back, picks the orientation, sets the layout and calls initView. initView then
 * loads a TestReportDelegate into fragment_container as the root fragment. The report is always
 * built with Subject.PAPER_XC, Subject.TEST_CATEGORY and isSpecialTest set to false.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import com.pritanex.constant.Subject
import com.pritanex.ui.test_report.TestReportDelegate
import com.cylavia.core.R

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity

class CourseDetailsAiSecondStrengthenReportActivity : SupportActivity() {
    companion object {
        /**
         * A null context starts nothing, so the call silently does nothing.
         */
        fun startAction(context: Context?, recordId: Int) {
            if (context == null) return
            val intent = Intent(context, CourseDetailsAiSecondStrengthenReportActivity::class.java)
            intent.run {
                putExtra("recordId", recordId)
            }
            context?.startActivity(intent)
        }
    }

    private var recordId: Int? = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets keep whatever orientation the system chooses, and all other devices are locked
        // to portrait.
        requestedOrientation = if (resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(com.cylavia.academy.R.layout.activity_ai_second_strengthen_report)
        // If the extra is missing this gives -1, and that value is passed to the report unchanged.
        recordId = intent.getIntExtra("recordId", -1)
        initView()
    }

    private fun initView() {
        // recordId is not null here because onCreate assigns it from getIntExtra before calling
        // this method.
        loadRootFragment(
            com.cylavia.academy.R.id.fragment_container, TestReportDelegate.newInstance(
                recordId = recordId!!,
                paperSubject = Subject.PAPER_XC,
                testSubject = Subject.TEST_CATEGORY,
                isSpecialTest = false
            ) as ISupportFragment
        )
    }

    override fun onResume() {
        super.onResume()
    }
}
