/*
 * Handles the AI confirm button of the chapter dialog by opening the robot video screen for the
 * first checked item, but only when its subtitle is non-null and starts with "http".
 */
package com.cylavia.module.course.activity

import com.elvilio.ChapterDialog
import com.elvilio.WssRobotVideoActivity
import com.cylavia.model.CourseDetailsBean

class AiSureClickListener(val activity: CourseDetailsActivity) : ChapterDialog.OnBtnClickListener {

    override fun onAiSureClick(courseItemsAiChecked: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>) {
        if (courseItemsAiChecked[0].subtitle != null) {
            if (courseItemsAiChecked[0].subtitle.startsWith("http")) {
                WssRobotVideoActivity.startAction(activity, courseItemsAiChecked[0].subtitle,
                        courseItemsAiChecked[0].name)
            }
        }
    }

}
