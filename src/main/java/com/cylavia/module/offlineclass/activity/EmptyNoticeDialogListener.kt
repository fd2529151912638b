/*
 * Notice dialog listener whose two callbacks do nothing, for dialogs needing no response.
 */
package com.cylavia.module.offlineclass.activity

import com.cylavia.view.NoticeDialogListener

/**
 * 提示弹框结果回调
 */
internal class EmptyNoticeDialogListener : NoticeDialogListener {
    override fun thinkAgain() {
    }

    override fun disagree() {
    }
}
