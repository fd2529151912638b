// Replacement of the OkGo library for this build: logging helper.
package com.lzy.okgo.utils;

public class OkLogger {

    private OkLogger() {
    }

    public static void printStackTrace(Throwable t) {
        // This prints every time, unlike OkGo's OkLogger, which prints only when its logging is
        // switched on.
        if (t != null) t.printStackTrace();
    }
}
