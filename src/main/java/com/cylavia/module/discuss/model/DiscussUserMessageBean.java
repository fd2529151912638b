/*
 * Wraps one list of message records. The nested record class is static and Serializable, so the
 * list serializes with its holder.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussUserMessageBean implements Serializable {

    public List<MyMsgListBean> myMsgList;

    public static class MyMsgListBean implements Serializable {

        public String receiverCommentPhotoUrl;
        public int discussMsagManageUserId;
        public String discussMsagManageStatus;
        public String discussCommentContent;
        public String discussMsagManageAddtime;
        public String avatar;
        /**
         * receiveUserId is a String here but an int in DiscussQuestionListCommentListBean, so
         * comparing the two needs a conversion.
         */
        public String receiveUserId;
        public String myComments;
        public String nickname;
        public String discussMsagManageContent;
        public int id;
        public String discussArticleContent;
        public String discussPhotoUrl;
        public int discussMsagManageType;
        public int fkTeaRecruitDiscuss;
        public String discussCommentPhotoUrl;
        public int discussType;
        public String fkTeaRecruitDiscussComment;

    }
}
