/*
 * Serializable, mutable option item for a special-test question, holding its name, optional id,
 * picture id and checked state.
 */
package com.cylavia.testlib.bean

import java.io.Serializable

/**
 * 专项测试题目选项ItemBean
 */
class SpecialTestSubjectBean(itemName: String?, itemId: Int?, isChecked: Boolean, picId: Int) : Serializable {

    var itemName: String? = itemName
    var itemId: Int? = itemId
    var isChecked: Boolean = isChecked
    var picId: Int = picId
}
