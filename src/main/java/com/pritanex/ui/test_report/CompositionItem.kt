/*
 * Holds one composition entry's text fields and a remark flag, plus an original string alongside a
 * styled replacement.
 */
package com.pritanex.ui.test_report

import android.text.SpannableStringBuilder

data class CompositionItem(
    var compo_exe: String = "",
    var compo_sen: String = "",
    var hasRemark: Boolean = false,
    var oldStr: String = "",
    var replacedStr: SpannableStringBuilder = SpannableStringBuilder(),
) {
    override fun toString(): String {
        return "CompositionItem(compo_exe='$compo_exe', compo_sen='$compo_sen', hasRemark=$hasRemark, oldStr='$oldStr', replacedStr=$replacedStr)"
    }
}
