/*
 * On confirm, closes the dialog and calls uploadPics again with the same images and append flag;
 * cancel only closes the dialog.
 */
package com.cylavia.module.mine.activity.clockin

import com.lzy.imagepicker.bean.ImageItem

import cpm.nzh.core.views.dialog.BaseTipDialog

class UploadImagesFailBtnListener(
    private val dialog: BaseTipDialog, private val activity: ImgTaskUploadActivity,
    private val images: ArrayList<ImageItem>, private val append: Boolean
) : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        dialog.dismiss()
        activity.uploadPics(images, append)
    }
    override fun cancel() {
        dialog.dismiss()
    }
}
