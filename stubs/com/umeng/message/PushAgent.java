/*
 * Stand-in for Umeng push in this build: the push service can't be reached, so registration
 * reports a failure and no message arrives from outside; the message handler the app sets is kept.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent();
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service unavailable");
    }

    public void onAppStart() {
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * The handler is not kept, unlike Umeng, which calls it when a push notification is tapped.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}
