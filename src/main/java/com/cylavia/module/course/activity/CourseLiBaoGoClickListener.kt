/*
 * Handles the go button of CourseLiBaoDialog for the class at index in courseInfo.eduCourseClass.
 * It clears the study-plan flag and posts a sticky EvBean with an order bean and that class. It
 * then pauses the activity's video, marks the play button selected and opens ConfirmOrderActivity.
 */
package com.cylavia.module.course.activity

import android.widget.ImageView

import com.pritanex.utils.SpUtils
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.EvBean
import com.cylavia.module.course.dialog.CourseLiBaoDialog

import org.greenrobot.eventbus.EventBus

class CourseLiBaoGoClickListener(
    private val courseDetails: CourseDetailsBean,
    private val activity: CourseDetailsTrySeeActivity
) : CourseLiBaoDialog.OnGoClickListener {
    override fun Go(index: Int) {
        SpUtils.putIsStudyPlan(false)
        // index must be a valid position in eduCourseClass, or this lookup throws.
        val id = courseDetails.courseInfo.eduCourseClass[index].id
        val bean = courseDetails.courseInfo.eduCourseClass[index]
        // The event is posted sticky, so subscribers that register after this call still receive
        // it.
        EventBus.getDefault()
            .postSticky(
                EvBean(
                    activity.getOrderBean(courseDetails, null, index),
                    courseDetails, 0, true, id.toString(), bean
                )
            )

        activity.videoPlayer?.pause()
        activity.findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
        ConfirmOrderActivity.startAction(
            activity, activity.getOrderBean(
                courseDetails,
                bean
            ), bean, id.toString()
        )

    }
}
