/*
 * Two lists that share one element type, for followed users and followers. The element class is
 * static, so it serializes without an outer instance.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussFollowBean implements Serializable {

    public List<UserAttentionListBean> userAttentionList;
    public List<UserAttentionListBean> userFansList;

    public static class UserAttentionListBean implements Serializable{

        public String attentionUserAvatar;
        public int id;
        public int status;
        public int userId;
        public String attentionUserNickname;
        public int attentionUserId;
    }
}
