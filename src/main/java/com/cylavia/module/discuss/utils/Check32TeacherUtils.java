/*
 * Reports whether a user id belongs to a teacher by reading a TeacherIdsBean cached under
 * KEY_TEACHER_IDS and scanning its user list for a matching id.
 */
package com.cylavia.module.discuss.utils;

import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.module.discuss.model.TeacherIdsBean;

/**
 * 判断是否老师
 */
public class Check32TeacherUtils {

    /**
     * 用于判断是否老师的KEY
     */
    public static final String KEY_TEACHER_IDS = "KEY_TEACHER_IDS";

    /**
     * 判断用户是否老师
     */
    public static boolean isTeacher(int userId) {
        TeacherIdsBean teacherIdsBean = CacheUtils.get().getAsEntity(KEY_TEACHER_IDS, TeacherIdsBean.class);
        // A missing cache entry, a null list or an empty list all fall through to false.
        if (teacherIdsBean != null) {
            if (teacherIdsBean.userList != null && !teacherIdsBean.userList.isEmpty()) {
                //有值
                for (TeacherIdsBean.UserListBean bean : teacherIdsBean.userList) {
                    if (bean.id == userId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
