/*
 * A TextWatcher with empty callbacks, so subclasses override only the callbacks they need.
 */
package com.cylavia.testlib.ui.question_search.adapter

import android.text.Editable
import android.text.TextWatcher

/**
 * textwatch
 *
 */
open class TextAdapter : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
