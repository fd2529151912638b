/*
 * Serializable holder for one DiscussQuestionListCommentListBean, which is null until assigned.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;

public class DiscussQuestionListCommentSuccessBean implements Serializable {

    public DiscussQuestionListCommentListBean teaRecruitDiscussComment;

}
