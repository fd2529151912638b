/*
 * Builds download directory paths once, in static initializers that run in declaration order, so
 * each child path can reuse the parent computed above it. On Android 11 and later the course root
 * is the app-specific external files directory, otherwise the external storage root, and in both
 * cases it ends in Download/32Download. Teacher downloads go under the app cache directory
 * instead. Loading the class needs both App.mApplication and the core application context to be
 * set. getUnzipDir names the extraction folder that sits beside a zip file.
 */
package com.cylavia.utils;

import android.os.Build;
import android.os.Environment;

import com.example.screenpixellibrary.App;
import com.cylavia.core.app.Core;

import java.io.File;

/**
 * 说明：下载文件保存路径的相关工具类
 *
 */

public class DownloadPath {
    //课程下载(注意常量写在前面，使用写在后面)
    public static String COURSE_DOWNLOAD_PARENT_PATH =
            ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?//Android11文件适配
                    App.mApplication.getExternalFilesDir(null)//卸载移除
                    : Environment.getExternalStorageDirectory()).getPath())
            + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "32Download";

    //公共图片目录
    public static String PATH_PUBLIC_PIC = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

    //点播(视频、音频)
    public static String COURSE_VOD_DOWNLOAD_PATH =
            COURSE_DOWNLOAD_PARENT_PATH + File.separator + "Vod";
    //点播(讲义)
    public static String COURSE_VOD_PAPER_DOWNLOAD_PATH =
            COURSE_DOWNLOAD_PARENT_PATH + File.separator + "VodPaper";
    //直播(视频、音频)
    public static String COURSE_LIVE_DOWNLOAD_PATH =
            COURSE_DOWNLOAD_PARENT_PATH + File.separator + "Live";
    //直播(讲义)
    public static String COURSE_LIVE_PAPER_DOWNLOAD_PATH =
            COURSE_DOWNLOAD_PARENT_PATH + File.separator + "LivePaper";

    //课程协议
    public static String CLASS_AGREEMENT_DOWNLOAD_PATH =
            COURSE_DOWNLOAD_PARENT_PATH + File.separator + "ClassAgreement";


    //---------------------------------------老师端专属下载目录---------------------------------------
    public static String TEMP_COURSE_DOWNLOAD_PARENT_PATH =
            Core.getApplicationContext().getCacheDir() + File.separator + "TeacherDownloadCache";
    //点播(讲义)
    public static String TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH =
            TEMP_COURSE_DOWNLOAD_PARENT_PATH+ File.separator + "VodPaper";

    /**
     * 获取解压后的文件夹路径
     *
     * @param file zip文件
     * @return 解压的文件夹
     */
    public static String getUnzipDir(File file) {
        String fileName = file.getName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(file.getParent()).append(File.separator);
        // indexOf finds the first dot, so "lesson.v2.zip" in /a gives /a/lesson_Unzip; a name
        // without a dot is kept whole, e.g. "notes" gives /a/notes_Unzip.
        int dotIndex = fileName.indexOf(".");
        if (dotIndex == -1) {
            stringBuilder.append(fileName);
        } else {
            stringBuilder.append(fileName.substring(0, dotIndex));
        }
        stringBuilder.append("_Unzip");
        return stringBuilder.toString();
    }

}
