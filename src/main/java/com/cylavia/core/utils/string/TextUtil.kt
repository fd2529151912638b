/*
 * Treats null, the empty string and the literal text "null" alike as empty.
 */
package com.cylavia.core.utils.string

object TextUtil {
     fun isNotEmpty(str: String?):Boolean {
         return !(str == null || str == "null" || str.isEmpty())
     }
     fun isEmpty(str : String?):Boolean {
         return (str == null || str == "null" || str.isEmpty())
     }
}
