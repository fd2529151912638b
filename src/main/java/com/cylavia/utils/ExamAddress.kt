package com.cylavia.utils

import com.cylavia.core.url.Host.HOST_EXAM

/**
 * Endpoints of the exam server for the user's exam intention (报考意向).
 */
object ExamAddress {
    //获取用户的报考意向
    val GET_USER_EXAM_INTENT = HOST_EXAM + "app/v2/examV2IntentionUser/getUserIntention"

    //获取全部报考意向
    val GET_ALL_EXAM_INTENT = HOST_EXAM + "app/v2/examV2IntentionUser/getAllIntention"

    //修改用户的报考意向
    val UPDATE_EXAM_INTENT = HOST_EXAM + "app/v2/examV2IntentionUser/updateUserIntention"
}
