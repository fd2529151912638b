// Stand-in for the Tencent X5 (TBS) SDK in this build: forwards to the platform MimeTypeMap.
package com.tencent.smtt.sdk;

public class MimeTypeMap {
    private static final MimeTypeMap INSTANCE = new MimeTypeMap();

    private MimeTypeMap() {
    }

    public static MimeTypeMap getSingleton() {
        return INSTANCE;
    }

    public String getMimeTypeFromExtension(String extension) {
        return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
