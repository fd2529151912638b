/*
 * Handles the buttons of the book-course tip dialog. Either button closes the dialog, and the view
 * button first opens course details for the chapter in the shared reference.
 */
package com.cylavia.module.player.activity

import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.view.CustomBookCourseTipDialog
import kotlin.jvm.internal.Ref

class BookCourseTipListener(private val bookCourseTipDialog: CustomBookCourseTipDialog, private val activity: LiveReplayActivity, private val chapter: Ref.ObjectRef<CourseDetailsBean.FKpointsBean.ChildKpointsBean>) : CustomBookCourseTipDialog.OnBtnClickListener{
    override fun onSubmitClick() {
        bookCourseTipDialog.dismiss()
    }

    override fun onViewClick() {
        // The reference must hold a chapter by click time, or the non-null assertion throws.
        CourseDetailsActivity.startAction(activity,chapter.element!!.courseId)
        bookCourseTipDialog.dismiss()
    }
}
