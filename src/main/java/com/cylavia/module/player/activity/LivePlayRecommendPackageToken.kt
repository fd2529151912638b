package com.cylavia.module.player.activity

import com.google.gson.reflect.TypeToken
import com.cylavia.model.ClassPackageListBean

//直播界面推荐的套餐列表
class LivePlayRecommendPackageToken :
    TypeToken<List<ClassPackageListBean.ClassPackagePageListBean>>()
