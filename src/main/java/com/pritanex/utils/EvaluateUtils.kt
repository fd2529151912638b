/*
 * Stores per-id count strings in CacheUtils and in a memory map, under keys from getCacheKey.
 * Every put writes both copies. Every getter reads only CacheUtils, and clearUserAnswerList drops
 * both copies. getUserShowNum falls back to an empty string; the other getters fall back to "1".
 */
package com.pritanex.utils

import com.cylavia.core.utils.storage.CacheUtils

/**
 * 用户数量标记缓存
 */
object EvaluateUtils {

    private val mMemCache = HashMap<String, String>()
    /**
     * One key per id that callers pass. They keep the counts apart through it: the show count
     * takes the bare user id, the others a "对话", "评价" or "模考" prefix and a course id.
     */
    private fun getCacheKey(userId: String): String {
        return userId + "userIdCache"
    }
    /**
     * All the put methods write the same way, so the count that is set depends only on the id
     * given; two puts with the same id overwrite each other.
     */
    fun putUserShowNum(userId: String, ShowNum: String) {
        mMemCache.put(getCacheKey(userId), ShowNum)
        CacheUtils.get().put(
            getCacheKey(userId),
            ShowNum
        )
    }

    fun getUserShowNum(userId: String): String {
        val cachedNum = CacheUtils.get().getAsString(getCacheKey(userId))
        // A blank stored value counts as absent; e.g. a stored " " returns "".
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
        // Returns "1" when nothing is stored, so a count that was never set reads as "1" rather
        // than empty.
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
        // Clears the value kept under this id.
        mMemCache.remove(getCacheKey(userId))
        CacheUtils.get().remove(getCacheKey(userId))
    }


    fun getUserAiMockNum(userId: String): String {
        // Same read from CacheUtils and the same "1" default as getUserAiSecondNum.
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
