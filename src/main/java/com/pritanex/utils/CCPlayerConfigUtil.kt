/*
 * Builds signed request URLs for two remote video APIs, one for live replays and one for on-demand
 * videos. Each method joins fixed query parameters with the current time in milliseconds, hashes
 * that string plus "&salt=" and its key through MD5Utils.md5, and appends the hash as the last
 * parameter.
 */
package com.pritanex.utils

import com.cylavia.core.utils.md5.MD5Utils

import java.util.Date

/**
 * CC 直播回放与点播地址配置
 */
object CCPlayerConfigUtil {
    const val USER_ID = "YOUR_USER_ID"
    const val LIVE_KEY = "YOUR_LIVE_KEY"
    const val VOD_KEY = "YOUR_VOD_KEY"

    /**
     * 获取直播回放视频地址
     * [recordId] 回放地址id
     */
    fun getLiveDownloadUrl(recordId: String): String {
        var url = StringBuilder()
        val time = Date().time
        val basic = "recordid=" + recordId.trim() + "&userid=" + USER_ID + "&time=" + time
        // Only basic and the hash go into the URL; the salted string itself is never sent.
        val hash = MD5Utils.md5(basic + "&salt=" + LIVE_KEY)
        url.append("http://api.csslcloud.net/api/v2/record/search?").append(basic).append("&hash=").append(hash)
        return url.toString()
    }

    /**
     * 获取点播视频地址
     * [videoId] 视频id
     */
    fun getVodDownloadUrl(videoId: String): String {
        val url = java.lang.StringBuilder()
        val time = Date().time
        val basic = "authtimeout=8640000" + "&format=json" + "&hlsflag=0" + "&userid=" + USER_ID + "&videoid=" + videoId.trim() + "&time=" + time
        val hash = MD5Utils.md5(basic + "&salt=" + VOD_KEY)
        url.append("http://union.bokecc.com/api/mobile?").append(basic).append("&hash=").append(hash)
        return url.toString()
    }
}
