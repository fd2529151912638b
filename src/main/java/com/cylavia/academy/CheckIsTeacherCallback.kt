/*
 * Stores the ifShow flag from the teacher-check response into SpUtils through putIsTeacher;
 * nothing else from the response is read.
 */
package com.cylavia.academy

import androidx.fragment.app.FragmentActivity
import com.pritanex.utils.SpUtils
import com.cylavia.model.CheckIsTeacherBean
import com.cylavia.net.SimpleJsonCallback

class CheckIsTeacherCallback(activity: FragmentActivity?) :
    SimpleJsonCallback<CheckIsTeacherBean, HomeActivity>(activity as HomeActivity, false) {

    override fun onResult(result: CheckIsTeacherBean) {
        SpUtils.putIsTeacher(result.data.ifShow)
    }
}
