/*
 * Two lists of the same discussion entry type, each null until assigned.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussUserEstablishBean implements Serializable {

    public List<DiscussQuestionListContentBean> topicsIPost; //我发的帖子
    public List<DiscussQuestionListContentBean> topicOfParticipation; //我参与的帖子

}
