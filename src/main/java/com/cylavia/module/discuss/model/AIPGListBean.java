/*
 * Serializable record of public fields, almost all strings, holding question, composition, score
 * and user values for one entry.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;

public class AIPGListBean implements Serializable {

    public int id;
    public String composAllContent;
    public String addTime;
    public String questionType;
    public String updateTime;
    public String composTitle;
    public String composIsDemonstration;
    public String composContent;
    public String composSmallOption   ;
    public String questionScore;
    public String questionMain;
    public String composMaterial;
    public String questionAnaly;
    public String userMobile;
    public String nickName;
    public String fkUserUser;
    public String fkExamV2UserAnswerRecord;
    /**
     * totalScore is an int while questionScore above is a String, so the two need different
     * parsing and null checks.
     */
    public int totalScore;
    public String fkExamV2SmallQuestionMain;
    public String composComment;
}
