/*
 * Opens the robot video screen for the chosen chapter item, passing the item's specializedRoomId
 * and specializedSubjectName.
 */
package com.cylavia.module.course.activity.ai

import com.elvilio.WssRobotVideoActivity
import com.cylavia.model.MyAiRobotSecondClassStrengBean

class AiChapterSureListener(private val activity: CourseDetailsAiStageActivity1) : AiChapterDialog.OnBtnClickListener {
    override fun onAiSureClick(courseItemsAiChecked: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean) {
        // The parameter is non-null, so this let block always runs; it only scopes the item as it.
        courseItemsAiChecked.let { it ->
            WssRobotVideoActivity.startAction(
                activity,
                it.specializedRoomId,
                it.specializedSubjectName
            )
        }
    }
}
