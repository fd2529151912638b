package com.cylavia.core.utils.error;

public class ErrorStackTraceUtils {
    /**
     * A max of zero or less means no limit, so the whole array is copied. For 10 frames with max
     * 3, only the first 3 are kept.
     */
    public static StackTraceElement[] cropStackTrace(StackTraceElement[] data, int max) {
        int len = data.length;
        if (max > 0) {
            len = Math.min(len, max);
        }
        StackTraceElement[] crop = new StackTraceElement[len];
        System.arraycopy(data, 0, crop, 0, len);
        return crop;
    }

    public static StackTraceElement[] getRealStackTrace(StackTraceElement[] data, String stackElementKey) {
        int i;
        // The search runs from the end, so the last matching frame wins and i ends at -1 when none
        // match. For 5 frames matching at index 1, indices 2 to 4 are returned.
        for (i = data.length - 1; i >= 0; --i) {
            String name = data[i].getClassName();
            if (name.startsWith(stackElementKey)) {
                break;
            }
        }

        // keep only the frames after the last one whose class starts with the key (all frames if none matches)
        StackTraceElement[] elements = new StackTraceElement[data.length - i - 1];
        System.arraycopy(data, i + 1, elements, 0, elements.length);
        return elements;
    }

}
