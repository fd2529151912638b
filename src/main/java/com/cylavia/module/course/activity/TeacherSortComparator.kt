package com.cylavia.module.course.activity

import android.text.TextUtils
import com.cylavia.model.TeacherDetailsBean

// The default teacher sorts last; the others by picture path length, longest first.
class TeacherSortComparator : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        val bean1 = o1 as TeacherDetailsBean.TeacherBean
        val bean2 = o2 as TeacherDetailsBean.TeacherBean
        // The default teacher maps to Int.MAX_VALUE and so sorts last. The others map to the
        // negated path length, so longer paths sort first, for example 40 before 12. A missing
        // path counts as 0.
        return compareValues(
                if (TextUtils.equals("示例名师", bean1.name)) Int.MAX_VALUE else -(bean1.picPath?.length ?: 0),
                if (TextUtils.equals("示例名师", bean2.name)) Int.MAX_VALUE else -(bean2.picPath?.length ?: 0))
    }

}
