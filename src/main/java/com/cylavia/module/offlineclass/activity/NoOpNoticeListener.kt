/*
 * Lets a notice dialog be shown where neither button needs any follow-up.
 */
package com.cylavia.module.offlineclass.activity

import com.cylavia.view.NoticeDialogListener

/** 提示弹框监听：两个回调均不做任何处理。 */
class NoOpNoticeListener : NoticeDialogListener {
    override fun disagree() {}
    override fun thinkAgain() {}
}
