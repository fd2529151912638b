/*
 * Gives every String upload callback an empty body, so subclasses override only the events they
 * need; the tag goes straight to UploadListener.
 */
package com.pritanex.ui.interview_start_test.adapter

import com.lzy.okgo.model.Progress
import com.lzy.okserver.upload.UploadListener

/**
 * 上传回调的空实现，子类按需重写
 */
open class UploadListenerAdapter(tag:String) : UploadListener<String>(tag) {
    override fun onRemove(progress: Progress) {

    }

    override fun onProgress(progress: Progress) {

    }

    override fun onError(progress: Progress) {
    }

    override fun onStart(progress: Progress) {

    }

    override fun onFinish(result: String, progress: Progress) {

    }
}
