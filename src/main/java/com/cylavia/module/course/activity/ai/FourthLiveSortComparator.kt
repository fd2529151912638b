/*
 * Orders AiRobotFourthBean items ascending by liveSort with compareValues; an element of any other
 * type makes the cast throw ClassCastException.
 */
package com.cylavia.module.course.activity.ai

import com.cylavia.model.AiRobotCourseDetails
import java.util.Comparator

/**
 * 按 liveSort 排序
 **/
class FourthLiveSortComparator : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues(
            (o1 as AiRobotCourseDetails.AiRobotFourthBean).liveSort,
            (o2 as AiRobotCourseDetails.AiRobotFourthBean).liveSort
        )
    }
}
