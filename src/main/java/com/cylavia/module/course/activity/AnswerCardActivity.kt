/*
 * Opens a single-screen host for one answer record's test report. startAction writes the record
 * id, two test-kind flags and two Subject names into the intent under private keys. onCreate reads
 * them back with the same keys and loads a TestReportDelegate as the root of the container frame.
 * Both ends must use the same keys and extra types, or the reads fall back to their defaults.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pritanex.constant.Subject
import com.pritanex.ui.test_report.TestReportDelegate
import com.cylavia.core.proxy.ProxyActivity

/** Answer card of a finished answer record: hosts the test report of that record. */
class AnswerCardActivity : ProxyActivity() {

    companion object {
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_IS_SPECIAL_TEST = "KEY_IS_SPECIAL_TEST"
        private const val KEY_IS_SL_AND_ZY_CATEGORY_TEST = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"
        private const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
        private const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"

        /**
         * paperSubject/testSubject are Subject names; an empty name means a homework paper
         * (PAPER_XC, TEST_HOMEWORK).
         */
        fun startAction(context: Context, recordId: Int, isSpecialTest: Boolean,
                        isSLAndZYCategoryTest: Boolean, paperSubject: String, testSubject: String) {
            val intent = Intent(context, AnswerCardActivity::class.java)
            intent.putExtra(KEY_RECORD_ID, recordId)
            intent.putExtra(KEY_IS_SPECIAL_TEST, isSpecialTest)
            intent.putExtra(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            intent.putExtra(KEY_PAPER_SUBJECT, paperSubject)
            intent.putExtra(KEY_TEST_SUBJECT, testSubject)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cylavia.academy.R.layout.activity_course_homework_container)
        // This runs only on first creation: after a restore the saved fragment state brings the
        // report back, and loading it again would stack a second one.
        if (null == savedInstanceState) {
            // getStringExtra gives null for a missing extra, and isNullOrEmpty treats null like an
            // empty name, so both cases take the fallback subjects.
            val paperSubject = intent.getStringExtra(KEY_PAPER_SUBJECT)
            val testSubject = intent.getStringExtra(KEY_TEST_SUBJECT)
            // Subject.valueOf needs an exact constant name, so any other non-empty string throws
            // IllegalArgumentException here; a missing record id becomes 0.
            loadRootFragment(
                com.cylavia.academy.R.id.container_frameLayout, TestReportDelegate.newInstance(
                    intent.getIntExtra(KEY_RECORD_ID, 0),
                    if (paperSubject.isNullOrEmpty()) Subject.PAPER_XC else Subject.valueOf(paperSubject),
                    if (testSubject.isNullOrEmpty()) Subject.TEST_HOMEWORK else Subject.valueOf(testSubject),
                    intent.getBooleanExtra(KEY_IS_SPECIAL_TEST, false),
                    intent.getBooleanExtra(KEY_IS_SL_AND_ZY_CATEGORY_TEST, false)
                )
            )
        }
    }
}
