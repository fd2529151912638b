/*
 * Makes every paragraph of an editable text start with a two-character full-width indent.
 * afterTextChanged walks the text from newline to newline and inserts or normalises the indent at
 * each paragraph start.
 */
package com.cylavia.module.discuss.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * Essay text watcher: every paragraph (the start of the text and each line after a newline) begins with a two-space full-width indent.
 */
open class IndentTextWatcher : TextWatcher {

    /**
     * Re-entry guard: replacing text inside afterTextChanged calls the watchers again, and this
     * flag makes that nested call return at once.
     */
    private var mEditing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null || s.isEmpty() || mEditing) return
        mEditing = true
        var i = 0
        while (i < s.length) {
            // i is at the start of a paragraph here.
            if (!s.startsWith(INDENT, i)) {
                // Plain leading spaces typed by the user are replaced, not doubled.
                var end = i
                while (end < s.length && (s[end] == ' ' || s[end] == '\u3000')) end++
                s.replace(i, end, INDENT)
            }
            val next = s.indexOf('\n', i)
            if (next < 0) break
            i = next + 1
        }
        mEditing = false
    }

    /**
     * The bounds check keeps subSequence from running past the end when the paragraph is shorter
     * than the prefix.
     */
    private fun Editable.startsWith(prefix: String, at: Int): Boolean =
        at + prefix.length <= length && subSequence(at, at + prefix.length).toString() == prefix

    companion object {
        const val INDENT = "\u3000\u3000"
    }
}
