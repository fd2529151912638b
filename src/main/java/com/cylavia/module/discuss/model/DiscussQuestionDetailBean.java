/*
 * Paging data plus two discussion entries of the same type, each null until assigned.
 */
package com.cylavia.module.discuss.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;

public class DiscussQuestionDetailBean implements Serializable {

    public PageBean page;

    public DiscussQuestionListContentBean recruitDiscuss;

    public DiscussQuestionListContentBean teaRecruitDiscuss;

}
