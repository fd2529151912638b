/*
 * Stand-in for Umeng push in this build: what happens to a message that arrives.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * Empty here; Umeng's version posts the notification to the status bar.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
