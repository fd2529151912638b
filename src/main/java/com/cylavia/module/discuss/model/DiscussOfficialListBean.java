/*
 * Wraps a single list of discussion entries. Its nested element class is static and Serializable,
 * so the whole list can be written out with its holder.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussOfficialListBean implements Serializable {


    public List<RecruitDiscussByGxListBean> recruitDiscussByGxList;

    /**
     * Shares many field names with DiscussQuestionListContentBean but is a separate type, so
     * converting between them means copying field by field.
     */
    public static class RecruitDiscussByGxListBean implements Serializable{

        public String arrter1;
        public String discussArticleContent;
        public int discussFrom;
        public int discussType;
        public int discussStatus;
        public int commentNum;
        public String discussAddtime;
        public int discussLikeAmount;
        public String discussUserMobile;
        public String discussModifier;
        public String discussCoverUrl;
        public String discussModifierMobile;
        public String discussUpdatetime;
        public String discussUserName;
        public int discussUserId;
        public int id;
        public int discussPageView;

    }
}
