/*
 * One chat message: the time, the sender's role, name, id and avatar, the text and a url, all as
 * strings.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ChatEntity implements Serializable {
    public String mTime;
    public String mUserRole;
    public String url;
    public String mMsg;
    public String mUserName;
    public String mUserId;
    public String mUserAvatar;
}
