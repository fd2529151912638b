/*
 * Records per-course comment flags in the cache under the key courseId followed by "==comment"; a
 * course counts as commented only when the stored value is exactly "true".
 */
package com.cylavia.utils;

import android.text.TextUtils;

import com.cylavia.core.utils.storage.CacheUtils;

/**
 * 课程评论
 */

public class CourseCommentUtils {
    //判断是否已评论
    public static boolean haveComment(int courseId){
       String str=CacheUtils.get().getAsString(courseId+"==comment");
       return TextUtils.equals("true",str);
    }
    //添加评论记录
    public static void addCommentRecord(int courseId){
        CacheUtils.get().put(courseId+"==comment","true");
    }
}
