package com.cylavia.model

import java.io.Serializable

/**
 * 测试课栏目
 */
class ClassTestSubjectBean constructor(
    var itemName: String?,
    var itemId: Int?,
    var isChecked: Boolean,
    var picId: Int
) : Serializable {
    /**
     * 关于整型不使用int还是用Integer ，可以试一下，用int直接setItemId 不用判空，但是可以为空 但是在赋值的时候 setItemId(column.agencyId)
     * 非空 会抛出异常。
     */
}
