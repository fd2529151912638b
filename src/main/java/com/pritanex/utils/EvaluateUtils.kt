package com.pritanex.utils

import com.cylavia.core.utils.storage.CacheUtils

/**
 * 用户数量标记缓存
 */
object EvaluateUtils {

    private val mMemCache = HashMap<String, String>()
    /**
     * Every show, AI second, comment and mock count uses this one key, so writing any one of them
     * overwrites the others for that user.
     */
    private fun getCacheKey(userId: String): String {
        return userId + "userIdCache"
    }
    fun putUserShowNum(userId: String, ShowNum: String) {
        mMemCache.put(getCacheKey(userId), ShowNum)
        CacheUtils.get().put(
            getCacheKey(userId),
            ShowNum
        )
    }

    /**
     * Returns "" when nothing is stored, while the other getters fall back to "1".
     */
    fun getUserShowNum(userId: String): String {
        val cachedNum = CacheUtils.get().getAsString(getCacheKey(userId))
        return if (!cachedNum.isNullOrBlank()) {
            cachedNum
        } else {
            ""
        }
    }

    fun putUserAiSecondNum(userId: String, ShowNum: String) {
        mMemCache.put(getCacheKey(userId), ShowNum)
        CacheUtils.get().put(
                getCacheKey(userId),
                ShowNum
        )
    }

    fun getUserAiSecondNum(userId: String): String {
        val cachedNum = CacheUtils.get().getAsString(getCacheKey(userId))
        return if (!cachedNum.isNullOrBlank()) {
            cachedNum
        } else {
            "1"
        }
    }

    fun putUserCoursePingJia(userId: String, ShowNum: String) {
        mMemCache.put(getCacheKey(userId), ShowNum)
        CacheUtils.get().put(
                getCacheKey(userId),
                ShowNum
        )
    }

    fun getUserCoursePingJia(userId: String): String {
        val cachedNum = CacheUtils.get().getAsString(getCacheKey(userId))
        return if (!cachedNum.isNullOrBlank()) {
            cachedNum
        } else {
            "1"
        }
    }

    //清除
    fun clearUserAnswerList(userId: String) {
        // Clears the single shared value, so all counts for the user reset at once.
        mMemCache.remove(getCacheKey(userId))
        CacheUtils.get().remove(getCacheKey(userId))
    }


    fun getUserAiMockNum(userId: String): String {
        val cachedNum = CacheUtils.get().getAsString(getCacheKey(userId))
        return if (!cachedNum.isNullOrBlank()) {
            cachedNum
        } else {
            "1"
        }
    }

    fun putUserAiMockNum(userId: String, ShowNum: String) {
        mMemCache.put(getCacheKey(userId), ShowNum)
        CacheUtils.get().put(
            getCacheKey(userId),
            ShowNum
        )
    }
}
