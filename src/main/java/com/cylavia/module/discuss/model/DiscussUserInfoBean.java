/*
 * One user's follow data as public fields: ids, nickname, avatar, a status and two counts, with
 * the ints 0 by default.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;

public class DiscussUserInfoBean implements Serializable {

    public String attentionUserAvatar;
    public int attentionSum;
    public int attentionUserId;
    public String attentionUserNickname;
    public int status;
    public int fansSum;
    public int userId;
}
