package com.cylavia.ui.tiku.tikudaylive.view.model

import java.io.Serializable
import java.util.Date

/**
 * 直播头像model
 */
class OnlineLiveHeadBean : Serializable {
    //头像地址
    var headImg: String? = null

    //登录时间
    var time: Date? = null
}
