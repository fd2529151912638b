/*
 * Mutable holder for one composition entry: two text fields, a remark flag, the text before a
 * change, and a styled replacement text.
 */
package com.cylavia.module.discuss.model

import android.text.SpannableStringBuilder

data class CompositionItem(
    var compo_exe: String = "",
    var compo_sen: String = "",
    var hasRemark: Boolean = false, /* 是否有批阅 */
    var oldStr: String = "", /* 修改前内容 */
    var replacedStr: SpannableStringBuilder = SpannableStringBuilder() /* 修改后内容 */
)
{
    /**
     * Spells out each field; replacedStr is embedded through its own toString, so its spans do not
     * appear.
     */
    override fun toString(): String
    {
        return "CompositionItem(compo_exe='$compo_exe', compo_sen='$compo_sen', hasRemark=$hasRemark, oldStr='$oldStr', replacedStr=$replacedStr)"
    }
}
