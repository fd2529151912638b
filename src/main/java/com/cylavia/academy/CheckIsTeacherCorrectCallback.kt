/*
 * Copies three flags from the response entity into SpUtils: ifShow to putIsTeacherCorrect,
 * ifShowBySubjectiveQstCorrect to putIsHomeworkCorrect, and ifShowByCompositionCorrect to
 * putIsZuoWenCorrect.
 */
package com.cylavia.academy

import androidx.fragment.app.FragmentActivity
import com.pritanex.utils.SpUtils
import com.cylavia.model.CheckIsTeacherCorrectBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback

class CheckIsTeacherCorrectCallback(activity: FragmentActivity?) :
    SimpleJsonCallback<PublicBean<CheckIsTeacherCorrectBean>, HomeActivity>(activity as HomeActivity, false) {

    override fun onResult(result: PublicBean<CheckIsTeacherCorrectBean>) {
        SpUtils.putIsTeacherCorrect(result.entity.ifShow)
        SpUtils.putIsHomeworkCorrect(result.entity.ifShowBySubjectiveQstCorrect)
        SpUtils.putIsZuoWenCorrect(result.entity.ifShowByCompositionCorrect)
    }
}
