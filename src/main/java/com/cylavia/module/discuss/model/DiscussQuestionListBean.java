/*
 * Paging data, one AIPGListContentBean wrapper and two lists of DiscussQuestionListContentBean.
 * Each reference stays null until assigned, so readers must check it before use.
 */
package com.cylavia.module.discuss.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.List;

public class DiscussQuestionListBean implements Serializable {

    public PageBean page;
    public AIPGListContentBean findList;

    public List<DiscussQuestionListContentBean> recruitDiscussByQAList;

    public List<DiscussQuestionListContentBean> recruitDiscussByCompositionList;

}
