package com.cylavia.module.course.activity

import android.text.TextUtils
import com.cylavia.model.TeacherDetailsBean
import java.util.Comparator

// The generic "展鸿名师" entry goes last; the others come first by longest picture path.
class CourseDetailsTrySeeAiRobotTeacherComparator : Comparator<TeacherDetailsBean.TeacherBean> {
    /**
     * Keys are negated picture-path lengths, so a longer path sorts earlier; a null path counts as
     * length 0 and sorts after any non-empty path.
     */
    override fun compare(leftLocation: TeacherDetailsBean.TeacherBean, rightLocation: TeacherDetailsBean.TeacherBean): Int {
        val left = if (TextUtils.equals("展鸿名师", leftLocation.name)) {
            Integer.MAX_VALUE
        } else {
            -(if (leftLocation.picPath == null) 0 else leftLocation.picPath.length)
        }

        // Two "展鸿名师" entries both map to Integer.MAX_VALUE and compare equal, so their relative
        // order is left to the sort.
        val right = if (TextUtils.equals("展鸿名师", rightLocation.name)) {
            Integer.MAX_VALUE
        } else {
            -(if (rightLocation.picPath == null) 0 else rightLocation.picPath.length)
        }
        // compareValues is used instead of subtraction, which could overflow between MAX_VALUE and
        // a negative key.
        return compareValues(left, right)
    }

}
