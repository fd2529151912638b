/*
 * Gives every UploadListener callback for a String-result upload an empty body, so a subclass
 * overrides only the events it cares about and the rest do nothing.
 */
package com.cylavia.testlib.ui.interview_start_test.adapter

import com.lzy.okgo.model.Progress
import com.lzy.okserver.upload.UploadListener

//上传监听的空实现，子类按需重写
open class UploadListenerAdapter(tag: String) : UploadListener<String>(tag) {

    override fun onFinish(result: String, progress: Progress) {
    }

    override fun onError(progress: Progress) {
    }

    override fun onRemove(progress: Progress) {
    }

    override fun onStart(progress: Progress) {
    }

    override fun onProgress(progress: Progress) {
    }

}
