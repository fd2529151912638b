/*
 * Holds one cached video entry as a serializable record. The constructor copies its arguments into
 * mutable m-prefixed fields, and studyPlanInfo and fkAiUserInfo default to empty strings when they
 * are left out.
 */
package com.cylavia.model

import java.io.Serializable

/**
 * @Description: 缓存视频model类
 */
class CacheListBean(
    courseId: Int, courseName: String,
    parentName: String, cacheName: String,
    fileSize: Long, downloadUrl: String,
    logoUrl: String, path: String,
    sessionId: String,
    studyPlanInfo: String = "",
    fkAiUserInfo: String = "") :
    Serializable {
    // 是否被选中
    var mIsChecked = false
    var mCourseId = 0
    var mCourseName: String? = null
    var mParentName: String? = null
    var mCacheName: String? = ""
    var mFileSize: Long = 0
    /**
     * Declared without an initializer, so the init block below must assign it for the class to
     * compile; mSessionId is the same.
     */
    var mPath: String
    var mDownloadUrl: String? = null
    var mLogoUrl: String? = null
    var mSessionId: String?
    var mStudyPlanInfo: String = ""

    //二级章节下缓存章节数
    var mChapterCount = 0

    // 父目录索引
    var mParentIndex = -1
    /**
     * Starts at -1, as mParentIndex does.
     */
    var mChapterIndex = -1
    var mFkAiUserInfo: String = ""

    /**
     * Runs after the property initializers above, so these assignments overwrite defaults such as
     * the empty mCacheName.
     */
    init {
        mCourseId = courseId
        mCourseName = courseName
        mParentName = parentName
        mCacheName = cacheName


        mFileSize = fileSize
        mDownloadUrl = downloadUrl
        mLogoUrl = logoUrl
        mPath = path
        mSessionId = sessionId
        mStudyPlanInfo = studyPlanInfo
        mFkAiUserInfo = fkAiUserInfo
    }
}
