/*
 * Routes "mockCourse" broadcasts to a course screen, using the int extra as course id and the
 * "mockCourseHasBuy" flag to choose the full details screen when true or the try-see screen
 * otherwise; null intents and other actions are ignored.
 */
package com.cylavia.academy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity

class MockCourseReceiver: BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent ==null)return
        val action = intent.action
        when (action) {
            "mockCourse" -> {
                // A missing id extra yields 0 and a missing flag yields false, so the try-see
                // screen opens.
                val mockCourseId = intent.getIntExtra("mockCourse", 0)
                val b = intent.getBooleanExtra("mockCourseHasBuy", false)
                if (b) {
                    CourseDetailsActivity.startAction(context, mockCourseId)
                } else {
                    CourseDetailsTrySeeActivity.startAction(context, mockCourseId)
                }
            }
        }
    }
}
