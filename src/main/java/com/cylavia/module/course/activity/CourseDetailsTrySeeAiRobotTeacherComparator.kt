/*
 * Orders teacher entries so that the one with the fixed name always comes last, and all others
 * come first, sorted by descending picture-path length.
 */
package com.cylavia.module.course.activity

import android.text.TextUtils
import com.cylavia.model.TeacherDetailsBean
import java.util.Comparator

// The generic "展鸿名师" entry goes last; the others come first by longest picture path.
class CourseDetailsTrySeeAiRobotTeacherComparator : Comparator<TeacherDetailsBean.TeacherBean> {
    override fun compare(leftTeacher: TeacherDetailsBean.TeacherBean, rightTeacher: TeacherDetailsBean.TeacherBean): Int {
        // Each side is mapped to a key: Integer.MAX_VALUE for the fixed name, otherwise the
        // negated path length with null counted as 0. Paths of length 30 and 12 give -30 and -12,
        // so the longer one sorts first. A null path gives 0, which places it after every
        // non-empty path but still before the fixed name.
        val left = if (TextUtils.equals("展鸿名师", leftTeacher.name)) {
            Integer.MAX_VALUE
        } else {
            -(if (leftTeacher.picPath == null) 0 else leftTeacher.picPath.length)
        }

        val right = if (TextUtils.equals("展鸿名师", rightTeacher.name)) {
            Integer.MAX_VALUE
        } else {
            -(if (rightTeacher.picPath == null) 0 else rightTeacher.picPath.length)
        }
        return compareValues(left, right)
    }

}
