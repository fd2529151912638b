/*
 * Turns an image path into a full address: null or empty gives an empty string, and text with
 * "http" is only trimmed.
 */
package com.cylavia.core.utils.image;

/**
 * 图片工具类。
 */
public class ImageUtils {

    // 相对路径补全为完整的图片地址
    public static String formatImageUrl(String url){
        if (url == null || url.isEmpty()) {
            return "";
        }
        // The check matches "http" anywhere in the text, so "https" addresses also pass through
        // without the static host prefix.
        if (url.contains("http")) {
            return url.trim();
        } else {
            return "https://static.example/" + url.trim();
        }
    }
}
