/*
 * Formats sizes, speeds and the current time by delegating to NumberUtils. It also walks a file
 * tree depth-first to total its size or to delete it. getFolderSize and deleteFolderFile both
 * recurse into each child, and FileUtil's delete and size helpers build on them.
 */
package com.cylavia.utils;

import android.text.TextUtils;

import com.pritanex.utils.NumberUtils;

import java.io.File;

/**
 * 说明：文件大小、网速和当前时间的显示文字，以及缓存目录的大小统计与清理
 */
public class StringUtil {

    /**
     * Size for display, e.g. 1536 gives "1.50 KB" (binary units, as NumberUtils.formatFileSize).
     */
    public static String FormatFileSize(long size) {
        return NumberUtils.INSTANCE.formatFileSize(size);
    }

    /**
     * Speed from bytes per second, e.g. 2048 gives "2.00 KB/s".
     */
    public static String FormatSpeed(long bytesPerSecond) {
        // A negative rate is shown as 0 instead of a negative size.
        return FormatFileSize(Math.max(0, bytesPerSecond)) + "/s";
    }

    /**
     * Current time as "HH:mm".
     */
    public static String getNowTimeShortStr() {
        return NumberUtils.INSTANCE.getNowTimeShortStr();
    }

    /**
     * Bytes held by a file or, recursively, by everything under a folder; 0 if it doesn't exist.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        // listFiles gives null for an unreadable folder, which then adds nothing.
        File[] files = file.listFiles();
        if (files != null) {
            // For example, a folder holding a 100-byte file and a subfolder with a 50-byte file
            // totals 150.
            for (File f : files) size += getFolderSize(f);
        }
        return size;
    }

    /**
     * Deletes everything under filePath; with deleteThisPath the file or (now empty) folder itself
     * goes too.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                // Each child is removed along with its own path, so nested folders are emptied
                // before their own delete.
                for (File f : files) deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            // A folder is deleted only when a fresh listing shows it empty, so it stays if any
            // child survived. A plain file is deleted directly.
            File[] left = file.listFiles();
            if (!file.isDirectory() || left == null || left.length == 0) file.delete();
        }
    }
}
