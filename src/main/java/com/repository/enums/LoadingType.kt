package com.repository.enums

/**
 * 功能：加载样式
 */
enum class LoadingType {
    /**
     * 无样式
     */
    NO,
    /**
     * 默认
     */
    DEFULT,
    /**
     * 自定义样式
     */
    CYLAVIA
}
