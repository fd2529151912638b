package com.cylavia.testlib.constant

/***
 * 定义一些常量
 */
object CommonValue {

    /**
     * 大部分列表分页请求的时候会接口里面传递 每页的数据量，此处默认值为20
     */
    const val PAGE_SIZE = 20
}
