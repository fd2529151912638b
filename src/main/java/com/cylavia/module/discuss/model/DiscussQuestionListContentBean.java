/*
 * Serializable record for one discussion entry, used by the list, detail and user-post holders in
 * this package, with its comments nested as commentList.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussQuestionListContentBean implements Serializable {

    public int istop;
    public String discussArticleContent;
    public int discussFrom;
    public int discussType;
    public int discussStatus;
    public String discussUserName;
    public String avatar;
    public String arrter1;
    public String discussAddtime;
    public int discussLikeAmount;
    public String discussUserMobile;
    public String discussModifier;
    public String discussCoverUrl;
    public String discussModifierMobile;
    public String discussUpdatetime;
    public String fkExamV2UserAnswerRecord;
    public int discussUserId;
    public String reviserName;
    public int id;
    public int fkTeaRecruitDiscussTag;
    public int commentNum;
    public String discussCommentAddTime;
    public String discussCommentContent;
    public String discussCommentStatus;
    public int discussShareAmount;
    public int discussImageFuzzy;
    public String discussPhotoUrl;
    /**
     * Serializing this object also writes each comment, which works because
     * DiscussQuestionListCommentListBean is Serializable too; the list is null until assigned.
     */
    public List<DiscussQuestionListCommentListBean> commentList;
    public String correctType;
    /**
     * ifLikeByQA and discussImageFuzzy share their names and int type with fields of
     * DiscussUpdateEvent.
     */
    public int ifLikeByQA;
    public String lastCommentTime;
    public int fkTeaRecruitDiscuss;
}
