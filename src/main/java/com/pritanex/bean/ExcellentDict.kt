/*
 * Data class with the same two string fields as ComposSmallOptionItem.
 */
package com.pritanex.bean

data class ExcellentDict(
    val compo_exce: String,
    val compo_sen: String
) {
    override fun toString(): String {
        return "ExcellentDict(compo_exce='$compo_exce', compo_sen='$compo_sen')"
    }
}
