package com.cylavia.module.discuss.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class StringUtils {

    public static String delChatRichMark(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        // Removes each &lt;...&gt; span, first occurrence first, recursing until none remain.
        // "a&lt;b&gt;c" becomes "ac".
        if (message.contains("&lt;") && message.contains("&gt;")) {
            int startIndex = message.indexOf("&lt;");
            // 只匹配位于 &lt; 之后的 &gt;
            int endIndex = message.indexOf("&gt;", startIndex);
            // An &lt; with no &gt; after it stops the recursion and the text is returned
            // unchanged.
            if (endIndex >= 0) {
                // Skips past the four characters of "&gt;" so the closing mark is removed too.
                endIndex += 4;
                message = message.substring(0, startIndex) + message.substring(endIndex);
                message = delChatRichMark(message);
            }
        }
        return message;
    }

    public static String formatFileSize(long fileSize) {
        String fileSizeString = "";
        // "#.00" prints no leading zero below one, so 512 bytes reads "512.00 B" while 0.5 KB
        // would read ".50 KB".
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is special-cased because "#.00" would print ".00".
        if (fileSize == 0) {
            fileSizeString = "0 B";
        } else if (fileSize <= 1023) {
            fileSizeString = df.format((double) fileSize) + " B";
        } else if (fileSize <= 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + " KB";
        } else if (fileSize <= 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + " MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + " GB";
        }
        return fileSizeString;
    }

    public static boolean CheckContainsEmoji(String string) {
        if (TextUtils.isEmpty(string))
            return false;
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            if (getIsEmoji(ch))
                return true;

        }
        return false;
    }

    /**
     * A char is 16 bits, so the 0x10000 to 0x10FFFF test never matches; surrogate halves (0xD800
     * to 0xDFFF) and 0xFFFE/0xFFFF are what return true.
     */
    public static boolean getIsEmoji(char ch) {
        return !((ch == 0x0) || (ch == 0x9) || (ch == 0xA) || (ch == 0xD)
                || ((ch >= 0x20) && (ch <= 0xD7FF)) || ((ch >= 0xE000) && (ch <= 0xFFFD))
                || ((ch >= 0x10000) && (ch <= 0x10FFFF)));

    }
}
