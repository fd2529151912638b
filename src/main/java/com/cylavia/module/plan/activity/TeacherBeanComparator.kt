/*
 * Orders teachers so that entries with a longer picPath come first and any entry with the fixed
 * name string goes last; a null picPath counts as length 0. For example, lengths 30 and 10 give
 * ranks -30 and -10, so the 30-character entry sorts first.
 */
package com.cylavia.module.plan.activity

import android.text.TextUtils
import com.cylavia.model.TeacherDetailsBean

/**
 * 类说明:排序class
 */
class TeacherBeanComparator : Comparator<TeacherDetailsBean.TeacherBean> {
    override fun compare(bean1: TeacherDetailsBean.TeacherBean, bean2: TeacherDetailsBean.TeacherBean): Int {
        val rank1: Int = if (TextUtils.equals("展鸿名师", bean1.name)) Int.MAX_VALUE else -(bean1.picPath?.length ?: 0)
        val rank2: Int = if (TextUtils.equals("展鸿名师", bean2.name)) Int.MAX_VALUE else -(bean2.picPath?.length ?: 0)
        return rank1.compareTo(rank2)
    }
}
