package com.cylavia.module.player.activity

import com.google.gson.reflect.TypeToken
import com.cylavia.model.CourseListBean

//直播界面推荐的课程列表
class LivePlayRecommendCourseToken : TypeToken<List<CourseListBean.CourseMergeListBean>>()
