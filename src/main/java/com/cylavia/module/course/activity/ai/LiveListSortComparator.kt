/*
 * Orders AiCourseLiveList items ascending by liveSort with compareValues; an element of any other
 * type makes the cast throw ClassCastException.
 */
package com.cylavia.module.course.activity.ai

import com.cylavia.model.AiRobotCourseDetails
import java.util.Comparator

/**
 * 直播课程 排序
 **/
class LiveListSortComparator : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues(
            (o1 as AiRobotCourseDetails.AiCourseLiveList).liveSort,
            (o2 as AiRobotCourseDetails.AiCourseLiveList).liveSort
        )
    }
}
