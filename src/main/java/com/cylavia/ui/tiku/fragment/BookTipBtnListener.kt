/*
 * Click handler for the booked-course tip dialog. Both buttons close the dialog. The view button
 * also opens CourseDetailsTrySeeActivity for the chapter item's courseId, using the recommend
 * fragment's context.
 */
package com.cylavia.ui.tiku.fragment

import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.view.CustomBookCourseTipDialog

/**
 * Buttons of the tip shown for an ended live that was not bought: "view" opens the course's trial page.
 */
class BookTipBtnListener(private val dialog: CustomBookCourseTipDialog, private val fragment: TiKuFragmentRecommend, private val data: CourseDetailsBean.FKpointsBean.ChildKpointsBean) : CustomBookCourseTipDialog.OnBtnClickListener {
    override fun onSubmitClick() {
        dialog.dismiss()
    }

    override fun onViewClick() {
        dialog.dismiss()
        // requireContext throws if the fragment is no longer attached when the button is clicked.
        CourseDetailsTrySeeActivity.startAction(fragment.requireContext(), data.courseId)
    }
}
