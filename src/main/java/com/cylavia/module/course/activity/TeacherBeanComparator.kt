package com.cylavia.module.course.activity

import android.text.TextUtils

import com.cylavia.model.TeacherDetailsBean

class TeacherBeanComparator<T> : Comparator<T> {
    // The default teacher entry goes last; others sort by longer picPath first
    override fun compare(o: T, o1: T): Int {
        // Casts each element, so any T other than TeacherBean throws ClassCastException.
        return compareValues(
            if (TextUtils.equals("展鸿名师", (o as TeacherDetailsBean.TeacherBean).name)) Int.MAX_VALUE else -(o.picPath?.length
                ?: 0), if (TextUtils.equals("展鸿名师", (o1 as TeacherDetailsBean.TeacherBean).name)) Int.MAX_VALUE else -(o1.picPath?.length
                ?: 0)
        )
    }
}
