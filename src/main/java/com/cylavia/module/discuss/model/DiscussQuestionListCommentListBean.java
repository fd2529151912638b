/*
 * One comment on a discussion as public fields, with sender and receiver data and a like count.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;

public class DiscussQuestionListCommentListBean implements Serializable {

    public String discussCommentPhotoUrl;
    public String receiver;
    public String arrter1;
    public String senderAvatar;
    public String receiverAvatar;
    public String discussCommentContent;
    public String discussCommentUserIdMobile;
    /**
     * Status-like fields mix types: discussCommentStatus is an int, while
     * discussCommentRreviewStatus and discussCommentFrom are Strings.
     */
    public int discussCommentStatus;
    public int receiveUserId;
    public String discussCommentFrom;
    public String discussCommentAddtime;
    public String discussCommentRreviewStatus;
    public int id;
    public int discussCommentLikeAmount;
    public int discussCommentUserId;
    public String discussCommentUserName;
    public int ifLikeByComment;
    public int fkTeaRecruitDiscuss;

}
