/*
 * Button callbacks for DialogPrompt's notice dialogs, which dismiss themselves.
 */
package com.cylavia.view

interface NoticeDialogListener {

    fun thinkAgain() //我再想想

    fun disagree()//不同意
}
