/*
 * Handles the update-check response by scanning the returned entries for the first whose kType
 * contains the fixed Android label. When that entry's version is newer than versionCode, it shows
 * a CustomDialogUpdate. Confirming hands the dialog and downloadUrl to
 * delegate.downloadNewVersionApk; cancelling only dismisses the dialog.
 */
package com.cylavia.academy

import com.lzy.okgo.model.Response
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.model.CheckForUpdateBean
import com.cylavia.model.PublicBean
import com.cylavia.view.CustomDialogUpdate

class CheckForUpdateCallback(private val versionCode: Int, private val delegate: NewHomeDelegate) :
    JsonCallback<PublicBean<List<CheckForUpdateBean>>>() {

    override fun onSuccess(response: Response<PublicBean<List<CheckForUpdateBean>>>?) {
        val bean = response?.body()
        if (bean?.success == true && bean.entity != null) {
            for (updateBean in bean.entity) {
                if (updateBean.kType.contains("展鸿教育安卓")) {
                    // Dots are stripped before comparing, so versionNo "2.1.3" becomes 213, and
                    // the dialog shows when versionCode is below 213.
                    val newVersion = updateBean.versionNo.replace("\\.".toRegex(), "").toInt()
                    try {
						if (newVersion > versionCode) {
							val updateDialog = CustomDialogUpdate(delegate.context, updateBean.depict.contains("重要"), updateBean.depict)
							updateDialog.setOnUpdateClickListener(object : CustomDialogUpdate.OnUpdateClickListener {
								override fun onSureClick() {
									delegate.downloadNewVersionApk(updateDialog, updateBean.downloadUrl)
								}

								override fun onCancelClick() {
									updateDialog.dismiss()
								}
							})

							updateDialog.show()
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}

                    // Only the first matching entry is checked, whether or not it is newer.
                    break
                }
            }
        }
    }
}
