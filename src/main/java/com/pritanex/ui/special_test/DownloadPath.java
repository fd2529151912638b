/*
 * Holds download and cache directory paths as static strings, built once when the class is first
 * used, plus a helper that names the folder a zip file is extracted into. The course and class
 * folders all sit under one parent download directory. The field order builds that parent before
 * the folders that depend on it.
 */
package com.pritanex.ui.special_test;

import android.os.Build;
import android.os.Environment;

import com.example.screenpixellibrary.App;
import com.cylavia.core.app.Core;

import java.io.File;

public class DownloadPath {
    /**
     * On API 30 and above the app-specific external files directory is used, otherwise the root of
     * external storage. Both branches need the application objects to exist before this class
     * loads.
     */
    public static String COURSE_DOWNLOAD_PARENT_PATH = (Build.VERSION.SDK_INT >= 30 ? App.mApplication.getExternalFilesDir(null)
            .getPath() : Environment.getExternalStorageDirectory().getPath()) + File.separator + Environment.DIRECTORY_DOWNLOADS
            + File.separator + "32Download";

    public static String PATH_PUBLIC_PIC = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

    public static String COURSE_VOD_DOWNLOAD_PATH = COURSE_DOWNLOAD_PARENT_PATH + File.separator + "Vod";
    public static String COURSE_VOD_PAPER_DOWNLOAD_PATH = COURSE_DOWNLOAD_PARENT_PATH + File.separator + "VodPaper";
    public static String COURSE_LIVE_DOWNLOAD_PATH = COURSE_DOWNLOAD_PARENT_PATH + File.separator + "Live";
    public static String COURSE_LIVE_PAPER_DOWNLOAD_PATH = COURSE_DOWNLOAD_PARENT_PATH + File.separator + "LivePaper";
    /*
     * 班级约定
     */
    public static String CLASS_AGREEMENT_DOWNLOAD_PATH = COURSE_DOWNLOAD_PARENT_PATH + File.separator + "ClassAgreement";

    public static String TEMP_COURSE_DOWNLOAD_PARENT_PATH = Core.getApplicationContext().getCacheDir() + File.separator + "TeacherDownloadCache";
    public static String TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH = TEMP_COURSE_DOWNLOAD_PARENT_PATH + File.separator + "VodPaper";


    /**
     * 获取解压文件目录，自动解压到Zip包同级目录
     */
    public static String getUnzipDir(File srcFile) {
        // The name is cut at its first dot, so /a/b/paper.v2.zip gives /a/b/paper_Unzip and a name
        // with no dot, /a/b/notes, gives /a/b/notes_Unzip.
        String fileName = srcFile.getName();

        StringBuilder unzipDir = new StringBuilder();
        unzipDir.append(srcFile.getParent());
        unzipDir.append(File.separator);
        int index = fileName.indexOf(".");
        if (index == -1) {
            unzipDir.append(fileName);
        } else {
            unzipDir.append(fileName.substring(0, index));
        }
        unzipDir.append("_Unzip");
        return unzipDir.toString();
    }

}
