package com.elvilio.selecttext

import android.text.Selection
import android.text.Spannable
import android.widget.TextView

/** Text-selection state of one chat bubble's text view. */
class SelectTextHelper(private val textView: TextView) {

    /** Clears the selection after the selected text was copied. */
    fun reset() {
        (textView.text as? Spannable)?.let { Selection.removeSelection(it) }
    }
}
