/*
 * Handles the free-tip dialog's buttons. Cancel only closes it, while submit starts an order flow
 * chosen by the activity's plan flag and then closes the dialog.
 */
package com.cylavia.module.player.activity

import android.content.Intent
import com.pritanex.utils.SpUtils
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.EvBean
import com.cylavia.view.CustomVideoFreeTipDialog
import org.greenrobot.eventbus.EventBus

class FreeTipListener(private val freeTipDialog: CustomVideoFreeTipDialog, private val activity: LiveReplayActivity) : CustomVideoFreeTipDialog.OnButtonClickListener {
    override fun onCancelClick() {
        freeTipDialog.dismiss()
    }

    override fun onSubmitClick() {
        // In plan mode the class at eduIndex is posted as a sticky event, so the order screen can
        // read it after it starts. mCourseDetails must be non-null and eduIndex must be in range.
        if (activity.mIsPlan) {
            val courseId: Int = activity.mCourseDetails!!.courseInfo.eduCourseClass[activity.eduIndex].id
            val bean: CourseDetailsBean.CourseInfoBean.CourseLiBaoBean = activity.mCourseDetails!!.courseInfo.eduCourseClass[activity.eduIndex]
            EventBus.getDefault().postSticky(EvBean(activity.getOrderBean(activity.mCourseDetails!!), activity.mCourseDetails!!, activity.eduIndex, true, courseId.toString(), bean))
            activity.startActivity(Intent(activity, ConfirmOrderActivity::class.java))
        } else {
            // Outside plan mode a null mCourseBean opens nothing, but the dialog below is still
            // dismissed.
            if (activity.mCourseBean != null) {
                if (activity.mCourseBean != null) {
                    // Stores false for the study-plan flag before the order opens.
                    SpUtils.putIsStudyPlan(false)
                    ConfirmOrderActivity.startAction(activity, activity.getOrderBean(activity.mCourseBean!!))
                }
            }
        }

        freeTipDialog.dismiss()
    }
}
