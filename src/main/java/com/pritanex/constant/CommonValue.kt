package com.pritanex.constant

/**
 * 通用常量 (每页获取多少数据)
 */
object CommonValue {
    /**
     * Number of items requested per page when a list is loaded in pages.
     */
    const val PAGE_SIZE = 20
}
