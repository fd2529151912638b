/*
 * Downloads the new APK through a FileCallback into fileDir and reports each stage to the given
 * CustomDialogUpdate. Progress is reset at the start and updated as bytes arrive, and the dialog
 * is dismissed on success or error. Each stage also writes a marker through
 * FileUtils.saveJsonToFile with the user id. A downloaded file is passed to delegate.openFile.
 */
package com.cylavia.academy

import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.pritanex.utils.SpUtils
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomDialogUpdate
import java.io.File

class DownloadNewVersionApkCallback(
    private val updateDialog: CustomDialogUpdate,
    private val delegate: NewHomeDelegate,
    fileDir: String?
) : FileCallback(fileDir, "32edu.apk") {

    override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
        FileUtils.saveJsonToFile("UpdateDownloadStart", "UpdateDownloadStart", SpUtils.getUserId())
        updateDialog.setDownloadProgress(0, 0, -1)
    }

    override fun onSuccess(response: Response<File>?) {
        if (response?.body() != null) {
            val file = response.body()
            delegate.openFile(file)
        }
        updateDialog.dismiss()
        FileUtils.saveJsonToFile("UpdateDownloadSuccess", "UpdateDownloadSuccess", SpUtils.getUserId())
    }

    override fun downloadProgress(progress: Progress?) {
        if (progress != null) {
            // The percentage is computed as a float before truncating: 512 of 2048 bytes gives
            // 25.0, shown as 25.
            updateDialog.setDownloadProgress(
                (progress.currentSize.toFloat() / progress.totalSize * 100).toInt(), progress.currentSize,
                progress.totalSize
            )
        }
    }

    override fun onError(response: Response<File>?) {
        updateDialog.dismiss()
        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
        FileUtils.saveJsonToFile("UpdateDownloadError", "UpdateDownloadError", SpUtils.getUserId())
    }
}
