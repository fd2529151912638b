/*
 * Collects the visible text of a view tree depth-first, for use in assertions.
 */
package com.cylavia.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The words a user sees on this view (its text and its children's), or "" when it is hidden or laid out 0 high. */
fun View.shownWords(): String = when {
    // Checked first, so a hidden or zero-sized group returns "" without visiting its children.
    !isShown || width == 0 || height == 0 -> ""
    this is TextView -> text.toString()
    this is ViewGroup -> (0 until childCount).joinToString("") { getChildAt(it).shownWords() }
    else -> ""
}
