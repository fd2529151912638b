/*
 * Wraps StringUtil's recursive delete and size helpers for download folders. It also maps a file's
 * extension to a MIME type through MimeTypeMap, answering .apk directly. deleteDir checks
 * afterwards whether the path still exists, so a path that never existed also gives true.
 */
package com.cylavia.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 说明：下载目录（如课程讲义解压目录）的删除、大小统计，以及按扩展名取文件的 MIME 类型
 */
public class FileUtil {

    /**
     * Deletes a file or a folder with everything in it; true if nothing is left at dirPath.
     */
    public static boolean deleteDir(String dirPath) {
        // Null is refused before any file work starts.
        if (dirPath == null) return false;
        StringUtil.deleteFolderFile(dirPath, true);
        return !new File(dirPath).exists();
    }

    /**
     * Bytes held by a file or by everything under a folder; 0 if it doesn't exist.
     */
    public static long getFolderSize(File file) {
        return StringUtil.getFolderSize(file);
    }

    /**
     * MIME type from the file's extension (an .apk gives the package-archive type), the any-type
     * pattern when unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lowercased with Locale.ROOT so the result does not
        // depend on the device language. For example, "notes.tar.GZ" gives gz.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if ("apk".equals(ext)) return "application/vnd.android.package-archive";
        // Any extension the map does not know comes back null and falls to the any-type pattern
        // below.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
