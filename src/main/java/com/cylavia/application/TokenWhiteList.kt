/*
 * Lists endpoint path suffixes that TokenInterceptor lets through without checking the body for a
 * 401 code.
 */
package com.cylavia.application

object TokenWhiteList {
    val PATHS = setOf(
        "/app/classpackage/getClassPackageInfoRecommend",
        "/front/ajax/packageAssess",
        "/index/getTopAds",
        "/info/list",
        "/app/subject/list",
        "/app/querySubject",
        "/app/area/ajax/all",
        "/app/index/ads",
        "/app/userTeaRecruit",
        "/app/website/get/ai-flag",
        "/app/update/info",
        "/api/use/addUse",
        "/app/course/myCourseNoLimitPage",
        "/app/studyCalendar",
        "/app/user/letter",
        "/app/course/courseListOnlyByUpgType",
        "/mobile/getAppRegisterSSignKeys",
        "/front/ajax/sendForgetPwdMobileCode",
        "/app/course/courseInfo",
        "/uc/order/showOrderInfo",
        "app/oneLogin",
        "app/newestLoginRsa",
        "bypassPasswordLogin",
        )

    /**
     * Scans PATHS linearly and compares by suffix. For example, /v2/app/subject/list matches the
     * entry /app/subject/list, and an entry with no leading slash matches any path ending in that
     * text.
     */
    fun match(path: String): Boolean {
        for (item in PATHS) {
            if (path.endsWith(item)) return true
        }
        return false
    }
}
