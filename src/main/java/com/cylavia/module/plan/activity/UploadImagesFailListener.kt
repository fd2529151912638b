/*
 * Handles a tip dialog's buttons: confirming dismisses it and re-runs the activity's uploadPics
 * with the same images and append flag, while cancelling only dismisses it.
 */
package com.cylavia.module.plan.activity

import com.lzy.imagepicker.bean.ImageItem

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.util.ArrayList

class UploadImagesFailListener(private val dialog: BaseTipDialog, private val activity: PlanTaskImgDetailActivity, private val images: ArrayList<ImageItem>?, private val append: Boolean) : BaseTipDialog.OnBtnClickListener {

    override fun go() {
        dialog.dismiss()
        activity.uploadPics(images, append)
    }

    override fun cancel() {
        dialog.dismiss()
    }
}
