/*
 * Plain holder with mutable fields; picId stays 0 until it is set.
 */
package com.pritanex.bean

/** One entry of the correction-type filter pop-up: its label, the filter value it sends and its icon. */
class ChooseInterviewCorrectTypeBean {
    var itemName: String? = null
    var itemType: String? = null
    var picId: Int = 0
}
