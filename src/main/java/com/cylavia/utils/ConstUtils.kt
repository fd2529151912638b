/*
 * Holds two parallel menu lists: the label at each index pairs with the icon resource at the same
 * index.
 */
package com.cylavia.utils

import com.cylavia.academy.R

object ConstUtils {

    val menuList = arrayListOf("扫一扫","在线咨询","消息通知","我的网课","我的面授")
    val menuPicList= arrayListOf(R.mipmap.menu_scan,R.mipmap.menu_service,R.mipmap.menu_message,R.mipmap.my_course,R.mipmap.offline_class)

}
