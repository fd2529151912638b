/*
 * Data class of two strings, compo_exce and compo_sen, with a field-listing toString.
 */
package com.pritanex.bean

data class ComposSmallOptionItem(
    val compo_exce: String,
    val compo_sen: String
) {
    override fun toString(): String {
        return "ComposSmallOptionItem(compo_exce='$compo_exce', compo_sen='$compo_sen')"
    }
}
