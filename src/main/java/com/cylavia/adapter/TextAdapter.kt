/*
 * Open rather than abstract, so it can be created as is or subclassed; only afterTextChanged
 * accepts a null Editable.
 */
package com.cylavia.adapter

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher with empty callbacks, so a watcher overrides only the ones it needs.
 */
open class TextAdapter : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
