/*
 * Error codes passed to BaseObserver.onFail, where INFOFAIL and NOINFO produce no toast.
 */
package com.repository.enums

/**
 * 功能：错误码枚举
 */
enum class ReErrorCode {
    /**
     * 网络请求错误
     */
    HTTPERROR,
    /**
     * 网络请求失败
     */
    HTTPFLASE,
    INFOFAIL,
    /**
     * 获取数据主体为空
     */
    NORESPONSE,
    NOINFO,
    /**
     * 操作失败
     */
    HTTPDOFAIL
}
